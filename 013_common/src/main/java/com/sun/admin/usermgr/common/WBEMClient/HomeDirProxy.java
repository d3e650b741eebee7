/*
 * Creates, reads, changes and deletes Solaris_UserHomeDirectory CIM instances through a CIMClient.
 * It turns a UserObj's home directory settings into instance properties, and turns CIM failures
 * into ClientProxyException or ServerConnectException with message keys. init must run first
 * because it stores the client that every other public method uses. The class definition is
 * fetched on the first create or modify and cached in cimClass, and convertUserObjToInstance then
 * builds each instance from it. A read copies back only the owner, group and world permissions,
 * into the caller's UserObj.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.WbemClientProxy;
import com.sun.admin.cis.common.WbemMgmtScope;
import com.sun.admin.usermgr.common.Permissions;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.UserObj;

import java.util.Date;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;
import javax.wbem.client.CIMSecurityException;
import javax.wbem.client.CIMTransportException;

/**
 * This class encapsulates the various access layer classes lying underneath
 */
public class HomeDirProxy implements WbemClientProxy {
    /**
     * Class name for every object path this proxy builds, whether keyed or bare.
     */
    private static final String HOME_DIR_CLASS = "Solaris_UserHomeDirectory";

    /**
     * Property names of the home directory class. PATHNAME is also the only key added to object
     * paths for get, delete and modify.
     */
    private static String SERVERNAME = "CSName";
    private static String PATHNAME = "Name";
    private static String USERNAME = "userName";
    private static String USERID = "uid";
    private static String PRIMARYGROUP = "primaryGroup";
    private static String INITFILES = "initFiles";
    private static String AUTOMOUNTHDIR = "autoMountHomeDir";
    private static String FORCE_MODIFY = "homeDirForceModify";
    private static String ALLOW_MODIFY = "homeDirAllowModifyServer";
    private static String OWNER_PERMS = "ownerPerms";
    private static String GROUP_PERMS = "groupPerms";
    private static String WORLD_PERMS = "worldPerms";

    /**
     * NEW_PATHNAME carries the target path on a modify and is sent empty on a create;
     * USE_USER_NAME is always sent as true by the converter.
     */
    private static String NEW_PATHNAME = "newPathName";
    private static String INIT_FILEPATH = "initFilePath";
    private static String USE_USER_NAME = "useUserNameInPath";

    /**
     * Each property from here on receives a fixed placeholder value in every built instance: an
     * empty string, "0", the current time, or true.
     */
    private static String SCRIPT_BEFORE = "scriptBefore";
    private static String SCRIPT_AFTER = "scriptAfter";
    private static String CS_CREATION_CLASS_NAME = "CSCreationClassName";
    private static String FS_CREATION_CLASS_NAME = "FSCreationClassName";
    private static String FS_NAME = "FSName";
    private static String CREATION_CLASS_NAME = "CreationClassName";
    private static String FILE_SIZE = "FileSize";
    private static String CREATION_DATE = "CreationDate";
    private static String LAST_MODIFIED = "LastModified";
    private static String LAST_ACCESSED = "LastAccessed";
    private static String READABLE = "Readable";
    private static String WRITEABLE = "Writeable";
    private static String EXECUTABLE = "Executable";
    private static String COMPRESSION_METHOD = "CompressionMethod";
    private static String ENCRYPTION_METHOD = "EncryptionMethod";
    private static String IN_USE_COUNT = "InUseCount";
    private static String INSTALL_DATE = "InstallDate";
    private static String STATUS = "Status";
    private static String CAPTION = "Caption";
    private static String DESCRIPTION = "Description";


    /**
     * Set only by init. Before init, calls inside the try blocks fail on a null client and surface
     * as the matching *_UNEXP ClientProxyException.
     */
    private CIMClient cimClient = null;

    /**
     * Cached class definition shared by create and modify, so the server is asked for it at most
     * once per proxy.
     */
    private CIMClass cimClass = null;

    /**
     * The scope argument is not stored or used; only the client is kept.
     */
    public void init(CIMClient cimClient, WbemMgmtScope scope)
        throws AdminException {
        this.cimClient = cimClient;
    }

    /**
     * Needs a home directory attribute whose pathname is non-null and not blank, otherwise it
     * fails with EXM_HOMEDIR_ADD_BAD_NAME. No old path is passed to the converter, so PATHNAME
     * comes from the attribute and NEW_PATHNAME is sent empty.
     */
    public void createHomeDir(UserObj userObj)
        throws AdminException {

        CIMObjectPath path = new CIMObjectPath(HOME_DIR_CLASS);

        if (userObj.getSolHomedirAttr() == null) {
            throw new ClientProxyException("EXM_HOMEDIR_ADD_BAD_NAME", userObj.getUserName());
        }
        SolHomedirAttr homedirAttr = userObj.getSolHomedirAttr();
        if (homedirAttr.getPathname() == null) {
            throw new ClientProxyException("EXM_HOMEDIR_ADD_BAD_NAME", userObj.getUserName());
        }
        // Kept only so the error messages below can name the path.
        String pathname = userObj.getSolHomedirAttr().getPathname();
        if (homedirAttr.getPathname().trim().length() == 0) {
            throw new ClientProxyException("EXM_HOMEDIR_ADD_BAD_NAME", userObj.getUserName());
        }	
        try {
            if (cimClass == null) {
                // The class is fetched with the bare, keyless path; the first flag is
                // localOnly=false, so inherited properties are part of the template.
                cimClass = cimClient.getClass(path, false, true, true);
            }
            CIMInstance cimInstance = this.convertUserObjToInstance(cimClass, userObj);
            // The path carries no key on create; the instance's own properties say what to create.
            cimClient.createInstance(path, cimInstance);
        } catch (CIMSecurityException e) {
            // Only access-denied gets the user-specific security message; any other security
            // failure gets a generic one.
            if (e.getID().equals (CIMException.CIM_ERR_ACCESS_DENIED)) {
                throw new ClientProxyException("EXM_HOMEDIR_SCTY_ADD", userObj.getUserName());
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMTransportException e) {
            throw new ServerConnectException("EXM_HOMESERVER_ADD_CONTACT_ERR",
                    homedirAttr.getPathname(),
                    userObj.getUserName(),
                    homedirAttr.getServer());
        } catch (CIMException e) {
            // A server-reported GENERAL_EXCEPTION passes its first parameter through unchanged as
            // the EXM_REMOTE argument.
            if (e.getID().equals ("GENERAL_EXCEPTION")) {
                String reversedName = (String)e.getParams()[0];
                throw new ClientProxyException ("EXM_REMOTE", reversedName);
            }
            String name = (String)e.getParams()[0];
            throw new ClientProxyException
                ("EXM_HOMEDIR_ADD_UNEXP", pathname, userObj.getUserName(), name);
        } catch (Exception e) {
            // Catches any other failure, including runtime errors thrown while building the
            // instance, and reports the exception's message.
            throw new ClientProxyException
                ("EXM_HOMEDIR_ADD_UNEXP", pathname, userObj.getUserName(), e.getMessage());
        }
    }

    /**
     * Returns the same UserObj untouched when there is no home directory attribute or its pathname
     * is null or blank. Otherwise it reads the instance keyed by that pathname and replaces the
     * attribute's permissions, then returns the same, now changed, object.
     */
    public UserObj getHomeDirAttributes(UserObj userObj)
        throws AdminException {

        CIMObjectPath path = new CIMObjectPath(HOME_DIR_CLASS);
        if (userObj.getSolHomedirAttr() == null) {
            return userObj;
        }
        SolHomedirAttr homedirAttr = userObj.getSolHomedirAttr();
        if (homedirAttr.getPathname() == null || homedirAttr.getPathname().trim().length() == 0) {
            return userObj;
        }	
        String pathname = homedirAttr.getPathname();
        path.addKey(PATHNAME, new CIMValue(pathname));
        CIMInstance cimInstance = null;
        try {
            // The second argument is localOnly=false, so inherited properties come back as well.
            cimInstance = cimClient.getInstance(path, false);
        } catch (CIMSecurityException e) {
            if (e.getID().equals (CIMException.CIM_ERR_ACCESS_DENIED)) {
                throw new ClientProxyException("EXM_HOMEDIR_SCTY_READATTR", userObj.getUserName());
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMTransportException e) {
            throw new ServerConnectException("EXM_HOMESERVER_PERMS_CONTACT_ERR",
                    userObj.getUserName(),
                    homedirAttr.getServer());
        } catch (CIMException e) {
            if (e.getID().equals ("GENERAL_EXCEPTION")) {
                String reversedName = (String)e.getParams()[0];
                throw new ClientProxyException ("EXM_REMOTE", reversedName);
            }
            throw new ClientProxyException ("EXM_HOMEDIR_PERMS_UNEXP", pathname, userObj.getUserName(), e.getID() );
        } catch (Exception e) {
            throw new ClientProxyException("EXM_HOMEDIR_PERMS_UNEXP", pathname, userObj.getUserName(), e.getMessage());
        }

        // A missing instance without an exception is reported as a provider error rather than an
        // empty result.
        if (cimInstance == null) {
            throw new ClientProxyException("EXM_HOMEDIR_GET_PROV_ERR", pathname, userObj.getUserName());
        }

        // Only the permissions are read from the instance; other attributes come from solHomeDirAttr.
        Permissions perms = new Permissions();
        String strOwner = null;
        String strGroup = null;
        String strWorld = null;

        // Each permission is stored as a decimal string and parsed back to int; for example "7"
        // becomes setOwner(7). An absent property leaves that field at the Permissions default.
        strOwner = getStringValue(cimInstance, OWNER_PERMS);
        if (strOwner != null)
            perms.setOwner(Integer.valueOf(strOwner).intValue());

        strGroup = getStringValue(cimInstance, GROUP_PERMS);
        if (strGroup != null)
            perms.setGroup(Integer.valueOf(strGroup).intValue());

        strWorld = getStringValue(cimInstance, WORLD_PERMS);
        if (strWorld != null)
            perms.setWorld(Integer.valueOf(strWorld).intValue());

        // Writes into the caller's own SolHomedirAttr, so the change is visible even if the return
        // value is ignored.
        userObj.getSolHomedirAttr().setPerms(perms);

        return userObj;
    }

    /**
     * Deletes by pathname key alone. A null or blank path fails before any server call.
     */
    public void deleteHomeDir(String pathname)
        throws AdminException {

        CIMObjectPath path = new CIMObjectPath(HOME_DIR_CLASS);

        if (pathname == null  || pathname.trim().length() == 0) {
            throw new ClientProxyException ("EXM_HOMEDIR_DEL_BAD_NAME");
        }

        // Name is the key property, so this path addresses one home directory.
        path.addKey(PATHNAME, new CIMValue(pathname));

        try {
            cimClient.deleteInstance(path);
        } catch (CIMSecurityException e) {
            if (e.getID().equals (CIMException.CIM_ERR_ACCESS_DENIED)) {
                throw new ClientProxyException("EXM_HOMEDIR_SCTY_DEL",
                                               pathname);
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException e) {
            if (e.getID().equals ("GENERAL_EXCEPTION")) {
                String reversedName = (String)e.getParams()[0];
                throw new ClientProxyException ("EXM_REMOTE", reversedName);
            }
            // Other CIM errors report the path and the error ID.
            throw new ClientProxyException
                ("EXM_HOMEDIR_DEL_UNEXP", pathname, e.getID());
        } catch (Exception e) {
            throw new ClientProxyException
                ("EXM_HOMEDIR_DEL_UNEXP", pathname, e.getMessage());
        }
    }

    /**
     * oldX is the current path and addresses the instance; newX holds the wanted settings. For
     * example, with oldX "/export/home/u1" and a new pathname "/export/home/u2", the key and
     * PATHNAME are "/export/home/u1" and NEW_PATHNAME is "/export/home/u2". The method rejects a
     * null or blank oldX.
     */
    public void modifyHomeDir(UserObj newX, String oldX)
        throws AdminException {
        String oldPath = oldX;
        
        CIMObjectPath path = new CIMObjectPath(HOME_DIR_CLASS);

        if (oldX == null) {
            throw new ClientProxyException("EXM_HOMEDIR_MOD_BAD_NAME", newX.getUserName());
        }
        if (oldX.trim().length() == 0) {
            throw new ClientProxyException("EXM_HOMEDIR_MOD_BAD_NAME", newX.getUserName());
        }	
        
        try {
            if (cimClass == null) {
                cimClass = cimClient.getClass(path, false, true, true);
            }
            // The key is added only after the class lookup, which uses the bare class path.
            path.addKey(PATHNAME, new CIMValue(oldPath));
            // Passing oldPath selects the converter branch that sends both the old and the new
            // pathnames.
            CIMInstance cimInstance = this.convertUserObjToInstance(cimClass, newX, oldPath);
                cimClient.setInstance(path, cimInstance);
        } catch (CIMSecurityException e) {
            if (e.getID().equals (CIMException.CIM_ERR_ACCESS_DENIED)) {
                // Unlike create and delete, access-denied here is reported with the generic modify
                // message and the error ID.
                throw new ClientProxyException("EXM_HOMEDIR_MOD_UNEXP", oldX, newX.getUserName(), e.getID());
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMTransportException e) {
            // The transport error names the new path and the server from newX, not the old path.
            SolHomedirAttr homedirAttr = newX.getSolHomedirAttr();
            throw new ServerConnectException("EXM_HOMESERVER_MOD_CONTACT_ERR",
                    homedirAttr.getPathname(),
                    newX.getUserName(),
                    homedirAttr.getServer());
        } catch (CIMException e) {
            if (e.getID().equals ("GENERAL_EXCEPTION")) {
                String reversedName = (String)e.getParams()[0];
                throw new ClientProxyException ("EXM_REMOTE", reversedName);
            }
            throw new ClientProxyException ("EXM_HOMEDIR_MOD_UNEXP", oldX, newX.getUserName(), e.getID() );
        } catch (Exception e) {
            throw new ClientProxyException("EXM_HOMEDIR_MOD_UNEXP", oldX, newX.getUserName(), e.getMessage());
        }
    }

    /**
     * Writes the instance's string form to standard output.
     */
    public void printInst(CIMInstance cimi) {
        System.out.println ("CIMInstance = " + cimi.toString());
    }

    /**
     * Passing a null old path selects the create layout of PATHNAME and NEW_PATHNAME.
     */
    private CIMInstance convertUserObjToInstance(CIMClass cimc,
                                                 UserObj userObj) {
        String pathname = null;
        return convertUserObjToInstance(cimc, userObj, pathname);
    }

    /**
     * Builds a fresh instance from the cached class. User name, uid, init file path and primary
     * group are set only when non-null. With a non-null pathname (modify), PATHNAME is that old
     * path and NEW_PATHNAME is the attribute's path; with a null pathname (create), PATHNAME is
     * the attribute's path and NEW_PATHNAME is "".
     */
    private CIMInstance convertUserObjToInstance(CIMClass cimc,
                                                 UserObj userObj,
                                                 String pathname) {
        CIMInstance cimInstance = cimc.newInstance();
        if (userObj.getUserName() != null) 
            cimInstance.setProperty(USERNAME, new CIMValue(userObj.getUserName()));
        if (userObj.getUserID() != null) 
            cimInstance.setProperty(USERID, new CIMValue(userObj.getUserID()));
        if (userObj.getInitFilePath() != null) 
            cimInstance.setProperty(INIT_FILEPATH, new CIMValue(userObj.getInitFilePath()));
        if (userObj.getSolGroupAttr() != null &&
          userObj.getSolGroupAttr().getPrimaryGroup() != null) 
            cimInstance.setProperty(PRIMARYGROUP, new CIMValue(userObj.getSolGroupAttr().getPrimaryGroup()));
        if (userObj.getSolHomedirAttr() != null) {
            SolHomedirAttr homedirAttr = userObj.getSolHomedirAttr();

            // The server is set whenever the home directory attribute exists, even if its value is
            // null.
            CIMValue srv = new CIMValue(homedirAttr.getServer());
            cimInstance.setProperty(SERVERNAME, srv);

            if (pathname != null) {
                CIMValue val = new CIMValue(pathname);
                cimInstance.setProperty(PATHNAME, val);
                if (homedirAttr.getPathname() != null) {
                    CIMValue newHomedir = new CIMValue(homedirAttr.getPathname());
                    cimInstance.setProperty(NEW_PATHNAME, newHomedir);
                }
            } else {
                if (homedirAttr.getPathname() != null) {
                    CIMValue val = new CIMValue(homedirAttr.getPathname());
                    cimInstance.setProperty(PATHNAME, val);
                }
                CIMValue newPath = new CIMValue("");
                cimInstance.setProperty(NEW_PATHNAME, newPath);
            }
            // The four flags are always sent when the attribute exists, so an unset flag goes to
            // the server as false, not as absent.
            cimInstance.setProperty(AUTOMOUNTHDIR, new CIMValue(Boolean.valueOf(homedirAttr.getAutomount())));
            cimInstance.setProperty(INITFILES, new CIMValue(Boolean.valueOf(homedirAttr.getInitFiles())));
            cimInstance.setProperty(FORCE_MODIFY, new CIMValue(Boolean.valueOf(homedirAttr.requireModify())));
            cimInstance.setProperty(ALLOW_MODIFY, new CIMValue(Boolean.valueOf(homedirAttr.getModifyServer())));

            // Permissions go out as decimal strings, the same form getHomeDirAttributes parses
            // back with Integer.valueOf.
            if (homedirAttr.getPerms() != null ) {
                Permissions perms = homedirAttr.getPerms();
                cimInstance.setProperty(OWNER_PERMS, new CIMValue(Integer.toString(perms.getOwner())));
                cimInstance.setProperty(GROUP_PERMS, new CIMValue(Integer.toString(perms.getGroup())));
                cimInstance.setProperty(WORLD_PERMS, new CIMValue(Integer.toString(perms.getWorld())));
            }

        }

        // now fill in "optional" properties ...

        String[] strs = { SCRIPT_BEFORE, SCRIPT_AFTER, CS_CREATION_CLASS_NAME, FS_CREATION_CLASS_NAME,
                          FS_NAME, CREATION_CLASS_NAME, COMPRESSION_METHOD, ENCRYPTION_METHOD, 
                          STATUS, CAPTION, DESCRIPTION };
        // Each name in strs is set to an empty string.
        for (int i=0; i<strs.length; i++) {
            cimInstance.setProperty(strs[i], new CIMValue(""));
        }

        // The numeric properties are sent as the string "0", not as a number.
        String nums[] = { FILE_SIZE, IN_USE_COUNT };
        for (int i=0; i<nums.length; i++) {
            cimInstance.setProperty(nums[i], new CIMValue(Integer.toString(0)));
        }

        String strs3[] = { CREATION_DATE, LAST_MODIFIED, LAST_ACCESSED, INSTALL_DATE };
        for (int i=0; i<strs3.length; i++) {
            // All four date properties get the current time, each from its own Date, so they can
            // differ slightly.
            cimInstance.setProperty(strs3[i], new CIMValue(new CIMDateTime(new Date())));
        }

        // READABLE, WRITEABLE, EXECUTABLE and USE_USER_NAME are always sent as true.
        String bools[] = { READABLE, WRITEABLE, EXECUTABLE, USE_USER_NAME };
        for (int i=0; i<bools.length; i++) {
            cimInstance.setProperty(bools[i], new CIMValue(Boolean.TRUE));
        }

        return cimInstance;
    }

    /**
     * Returns null when the property is absent or has no value. Otherwise the value is cast to
     * String, so the property must hold a string.
     */
    private String getStringValue(CIMInstance cimi, String prop) {
        String result = null;
        CIMValue val = null;
        CIMProperty cimp = cimi.getProperty(prop);
        if (cimp != null) {
            val = cimp.getValue();
        }
        if (val != null)
            result = (String)val.getValue();
        return result;
    }

    /**
     * Returns false when the property or its value is absent; a present value must be a Boolean.
     */
    private boolean getbooleanValue(CIMInstance cimi, String prop) {
        boolean result = false;
        CIMValue val = null;
        CIMProperty cimp = cimi.getProperty(prop);
        if (cimp != null) {
            val = cimp.getValue();
        }
        if (val != null)
            result = ((Boolean)val.getValue()).booleanValue();
        return result;
    }

    /**
     * Returns null when the property or its value is absent; a present value must be a Vector.
     */
    private Vector getVectorValue(CIMInstance cimi, String prop) {
        Vector result = null;
        CIMValue val = null;
        CIMProperty cimp = cimi.getProperty(prop);
        if (cimp != null) {
            val = cimp.getValue();
        }
        if (val != null)
            result = (Vector)val.getValue();
        return result;
    }
}
