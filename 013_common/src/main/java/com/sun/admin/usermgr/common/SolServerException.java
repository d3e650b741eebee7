package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminException;

/**
 * Defines the general exception class of the user manager.
 *
 */
public class SolServerException extends  AdminException {
    
  /**
   * Sets the error key
   *
   * @param errKey the key to set
   */
  public SolServerException(String errKey) {
  
    super(errKey);
  
  }


  /**
   * Sets the error key and an argument
   *
   * @param errKey the key part of the mapping to set
   *
   * @param arg1 the first argument to the key
   */
  public SolServerException(String errKey, String arg1) {
  
    super(errKey);
  
    addArg(arg1);
  }


  /**
   * Sets the error key and two arguments
   *
   * @param errKey the key part of the mapping to set
   *
   * @param arg1 the first argument to the key
   *
   * @param arg2 the second argument to the key
   */
  public SolServerException(String errKey, String arg1, String arg2) {
  
    super(errKey);
  
    addArg(arg1);
    addArg(arg2);
  }


  /**
   * Sets the error key and three arguments
   *
   * @param errKey the key part of the mapping to set
   *
   * @param arg1 the first argument to the key
   *
   * @param arg2 the second argument to the key
   *
   * @param arg3 the third argument to the key
   */
  public SolServerException(String errKey, String arg1, String arg2, 
    String arg3) {
  
    super(errKey);
  
    addArg(arg1);
    addArg(arg2);
    addArg(arg3);
  
  }


  /**
   * Sets the error key and four arguments
   *
   * @param errKey the key part of the mapping to set
   *
   * @param arg1 the first argument to the key
   *
   * @param arg2 the second argument to the key
   *
   * @param arg3 the third argument to the key
   *
   * @param arg4 the fourth argument to the key
   */
  public SolServerException(String errKey, String arg1, String arg2, 
    String arg3, String arg4) {
  
    super(errKey);
  
    addArg(arg1);

    addArg(arg2);
  
    addArg(arg3);
  
    addArg(arg4);
  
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
