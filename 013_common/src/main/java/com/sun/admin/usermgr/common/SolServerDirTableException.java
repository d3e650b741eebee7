package com.sun.admin.usermgr.common;

public class SolServerDirTableException extends SolServerException  {

  private String logID  = null;

  public SolServerDirTableException(String logID) 
  {
      super("no Key");
      this.logID = logID;
  } 

	  /** 
	   * get the log identifier
	   *
	   * @return String the log id string
	   */
  public String getLogKey() {	
		return logID;
	}


  /**
   * fully qualified exceptions resource bundle
   * @return String represents the bundle name
   */
  protected String getBundleName() {
    return "com.sun.admin.usermgr.common.resources.Exceptions";
  }
  
  /**
   * Returns the ClassLoader for resources
   */
  protected ClassLoader getResourceClassLoader() {
    try {
	  ClassLoader loader = this.getClass().getClassLoader();
	  return loader;
    } catch(Exception e) {
	    return ClassLoader.getSystemClassLoader();
    }
  }
}
