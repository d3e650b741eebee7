package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminCommonTools;

import java.io.Serializable;

/**
 * This class is used to package up services attributes.
 */
public class SolServicesAttr implements Serializable, Cloneable   {
    public static String DEFAULT_MAILBOX_DIRECTORY = "/var/mail/";
    public static String DEFAULT_MAILBOX_PERMISSIONS = "660";
    public static String DEFAULT_MAILBOX_GROUP = "mail";
    public static String ROLE_BOURNE = "/bin/pfsh";
    public static String ROLE_KORN = "/bin/pfksh";
    public static String ROLE_CSHELL = "/bin/pfcsh";
    public static String BOURNE_PATH = "/bin/sh";
    public static String CSHELL_PATH = "/bin/csh";
    public static String KORN_PATH = "/bin/ksh";
    public static String TSHELL_PATH = "/bin/tcsh";
    public static String ZSHELL_PATH = "/bin/zsh";
    public static String BASH_PATH = "/bin/bash";
	
	private String mailServer = "";
	private String initialShell = "";
	private boolean modifyMailServer = false;
  private boolean forceModify = false;

  /**
   * Default constructor.
   */
	public SolServicesAttr() {
	} 
	
	
  /**
   * performs a simple clone, and returns the cloned object. will return 
   * null if cannot clone.
   */
	public Object clone() {
    try {
        SolServicesAttr obj = (SolServicesAttr) super.clone();
        return obj;
    } catch (CloneNotSupportedException e) { 
        return null;
    }
  }


  /**
   * is a forced modify required (of mail info)
   */
  public boolean requireModify() {
    return forceModify;
  }
	

  /**
   * are the two SolServiceAttr objects the same
   *
   * @param objToCompare the object to compare against this
   *
   * @return true if the objects are the same , false otherwise
   */
    public boolean equals(SolServicesAttr objToCompare) {

	String compareString;

	for (int i=0; i<1; i++) {

	    compareString = objToCompare.getMailServer();
	    if (mailServer != null) { 
		if (compareString == null) {
		    break;
		}
		if (!(mailServer.equals(compareString))) {
		    break;
		}
	    } else {
		if (compareString != null) {
		    break; 
		} // else, they're both null, so OK... we have to check since they might both be null, thus equal, but "different"
	    }

	    compareString = objToCompare.getInitialShell();
	    if (initialShell != null) { 
		if (compareString == null) {
		    break;
		}
		if (!(initialShell.equals(compareString))) {
		    break;
		}
	    } else {
		if (compareString != null) {
		    break;
		} // else, they're both null, so OK... we have to check since they might both be null, thus equal, but "different"
	    }

	    if (!(modifyMailServer == objToCompare.getModifyMailServer())) {
		break;
	    }

	    return true; // if all values are equal

	} // for

	return false;
    }


    /**
     * sets the hostname of the Mail Server
     * @param mailServer String containing the host name
     */
    public void setMailServer(String mailServer) {
	this.mailServer = mailServer;
    }
	
	
    /**
     * returns the hostname of the Mail Server
     * @return String containing the hostname
     */
    public String getMailServer() {
	return mailServer;
    }
	
	
    /**
     * Sets the initial shell the user will start with upon login
     * @param initialShell String containg name of the shell
     * 
     * for example:
     * <P>for /bin/sh:<CODE>services.setInitialShell("/bin/sh");</CODE>
     */
    public void setInitialShell(String initialShell) {
	this.initialShell = initialShell;
    }
    
    
    /**
     * Returns the name of the shell to be used at initial login
     * @return String containing the name of the initial shell
     */
    public String getInitialShell() {
	return initialShell;
    }
    
	
    /**
     * Sets the state of the Mail Server to be modified
     * @param modifyMailServer boolean true or false
     */
    public void setModifyMailServer(boolean modifyMailServer) {
	this.modifyMailServer = modifyMailServer;
    }
	
	
    /**
     * Returns state of Mail Server
     * @return boolean true or false
     */
    public boolean getModifyMailServer() {
	return modifyMailServer;
    }
	
	

  /**
   * sets whether a modify of the mail info is forced
   */
  public void setForceModify(boolean forceModify)
  {
        this.forceModify = forceModify;
  }

    
  /**
   * Print information to the command line.
   */
  public void debugPrint() {

    if (mailServer != null) {
      AdminCommonTools.CMN_Trace3("The mail Server is "+mailServer);
    } else {
      AdminCommonTools.CMN_Trace3("No Mailbox Server specified");
    }
    
    if (initialShell != null) {
      AdminCommonTools.CMN_Trace3("The initial shell is "+initialShell);
    } else {
      AdminCommonTools.CMN_Trace3("No initial shell specified");
	}
      
    AdminCommonTools.CMN_Trace3("Modify the Mail Server? " +modifyMailServer);
    AdminCommonTools.CMN_Trace3("Force a Modify of the Mail information? "+
      forceModify);

  }
    
    
}
