/*
 * Wraps three native user-account calls from the solprov library and returns fallback values when
 * that library failed to load.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

public class UMgrNative
{
  /**
   * Set only after loadLibrary succeeds; each public method checks it before any native call.
   */
  private static  boolean library_loaded = false;

  static{
	try {
           System.loadLibrary("solprov");
	   library_loaded = true;
	}
	catch(Exception e) {
		// native library unavailable; callers get the fallback values
	}
	catch(UnsatisfiedLinkError e) {
		// native library unavailable; callers get the fallback values
	}
  }

  public static int checkUserName(String userName) {
    // Stays -1 when the library is absent.
    int check = -1;
    if ( library_loaded )
       check =  checkUser(userName);
    return check;
  }
  public static String getPrimaryProject(String userName) {
     // Stays null when the library is absent.
     String projname = null;
    if ( library_loaded ) 
      projname = getDefaultProj(userName);
     return projname;
  }
  public static String getLockString() {
    String lck = null;
    // Without the library, a fixed lock string is returned instead.
    if ( library_loaded )
      lck = getlckString();
    else
      lck = "*LK*";
    return lck;
  }

  private static native int checkUser(String userName);
  private static native String getDefaultProj(String userName);
  private static native String getlckString();

}
