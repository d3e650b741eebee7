package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminCommonTools;

import java.io.Serializable;

/**
 * This class is used to package up password information
 *
 */
public class SolPasswordAttr implements Serializable, Cloneable   {

  private byte[] passwd;
  
  private String encryptedPasswd;

  private String mustChangeDays;

	private String cannotChangeDays;

  private String alertChangeDays;

  private String inactiveDays;

  private boolean changePassword = false;

  private boolean hasPassword = true; // defaults to yes

  private boolean forceModify = false;

  public SolPasswordAttr() 
  {
      this.encryptedPasswd = "";
      this.mustChangeDays = "";
      this.cannotChangeDays = "";
      this.alertChangeDays = "";
      this.inactiveDays = "";
      this.changePassword = false;
      this.hasPassword = true;
      this.forceModify = false;
  } 


  /**
   * Shallow clone
   */
  public Object clone() 
  {
    try {
      SolPasswordAttr obj = (SolPasswordAttr) super.clone();
      return obj;
    } catch (CloneNotSupportedException e) { 
      return null;
    }
  }


  /**
   * is a forced modify required (of password info)
   */
  public boolean requireModify() {
    return forceModify;
  }


  /**
   * Compare against one of the same type
   */
  public boolean equals(SolPasswordAttr objToCompare) 
  {    
      byte compareBytes[];
      String compareString;

      if (objToCompare == null) {
          return false;
      }
    
      for (int i=0; i<1; i++) {
        
          compareString = objToCompare.getMustChangeDays();
          if (mustChangeDays != null) { 
              if (compareString == null) {
                  break;
              }
              if (!(mustChangeDays.equals(compareString))) {
                  break;
              }
          } 
          else {
              if (compareString != null) {
                  break;
              } // else, they're both null, so OK... 
          }

          compareString = objToCompare.getCannotChangeDays();
          if (cannotChangeDays != null) { 
              if (compareString == null) {
                  break; 
              }
              if (!(cannotChangeDays.equals(compareString))) {
                  break; 
              }
          } 
          else {
              if (compareString != null) {
                  break; 
              } // else, they're both null, so OK... 
          }

          compareString = objToCompare.getAlertChangeDays();
          if (alertChangeDays != null) { 
              if (compareString == null) {
                  break; 
              }
              if (!(alertChangeDays.equals(compareString))) {
                  break; 
              }
          } 
          else {
              if (compareString != null) {
                  break; 
              } // else, they're both null, so OK... 
          }

          compareString = objToCompare.getInactiveDays();
          if (inactiveDays != null) { 
              if (compareString == null) {
                  break; 
              }
              if (!(inactiveDays.equals(compareString))) {
                  break; 
              }
          } 
          else {
              if (compareString != null) {
                  break;
              } // else, they're both null, so OK... we have to check 
              // since they might both be null, thus equal, but "different"
          }

          compareBytes = objToCompare.getPasswd();
          if (passwd != null) { 
              if (compareBytes == null) {
                  break;
              }
              if ((this.passwd.length != compareBytes.length)) {
                  break;
              } // end NOT ALL equal
              for (int z=0; z<passwd.length; z++) {
                  if (this.passwd[z] != compareBytes[z]) {
                      return false;
                  }
              } // end of NOT ALL equal check
          } else {
              if (compareBytes != null) {
                  break;
              } // end NOT ALL equal
          } // end NOT EXISTS local

          if (changePassword != objToCompare.hasPasswordChanged()) {
              break;
          }

          if (hasPassword != objToCompare.isThereAPassword()) {
              break;
          }

          return true; // they're all equal !!!

      } // for

      return false;

  } // equals


  /**
   * set the passwd 
   * @param passwd a byte array containing the passwd char array
   *
   * for example
   * <P><CODE>byte b[] = {'\f','\r'};</CODE>      
   */
  public void setPasswd(byte[] passwd) {
    this.passwd = passwd;
  }


  /**
   * get the passwd as a byte array
   */
	public byte[] getPasswd() {
    return passwd;
	}


  /**
   * set the unix encrypted password eg. "a&ere4urw"
   * @param unixEPassword a String containing the unix encrypted password
   */
  public void setUnixEPasswd(String unixEPassword) {
    this.encryptedPasswd = unixEPassword;
  }


  /**
   * get the unix encrypted password eg. "a&ere4urw"
   */
	public String getUnixEPasswd() {
    return encryptedPasswd;
	}


  /**
   * set the number of days the passwd must be changed within
   * @param mustChangeDays a String specifying number of days password
   * must be set within .eg "3" 
   */
  public void setMustChangeDays(String mustChangeDays) {
    this.mustChangeDays = mustChangeDays;
  }


  /**
   * get the number of days the passwd must be changed within
   */
	public String getMustChangeDays() {
    return mustChangeDays;
	}


  /**
   * set the number of days the passwd cannot be changed within
   * @param cannotChangeDays a String specifying number of days passwd
   * cannot be reset
   */
	public void setCannotChangeDays(String cannotChangeDays) {
    this.cannotChangeDays = cannotChangeDays;
	}


  /**
   * get the number of days the passwd cannot be changed within
   */
	public String getCannotChangeDays() {
    return cannotChangeDays;
	}


  /**
   * set alert period computed from aging field in shadow file 
   */
  public void setAlertChangeDays(String alertChangeDays) {
    this.alertChangeDays = alertChangeDays;
  }


  /**
   * get alert period computed from aging field in shadow file 
   */
	public String getAlertChangeDays() {
    return alertChangeDays;
	}


  /**
   * set password Inactive days
   */
  public void setInactiveDays(String inactiveDays) {
    this.inactiveDays = inactiveDays;
  }


  /**
   * get password Inactive days
   */
	public String getInactiveDays() {
    return inactiveDays;
	}


  /**
   * passwds TO BE SET !
   */
  public void setChangePassword(boolean changePassword) {
    this.changePassword = changePassword;
  }


  /**
   * are there passwds TO BE SET !
   */
  public boolean hasPasswordChanged() {
    return changePassword;
  }


   /**
   * set whether the user has a password
   */
  public void setHasPassword(boolean hasPassword) {
    this.hasPassword = hasPassword;
  }


  /**
   * get whether the user has a password
   */
  public boolean isThereAPassword() {
    return hasPassword;
  }


  /**
   * sets whether a modify of the password info is forced
   */
  public void setForceModify(boolean forceModify) {
    this.forceModify = forceModify;
  }
    

  /**
   * Print information to the command line.
   */
  public void debugPrint() 
  {
    if (passwd != null) {
      AdminCommonTools.CMN_Trace3("Password is "+passwd);
    } else {
      AdminCommonTools.CMN_Trace3("Password is empty");
    }

    AdminCommonTools.CMN_Trace3("Must Change in "+mustChangeDays +" days");
    AdminCommonTools.CMN_Trace3("Cannot change before "+cannotChangeDays+
      " days");
    AdminCommonTools.CMN_Trace3("Alert in "+alertChangeDays+" days");
    AdminCommonTools.CMN_Trace3("Inactive for "+inactiveDays+" days");
    AdminCommonTools.CMN_Trace3("Has user changed the Password? "+
      changePassword);
    AdminCommonTools.CMN_Trace3("Does user have a Password? "+
      hasPassword);
    AdminCommonTools.CMN_Trace3("Force a Modify of Password Values? "+
      forceModify);
  }
}
