package com.sun.admin.usermgr.common;

/**
 * This exception class is thrown when a service provider partially completes
 * a service layer operation
 */
public class SolServerPartialSuccessException extends SolServerException {

	private PartialSuccessObject psObject = null;

  /**
   * constructor which sets the exception bundle key, and also a
   * partial success object
   */
	public SolServerPartialSuccessException(String errKey, PartialSuccessObject psObject)
	{
		super(errKey);
		this.psObject = psObject;
	} 


  /**
   * returns the partial success object
   */
  public PartialSuccessObject getPartialSuccessObject() {
  
    return psObject;
  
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
