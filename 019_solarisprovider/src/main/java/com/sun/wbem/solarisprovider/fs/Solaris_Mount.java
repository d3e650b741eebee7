package com.sun.wbem.solarisprovider.fs;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMProviderException;

/**
 * The provider of Solaris_Mount, the NFS mounts of this system by mount
 * point (MountPoint), with the resource mounted (Resource, host:/directory)
 * and the other fields of a vfstab line (FsckDevice, FsType, FsckPass,
 * MountAtBoot, MountOptions). ShowExports(Host) tells the directories that
 * a host shares.
 * <p>
 * A stand-in for NFS on this system: a host shares with this system only
 * if it is this system, and it shares its whole file system (/). Mounting
 * host:/directory makes the mount point, which must be missing or an empty
 * directory, a symbolic link to the directory; unmounting makes it an
 * empty directory again. A mount point that is a symbolic link is a
 * mount. Mounting and unmounting need the right solaris.admin.fsmgr.write.
 */
public class Solaris_Mount extends FsProvider {

    private static final String RESOURCE = "Resource";
    private static final String FSCK_DEVICE = "FsckDevice";
    private static final String MOUNT_POINT = "MountPoint";
    private static final String FS_TYPE = "FsType";
    private static final String FSCK_PASS = "FsckPass";
    private static final String MOUNT_AT_BOOT = "MountAtBoot";
    private static final String MOUNT_OPTIONS = "MountOptions";
    private static final String SHOW_EXPORTS = "ShowExports";
    private static final String NFS = "nfs";

    /** The resource of each mount made here, by mount point. */
    private Hashtable resources = new Hashtable();

    public synchronized CIMObjectPath createInstance(CIMObjectPath op,
	CIMInstance ci) throws CIMException {
	provUtil.checkRights(FSMGR_WRITE_RIGHT, op);
	String resource = property(ci, RESOURCE);
	String mountPoint = property(ci, MOUNT_POINT);
	String fsType = property(ci, FS_TYPE);
	if (fsType == null || !fsType.equalsIgnoreCase(NFS)) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		FS_TYPE);
	}
	int colon = (resource == null) ? -1 : resource.indexOf(':');
	if (colon <= 0) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		RESOURCE);
	}
	if (mountPoint == null || !mountPoint.startsWith("/")) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		MOUNT_POINT);
	}
	String host = resource.substring(0, colon);
	String dir = resource.substring(colon + 1);
	if (!isThisSystem(host)) {
	    throw failure("The host " + host + " cannot be reached.");
	}
	if (!new File(dir).isDirectory()) {
	    throw failure(host + ":" + dir + ": No such directory");
	}
	Path mp = Paths.get(mountPoint);
	try {
	    if (Files.isSymbolicLink(mp)) {
		throw failure(mountPoint + " is busy: something is mounted there.");
	    }
	    if (Files.isDirectory(mp)) {
		String[] entries = mp.toFile().list();
		if (entries != null && entries.length > 0) {
		    throw failure(mountPoint + " is busy: it is not empty.");
		}
		Files.delete(mp);
	    } else if (Files.exists(mp)) {
		throw failure(mountPoint + " is not a directory.");
	    }
	    Files.createSymbolicLink(mp, Paths.get(dir));
	} catch (IOException e) {
	    throw failure(provUtil.writeLog(2, e));
	}
	resources.put(mountPoint, resource);
	return null;
    }

    public synchronized CIMInstance getInstance(CIMObjectPath op,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList, CIMClass cc)
	throws CIMException {
	String mountPoint = key(op, MOUNT_POINT);
	if (mountPoint == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		MOUNT_POINT);
	}
	Path mp = Paths.get(mountPoint);
	if (!Files.isSymbolicLink(mp)) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, mountPoint);
	}
	String target;
	try {
	    target = Files.readSymbolicLink(mp).toString();
	} catch (IOException e) {
	    throw failure(provUtil.writeLog(2, e));
	}
	String resource = (String)resources.get(mountPoint);
	if (resource == null || !resource.endsWith(":" + target)) {
	    resource = thisHost() + ":" + target;
	}
	CIMInstance ci = cc.newInstance();
	ci.setProperty(RESOURCE, new CIMValue(resource));
	ci.setProperty(FSCK_DEVICE, new CIMValue(""));
	ci.setProperty(MOUNT_POINT, new CIMValue(mountPoint));
	ci.setProperty(FS_TYPE, new CIMValue(NFS));
	ci.setProperty(FSCK_PASS, new CIMValue(""));
	ci.setProperty(MOUNT_AT_BOOT, new CIMValue("no"));
	ci.setProperty(MOUNT_OPTIONS, new CIMValue(""));
	return ci.filterProperties(propertyList, includeQualifiers,
				   includeClassOrigin);
    }

    public synchronized void deleteInstance(CIMObjectPath op)
	throws CIMException {
	provUtil.checkRights(FSMGR_WRITE_RIGHT, op);
	String mountPoint = key(op, MOUNT_POINT);
	if (mountPoint == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		MOUNT_POINT);
	}
	Path mp = Paths.get(mountPoint);
	if (!Files.isSymbolicLink(mp)) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, mountPoint);
	}
	try {
	    Files.delete(mp);
	    Files.createDirectory(mp);
	} catch (IOException e) {
	    throw failure(provUtil.writeLog(2, e));
	}
	resources.remove(mountPoint);
    }

    public CIMValue invokeMethod(CIMObjectPath op, String methodName,
	Vector inParams, Vector outParams) throws CIMException {
	if (!methodName.equalsIgnoreCase(SHOW_EXPORTS)) {
	    return null;
	}
	String host = parameter(inParams, 0);
	if (host == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		"Host");
	}
	if (!isThisSystem(host)) {
	    throw failure("The host " + host + " cannot be reached.");
	}
	Vector exports = new Vector();
	exports.addElement("/");
	outParams.addElement(new CIMValue(exports));
	return new CIMValue(new Integer(0));
    }

    private static CIMException failure(String message) {
	return new CIMProviderException("GENERAL_EXCEPTION", message);
    }

    private static String thisHost() throws CIMException {
	try {
	    return InetAddress.getLocalHost().getHostName();
	} catch (IOException e) {
	    throw failure(e.toString());
	}
    }

    /* Whether the host name or address names this system. */
    private static boolean isThisSystem(String host) {
	try {
	    InetAddress[] addrs = InetAddress.getAllByName(host);
	    for (int i = 0; i < addrs.length; i++) {
		if (addrs[i].isLoopbackAddress() || addrs[i].isAnyLocalAddress()
		    || NetworkInterface.getByInetAddress(addrs[i]) != null) {
		    return true;
		}
	    }
	} catch (IOException e) {
	}
	return false;
    }
}
