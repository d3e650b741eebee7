/*
 * Overrides every inherited instance operation except enumeration and queries, so no table is
 * opened. Each path key names a directory under the root directory, and java.io.File and
 * java.nio.file do the work. Because getTableName stays null, enumerateInstances,
 * enumerateInstanceNames and execQuery fail with CIM_ERR_NOT_SUPPORTED. get encodes each class of
 * user's POSIX permissions as one octal digit through digit. create and set decode such digits
 * back into a set through setPermissions and add.
 */
package com.sun.wbem.solarisprovider.usermgr.homedir;

import com.sun.wbem.solarisprovider.usermgr.common.UMgrTableProvider;
import com.sun.wbem.utility.directorytable.DirectoryUtility;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMProviderException;

/**
 * The provider of the Solaris_UserHomeDirectory class: the home directories
 * of the accounts, kept under the root directory of the file scope (the
 * directory /export/home/jdoe is ROOT/export/home/jdoe). Creating one makes
 * the directory, with the permissions given and, when asked for, a copy of
 * the files of the init file directory; changing one moves it to its new
 * path and sets its permissions; deleting one removes it with what it
 * holds.
 */
public class Solaris_UserHomeDirectory extends UMgrTableProvider {

    /**
     * Name is both the path key and the instance property. newPathName, initFiles and initFilePath
     * are only read from the instances handed to create and set.
     */
    static private final String PATHNAME = "Name";
    static private final String NEW_PATHNAME = "newPathName";
    static private final String INITFILES = "initFiles";
    static private final String INIT_FILEPATH = "initFilePath";
    static private final String OWNER_PERMS = "ownerPerms";
    static private final String GROUP_PERMS = "groupPerms";
    static private final String WORLD_PERMS = "worldPerms";

    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	checkRights(WRITE_RIGHT, cop);
	String path = getStringValue(ci, PATHNAME);
	if (path == null || path.trim().length() == 0) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		PATHNAME);
	}
	File dir = file(path);
	// An existing directory is reused rather than refused, so creating the same instance twice
	// succeeds. mkdirs also makes any missing parents.
	if (!dir.isDirectory() && !dir.mkdirs()) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		provUtil.writeLog(2, new IOException("cannot create " + dir)));
	}
	try {
	    String initPath = getStringValue(ci, INIT_FILEPATH);
	    // Files are copied only when initFiles is true and a non-blank initFilePath is given. Only
	    // plain files at the top of that directory are copied, and a same-named file in the home
	    // directory is overwritten. If the init directory is missing, listFiles gives null and
	    // nothing is copied.
	    if (getBooleanValue(ci, INITFILES) && initPath != null
		&& initPath.trim().length() > 0) {
		File[] files = file(initPath).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
		    if (files[i].isFile()) {
			Files.copy(files[i].toPath(),
			    new File(dir, files[i].getName()).toPath(),
			    StandardCopyOption.REPLACE_EXISTING);
		    }
		}
	    }
	    // Permissions are set on the directory itself, not on the copied files.
	    setPermissions(dir, ci);
	} catch (IOException e) {
	    throw failure(e);
	}
	return null;
    }

    public void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	checkRights(WRITE_RIGHT, cop);
	// The old path comes from the key and must already be a directory, or the call fails with
	// CIM_ERR_NOT_FOUND.
	File dir = existing(getRequiredKey(cop, PATHNAME));
	try {
	    String newPath = getStringValue(ci, NEW_PATHNAME);
	    // If newPathName is blank, missing, or resolves to an equal File, the directory stays
	    // where it is and only its permissions change.
	    if (newPath != null && newPath.trim().length() > 0) {
		File newDir = file(newPath);
		if (!newDir.equals(dir)) {
		    // Parents of the target are made first, since Files.move does not create them. Without
		    // REPLACE_EXISTING the move throws an IOException if the target exists.
		    newDir.getParentFile().mkdirs();
		    Files.move(dir.toPath(), newDir.toPath());
		    dir = newDir;
		}
	    }
	    setPermissions(dir, ci);
	} catch (IOException e) {
	    throw failure(e);
	}
    }

    public void deleteInstance(CIMObjectPath cop) throws CIMException {
	checkRights(WRITE_RIGHT, cop);
	// Removes the tree depth first. An IOException part way through leaves the undeleted entries
	// in place.
	File dir = existing(getRequiredKey(cop, PATHNAME));
	try {
	    delete(dir);
	} catch (IOException e) {
	    throw failure(e);
	}
    }

    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, CIMClass cc) throws CIMException {
	checkRights(READ_RIGHT, cop);
	String path = getRequiredKey(cop, PATHNAME);
	File dir = existing(path);
	Set perms;
	try {
	    perms = Files.getPosixFilePermissions(dir.toPath());
	} catch (IOException e) {
	    throw failure(e);
	}
	// The instance is built straight from the class, so unlike the table providers it carries no
	// scope keys. Name is the key as given, not the resolved path.
	CIMInstance ci = cc.newInstance();
	ci.setProperty(PATHNAME, new CIMValue(path));
	// Read counts 4, write 2 and execute 1, so rwxr-x--- yields 7, 5 and 0.
	ci.setProperty(OWNER_PERMS, new CIMValue(String.valueOf(digit(perms,
	    PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE,
	    PosixFilePermission.OWNER_EXECUTE))));
	ci.setProperty(GROUP_PERMS, new CIMValue(String.valueOf(digit(perms,
	    PosixFilePermission.GROUP_READ, PosixFilePermission.GROUP_WRITE,
	    PosixFilePermission.GROUP_EXECUTE))));
	ci.setProperty(WORLD_PERMS, new CIMValue(String.valueOf(digit(perms,
	    PosixFilePermission.OTHERS_READ, PosixFilePermission.OTHERS_WRITE,
	    PosixFilePermission.OTHERS_EXECUTE))));
	return ci;
    }

    // ------------------------------------------------------------------

    /** The directory of a path under the root directory. */
    private static File file(String path) {
	// new File(parent, child) joins the two even when the path begins with a slash.
	return new File(DirectoryUtility.getRootDirectory(), path);
    }

    private static File existing(String path) throws CIMException {
	File dir = file(path);
	if (!dir.isDirectory()) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, path);
	}
	return dir;
    }

    /*
     * Sets the permissions the instance gives (one octal digit each for
     * owner, group and others); those it leaves out stay as they are.
     */
    private static void setPermissions(File dir, CIMInstance ci)
	throws IOException {
	String owner = getStringValue(ci, OWNER_PERMS);
	String group = getStringValue(ci, GROUP_PERMS);
	String world = getStringValue(ci, WORLD_PERMS);
	// Unless all three digits are given, nothing is changed.
	if (owner == null || group == null || world == null) {
	    return;
	}
	// The new set replaces the whole permission set, so any bit a digit does not name is cleared.
	// Digits are parsed as decimal integers: 7 gives rwx and 5 gives r-x, while a non-numeric
	// value throws NumberFormatException.
	Set perms = new HashSet();
	add(perms, Integer.parseInt(owner.trim()), PosixFilePermission.OWNER_READ,
	    PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_EXECUTE);
	add(perms, Integer.parseInt(group.trim()), PosixFilePermission.GROUP_READ,
	    PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_EXECUTE);
	add(perms, Integer.parseInt(world.trim()),
	    PosixFilePermission.OTHERS_READ, PosixFilePermission.OTHERS_WRITE,
	    PosixFilePermission.OTHERS_EXECUTE);
	Files.setPosixFilePermissions(dir.toPath(), perms);
    }

    private static void add(Set perms, int digit, PosixFilePermission r,
	PosixFilePermission w, PosixFilePermission x) {
	// Only the bits 4, 2 and 1 count, so a digit of 9 acts as 1.
	if ((digit & 4) != 0) {
	    perms.add(r);
	}
	if ((digit & 2) != 0) {
	    perms.add(w);
	}
	if ((digit & 1) != 0) {
	    perms.add(x);
	}
    }

    private static int digit(Set perms, PosixFilePermission r,
	PosixFilePermission w, PosixFilePermission x) {
	return (perms.contains(r) ? 4 : 0) + (perms.contains(w) ? 2 : 0)
	    + (perms.contains(x) ? 1 : 0);
    }

    /**
     * Children go before their parent, because Files.delete fails on a non-empty directory.
     */
    private static void delete(File f) throws IOException {
	File[] files = f.listFiles();
	for (int i = 0; files != null && i < files.length; i++) {
	    // A link to a directory is deleted as a link, not followed, so the contents of its target
	    // are left alone.
	    if (Files.isDirectory(files[i].toPath(),
		LinkOption.NOFOLLOW_LINKS)) {
		delete(files[i]);
	    } else {
		Files.delete(files[i].toPath());
	    }
	}
	Files.delete(f.toPath());
    }
}
