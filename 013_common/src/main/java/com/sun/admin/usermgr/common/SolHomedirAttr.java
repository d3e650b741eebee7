package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminCommonTools;

import java.io.Serializable;

/**
 * This class is used to package up home directory attributes.  The 
 * methods are getters/setters for each attributes, as well as methods for
 * equals and debuging.
 *
 */
public class SolHomedirAttr implements Serializable, Cloneable   {

  /**
   * this is the prefix String for a users home directory.  If it will be
   * anywhere but under /export/home, then you will have to reset this
   * default
   */
	public static String DEFAULT_HOME_DIRECTORY_PREFIX = "/export/home";
	

  /**
   * contains the server which holds the home directory
   */
	private String server;


  /**
   * contains the home directories absolute pathname, not including the
   * home server 
   *
   * ie: server = homeserver
   *     pathname = /export/home/theuser
   *
   * for automount users , this will have to be set to the eclipsed path.
   */
	private String pathname;


  /**
   * home directory permissions.
   */
  private Permissions perms;

  
  /**
   * boolean which indicates whether or not the system/type will 
   * initialize the users' files.
   */
  private boolean initFiles;


  /**
   * If true, the users home directory is automounted when the user
   * logs in.  If false it is not.
   */
	private boolean automount;


  /**
   * allow the user to modify the server
   */
  private boolean allowModifyServer;


  /**
   * forced modify (of home directory)
   */ 
  private boolean forceModify;


  /**
   * whether the automount value was changed from its original value
   */ 
  private boolean wasAutoMountModified = false;


  /**
   * whether the pathname value was changed from its original value
   */ 
  private boolean wasPathnameModified = false;



  /**
   * constructor which sets up default values for the home directory attrs
   */
	public SolHomedirAttr () {
        server = ""; 
        pathname = DEFAULT_HOME_DIRECTORY_PREFIX;
        perms = new Permissions();
        initFiles = false;
        automount = false;
        allowModifyServer = false;                
        forceModify = false;
	} 


  /**
   * Clone which also clones the permissions
   *
   */
	public Object clone() {
    try {
      SolHomedirAttr obj = (SolHomedirAttr) super.clone();
      
      if (perms != null) {
        obj.perms = (Permissions) perms.clone();
      }

      return obj;
    } catch (CloneNotSupportedException e) { 
      return null;
    }
  }


  /**
   * is a forced modify required (of information)
   */
  public boolean requireModify() {
    return forceModify;
  }


  /**
   * are the two objects the same
   *
   * @param objToCompare the object to compare against
   *
   * @return true if they're the same, false otherwise
   */
  public boolean equals(SolHomedirAttr objToCompare) {
    
    String compareString;
    
    for (int i=0; i<1; i++) {
      
      if (objToCompare == null) {
        break;
      }

      compareString = objToCompare.getServer();
      if (server != null) { 
        if (compareString == null) {
          break;
        }
        if (!(server.equals(compareString))) {
          break;
        }
      } else {
        if (compareString != null) {
          break;
        } // else, they're both null, so OK... we have to check since they
          // might both be null, thus equal, but "different"
      }

      compareString = objToCompare.getPathname();
      if (pathname != null) { 
        if (compareString == null) {
          break;
        }
        if (!(pathname.equals(compareString))) {
          break;
        }
      } else {
        if (compareString != null) {
          break;
        } // else, they're both null, so OK... we have to check since they
          // might both be null, thus equal, but "different"
      }

      Permissions comparePerms = objToCompare.getPerms();
      if (perms != null) { 
        if (comparePerms == null) {
          break;
        }
        if (!(perms.equals(comparePerms))) {
          break;
        }
      } else if (comparePerms != null) {
          break;
      }

      // now test boolean attrs
      if (!(initFiles == objToCompare.getInitFiles())) {
        break;
      }

      if (!(automount == objToCompare.getAutomount())) {
        break;
      }

      if (!(allowModifyServer == objToCompare.getModifyServer())) {
        break;
      }
      
      return true; // all tests passed ... they're the same

    } // end of for loop ... for breaking out of

    return false; 
    
  } // end of equals method
	

  /**
   * sets the name of the server if the pathname is absolute, and not
   * automounted
   */
  public void setServer(String server) {
    this.server = server;
  }


  /**
   * gets the name of the server if the pathname is absolute, and not
   * automounted
   */
	public String getServer() {
    return server;
	}


  /**
   * sets the pathname to the users' home directory
   */
	public void setPathname(String pathname) {
    this.pathname = pathname;
    wasPathnameModified = true;
	}

	
  /**
   * gets the pathname to the users' home directory
   */
  public String getPathname() {
    return pathname;
  }


  /**
   * set the UNIX permissions of the home directory
   *
   */
  public void setPerms(Permissions perms) {
     this.perms = perms;
  }


  /**
   * gets the permissions of the users' home directory
   */
  public Permissions getPerms() {
    return perms;
  }


  /**
   * sets whether or not automount is to be used.
   */
	public void setAutomount(boolean automount) {
    this.automount = automount;
    wasAutoMountModified = true;
	}


  /**
   * gets whether or not automount is to be used.
   */
	public boolean getAutomount() {
    return automount;
	}


  /**
   * set whether or not the server can be modified
   */
	public void setModifyServer(boolean allowModifyServer) {
    this.allowModifyServer = allowModifyServer;
	}


  /**
   * return whether or not the server can be modified
   */
	public boolean getModifyServer() {
    return allowModifyServer;
	}


  /**
   * Sets whether or not to initialize the user. 
   */
  public void setInitFiles(boolean initFiles) {
    this.initFiles = initFiles;
  }


  /**
   * Returns whether or not to initialize the user. 
   */
  public boolean getInitFiles() {
    return initFiles;
  }  
    

  /**
   * sets whether a modify of the home directory is forced
   */
  public void setForceModify(boolean forceModify) {
    this.forceModify = forceModify;
  }
    

  /**
   * returns whether the automount value was modified
   */
  public boolean getWasAutoMountModified() {
    return wasAutoMountModified;
  }


  /**
   * returns whether the pathname value was modified
   */
  public boolean getWasPathnameModified() {
    return wasPathnameModified;
  }


  /**
   * debug output methods
   */
	public void debugPrint() 	{
   
    if (server != null) {
      AdminCommonTools.CMN_Trace3("Home directory server is "+server);
    } else {
      AdminCommonTools.CMN_Trace3("No home directory server");
    }
    
    if (pathname != null) {
      AdminCommonTools.CMN_Trace3("Home directory pathname is "+pathname);
    } else {
      AdminCommonTools.CMN_Trace3("No home directory pathname");
    }

    AdminCommonTools.CMN_Trace3("Automount home directory? "+automount);
    AdminCommonTools.CMN_Trace3("Modify the Server? "+allowModifyServer);
    AdminCommonTools.CMN_Trace3("Force a Modify of Home Directory "+
    "Information? "+forceModify);

    if (perms != null) {
      AdminCommonTools.CMN_Trace3("Home directory permissions are " +
        perms.getPermissions());
    } else {
	    AdminCommonTools.CMN_Trace3("No home directory permissions available");
    }
	}

	
}
