package com.sun.wbem.solarisprovider.usermgr.mailbox;

import com.sun.wbem.solarisprovider.usermgr.common.UMgrTableProvider;
import com.sun.wbem.utility.directorytable.DirectoryUtility;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;

/**
 * The provider of the Solaris_MailBox class: the mailboxes of the accounts,
 * one file each in the mail directory under the root directory of the file
 * scope (ROOT/var/mail/NAME). Creating one makes the empty file (an
 * existing one is kept), changing one with a new user name renames it,
 * deleting one removes it.
 */
public class Solaris_MailBox extends UMgrTableProvider {

    static private final String MAIL_DIR = "var/mail";

    static private final String USER_NAME = "userName";
    static private final String NEW_USER_NAME = "newUserName";

    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	checkRights(WRITE_RIGHT, cop);
	File mbox = mailbox(getStringValue(ci, USER_NAME));
	try {
	    mbox.getParentFile().mkdirs();
	    mbox.createNewFile();
	} catch (IOException e) {
	    throw failure(e);
	}
	return null;
    }

    public void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	checkRights(WRITE_RIGHT, cop);
	String name = getRequiredKey(cop, USER_NAME);
	String newName = getStringValue(ci, NEW_USER_NAME);
	if (newName == null || newName.trim().length() == 0
	    || newName.equals(name)) {
	    return;
	}
	File mbox = mailbox(name);
	try {
	    if (mbox.exists()) {
		Files.move(mbox.toPath(), mailbox(newName).toPath());
	    } else {
		mailbox(newName).createNewFile();
	    }
	} catch (IOException e) {
	    throw failure(e);
	}
    }

    public void deleteInstance(CIMObjectPath cop) throws CIMException {
	checkRights(WRITE_RIGHT, cop);
	File mbox = mailbox(getRequiredKey(cop, USER_NAME));
	if (!mbox.isFile()) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,
		mbox.getName());
	}
	try {
	    Files.delete(mbox.toPath());
	} catch (IOException e) {
	    throw failure(e);
	}
    }

    /** The mailbox file of an account. */
    private static File mailbox(String name) throws CIMException {
	if (name == null || name.trim().length() == 0
	    || name.indexOf('/') >= 0) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		USER_NAME);
	}
	return new File(new File(DirectoryUtility.getRootDirectory(),
	    MAIL_DIR), name.trim());
    }
}
