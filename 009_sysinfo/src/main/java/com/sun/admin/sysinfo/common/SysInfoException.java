package com.sun.admin.sysinfo.common;

import com.sun.admin.cis.common.AdminException;

/**
  * System Information Tool exception class.
  *
  */
public class SysInfoException extends AdminException{
	
  private static final String RESOURCECLASS = 
  "com.sun.admin.sysinfo.common.resources.Exceptions";
	
  /** Creates a new instance of SysInfoException	
  *  @param  messageKey The key into the resource bundle properties file
  */
  public SysInfoException(String messageKey) {
    super(messageKey);
  }
	
  /** Used to create a <code>SysInfoException</code> without a chained exception.
  *  @param  messageKey The key into the resource bundle
  *  @param  arg1
  */
  public SysInfoException(String messageKey, Object arg1) {
    super(messageKey);
    addArg(arg1);
  }

  /** Used to create a <code>SysInfoException</code> without a chained exception.
  *	 @param messageKey The key into the resource bundle
  *  @param arg1
  *  @param arg2
  */
  public SysInfoException(String messageKey, Object arg1, Object arg2) {
    super(messageKey);
    addArg(arg1);
    addArg(arg2);
  }

  /** Used to create a <code>SysInfoException</code> without a chained exception.
  *	 @param messageKey The key into the resource bundle
  *  @param arg1
  *  @param arg2
  *  @param arg3
  */
  public SysInfoException(String messageKey, Object arg1, Object arg2, Object arg3) {
    super(messageKey);    
    addArg(arg1);
    addArg(arg2);
    addArg(arg3);
  }

  /** Used to create a <code>SysInfoException</code> with a chained exception.
  *	 @param messageKey The key into the resource bundle
  *	 @param chainedException
  */
  public SysInfoException(String messageKey, Exception chainedException)
   {
     super(messageKey, chainedException);
   }

  /** Used to create a <code>SysInfoException</code> with a chained exception.
  *  @param messageKey The key into the resource bundle
  *	 @param arg1
  *  @param chainedException
  */
  public SysInfoException(String messageKey, Object arg1, Exception chainedException) {
    super(messageKey,chainedException);
    addArg(arg1);
  }

  /** Used to create a <code>SysInfoException</code> with a chained exception.
  *  @param messageKey The key into the resource bundle
  *	 @param arg1
  *	 @param arg2
  *	 @param chainedException
  */
  public SysInfoException(String messageKey, Object arg1, Object arg2, Exception chainedException)
   {
     super(messageKey, chainedException);
     addArg(arg1);
     addArg(arg2);
   }

  /** Used to create a <code>SysInfoException</code> with a chained exception.
  *  @param messageKey The key into the resource bundle
  *	 @param arg1
  *	 @param arg2
  *	 @param arg3
  *	 @param chainedException
  */
  public SysInfoException(String messageKey,
                          Object arg1,
                          Object arg2,
                          Object arg3,
                          Exception chainedException)
   {
     super(messageKey, chainedException);
     addArg(arg1);
     addArg(arg2);
     addArg(arg3);
   }

  /** Returns the class path and filename for the resource bundle associated 
  * with error messages.
  * @return name the class path and filename
  *
  */
   protected String getBundleName() {
     return RESOURCECLASS;
   }
           
  /** Returns the ClassLoader object associated with the class that contains
  * the resource bundle for finding localized error messages.
  * @return cl The ClassLoader object
  */
   protected ClassLoader getResourceClassLoader() {
     try {
     ClassLoader cl = this.getClass().getClassLoader();
      return cl;
      } catch (Exception e) {
      return ClassLoader.getSystemClassLoader();
        }
     }
}
