/*
 * Creates, renames and deletes Solaris_MailBox CIM instances through a CIMClient, keyed by user
 * name. It turns CIM failures into ClientProxyException or ServerConnectException. init must run
 * first to supply the client. The class definition is fetched on the first create or modify,
 * cached in cimClass, and used by convertUserObjToInstance to build each instance. When the server
 * cannot be reached on create or modify, the caller's services attribute is marked to allow
 * changing the mail server before the error is thrown.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.WbemClientProxy;
import com.sun.admin.cis.common.WbemMgmtScope;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserObj;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;
import javax.wbem.client.CIMSecurityException;
import javax.wbem.client.CIMTransportException;

public class MBoxProxy implements WbemClientProxy {
    private final static String MBOX_CLASS = "Solaris_MailBox";

    /**
     * USER_NAME is both a sent property and the key used by delete and modify.
     */
    private static String USER_NAME = "userName";
    private static String USER_UID = "userUID";
    private static String MAIL_SERVER = "mailServer";
    private static String MBOX_ALLOW_MOD = "mailBoxAllowModifyServer";
    private static String MBOX_FRC_MOD = "mailBoxForceModify";
    /**
     * Carries the new user name when a modify renames the mailbox.
     */
    private static String NEW_USER_NAME = "newUserName";

    private CIMClient cimClient = null;

    /**
     * Cached class definition shared by create and modify.
     */
    private CIMClass cimClass = null;

    /**
     * The scope argument is not used; only the client is stored.
     */
    public void init(CIMClient cimClient, WbemMgmtScope scope)
        throws AdminException {
        this.cimClient = cimClient;
    }


    /**
     * Deletes the mailbox whose userName key equals name; a null or blank name fails before any
     * server call.
     */
    public void deleteMBox(String name)
        throws AdminException {

        CIMObjectPath path = new CIMObjectPath(MBOX_CLASS);

        if (name == null  || name.trim().length() == 0) {
            throw new ClientProxyException ("EXM_MBOX_DEL_BAD_NAME");
        }	
        path.addKey(USER_NAME, new CIMValue(name));

        try {
            cimClient.deleteInstance(path);
        } catch (CIMSecurityException e) {
            if (e.getID().equals (CIMException.CIM_ERR_ACCESS_DENIED)) {
                throw new ClientProxyException("EXM_MBOX_SCTY_DEL", name);
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException e) {
            // A GENERAL_EXCEPTION passes its first parameter through as the EXM_REMOTE argument.
            if (e.getID().equals ("GENERAL_EXCEPTION")) {
                String reversedName = (String)e.getParams()[0];
                throw new ClientProxyException ("EXM_REMOTE", reversedName);
            }
            throw new ClientProxyException
                ("EXM_MBOX_DEL_UNEXP", name, e.getID());
        } catch (Exception e) {
            throw new ClientProxyException
                ("EXM_MBOX_DEL_UNEXP", name, e.getMessage());
        }
    }

    /**
     * Requires a non-null, non-blank user name. It builds the instance with no old name, so
     * USER_NAME is the user's own name and NEW_USER_NAME is not set.
     */
    public void createMBox(UserObj userObj)
        throws AdminException {
        CIMObjectPath path = new CIMObjectPath(MBOX_CLASS);

        if (userObj.getUserName() == null) {
            throw new ClientProxyException("EXM_MBOX_ADD_BAD_NAME");
        }
        if (userObj.getUserName().trim().length() == 0) {
            throw new ClientProxyException("EXM_MBOX_ADD_BAD_NAME");
        }	
        try {
            if (cimClass == null) {
                // Unlike the home directory proxy, this uses the two-argument getClass with
                // localOnly=false.
                cimClass = cimClient.getClass(path, false);
            }
            CIMInstance cimInstance = this.convertUserObjToInstance(cimClass, userObj);
                cimClient.createInstance(path, cimInstance);
        } catch (CIMSecurityException e) {
            if (e.getID().equals (CIMException.CIM_ERR_ACCESS_DENIED)) {
                throw new ClientProxyException("EXM_MBOX_SCTY_ADD", userObj.getUserName());
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMTransportException e) {
            // Changes the caller's services attribute by setting modifyMailServer to true, then
            // reports the user and mail server.
            SolServicesAttr servicesAttr = userObj.getSolServicesAttr();
            servicesAttr.setModifyMailServer(true);
            throw new ServerConnectException("EXM_MBOX_ADD_CONTACT_ERR",
                    userObj.getUserName(),
                    servicesAttr.getMailServer());
        } catch (CIMException e) {
            if (e.getID().equals ("GENERAL_EXCEPTION")) {
                String reversedName = (String)e.getParams()[0];
                throw new ClientProxyException ("EXM_REMOTE", reversedName);
            }
            throw new ClientProxyException
                ("EXM_MBOX_ADD_UNEXP", userObj.getUserName(), e.getID());
        } catch (Exception e) {
            throw new ClientProxyException
                ("EXM_MBOX_ADD_UNEXP", userObj.getUserName(), e.getMessage());
        }
    }


    /**
     * oldX is the current user name. It becomes the key and USER_NAME, and newX's name goes into
     * NEW_USER_NAME; for example old "user1" and new "user2" send userName=user1 and
     * newUserName=user2.
     */
    public void modifyMBox(UserObj newX, String oldX)
        throws AdminException {
        String oldName = oldX;
        CIMObjectPath path = new CIMObjectPath(MBOX_CLASS);

        if (oldX == null) {
            throw new ClientProxyException("EXM_MBOX_MOD_BAD_NAME");
        }
        if (oldX.trim().length() == 0) {
            throw new ClientProxyException("EXM_MBOX_MOD_BAD_NAME");
        }	
        
        try {
            if (cimClass == null) {
                cimClass = cimClient.getClass(path, false);
            }
            CIMInstance cimInstance = this.convertUserObjToInstance(cimClass, newX, oldX);
                // Here the key is added after conversion; the class lookup above still used the
                // bare path.
                path.addKey(USER_NAME, new CIMValue(oldName));
                cimClient.setInstance(path, cimInstance);
        } catch (CIMSecurityException e) {
            if (e.getID().equals (CIMException.CIM_ERR_ACCESS_DENIED)) {
                // Access-denied is reported with the generic modify message and the error ID.
                throw new ClientProxyException("EXM_MBOX_MOD_UNEXP", newX.getUserName(), e.getID());
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMTransportException e) {
            // Same side effect as create: the caller's attribute is marked before the connect
            // error is thrown.
            SolServicesAttr servicesAttr = newX.getSolServicesAttr();
            servicesAttr.setModifyMailServer(true);
            throw new ServerConnectException("EXM_MBOX_MOD_CONTACT_ERR",
                    newX.getUserName(),
                    servicesAttr.getMailServer());
        } catch (CIMException e) {
            if (e.getID().equals ("GENERAL_EXCEPTION")) {
                String reversedName = (String)e.getParams()[0];
                throw new ClientProxyException ("EXM_REMOTE", reversedName);
            }
            throw new ClientProxyException ("EXM_MBOX_MOD_UNEXP", newX.getUserName(), e.getID() );
        } catch (Exception e) {
            throw new ClientProxyException("EXM_MBOX_MOD_UNEXP", newX.getUserName(), e.getMessage());
        }
    }

    public void printInst(CIMInstance cimi) {
        System.out.println ("CIMInstance = " + cimi.toString());
    }

    private CIMInstance convertUserObjToInstance(CIMClass cimc,
                                                 UserObj userObj) {
        String oldName = null;
        return convertUserObjToInstance(cimc, userObj, oldName);
    }

    /**
     * A non-null oldName selects the rename layout; otherwise USER_NAME is the user's current
     * name. The uid is set only when non-null.
     */
    private CIMInstance convertUserObjToInstance(CIMClass cimc,
                                                 UserObj userObj,
                                                 String oldName) {
        CIMInstance cimInstance = cimc.newInstance();
        if (oldName != null) {
            cimInstance.setProperty(USER_NAME, new CIMValue(oldName));
            if (userObj.getUserName() != null) {
                CIMValue name = new CIMValue(userObj.getUserName());
                cimInstance.setProperty(NEW_USER_NAME, name);
            }
        } else {
            if (userObj.getUserName() != null) 
                cimInstance.setProperty(USER_NAME, new CIMValue(userObj.getUserName()));
        }
        if (userObj.getUserID() != null) 
            cimInstance.setProperty(USER_UID, new CIMValue(userObj.getUserID()));
        if (userObj.getSolServicesAttr() != null) {
            if (userObj.getSolServicesAttr().getMailServer() != null) 
                cimInstance.setProperty(MAIL_SERVER, new CIMValue(userObj.getSolServicesAttr().getMailServer()));
            // Both flags are sent whenever the services attribute exists, even if no mail server
            // is set.
            cimInstance.setProperty(MBOX_ALLOW_MOD, new CIMValue(Boolean.valueOf(userObj.getSolServicesAttr().getModifyMailServer())));
            cimInstance.setProperty(MBOX_FRC_MOD, new CIMValue(Boolean.valueOf(userObj.getSolServicesAttr().requireModify())));
        }

        return cimInstance;
    }
}
