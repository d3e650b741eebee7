package com.sun.admin.fsmgr.client.WBEMClient;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.fsmgr.common.FsMgrMount;

import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;

/**
 * The client of the mounts and directories of a managed system, through
 * its CIM object manager: the mounts are the instances of Solaris_Mount
 * (by mount point), a directory is made by creating an instance of
 * Solaris_Directory, and the directories that a host shares are told by
 * Solaris_Mount's ShowExports. A failure is an AdminException with the
 * message of the object manager or provider.
 */
public class FsMgrMountClient {

    private static final String SOLARIS_MOUNT = "Solaris_Mount";
    private static final String SOLARIS_DIR = "Solaris_Directory";
    private static final String SHOW_EXPORTS = "ShowExports";

    private static final String NAME = "Name";
    private static final String RESOURCE = "Resource";
    private static final String FSCK_DEVICE = "FsckDevice";
    private static final String MOUNT_POINT = "MountPoint";
    private static final String FS_TYPE = "FsType";
    private static final String FSCK_PASS = "FsckPass";
    private static final String MOUNT_AT_BOOT = "MountAtBoot";
    private static final String MOUNT_OPTIONS = "MountOptions";

    private CIMClient cc = null;

    public FsMgrMountClient() {
    }

    public void init(CIMClient c) {
	cc = c;
    }

    /**
     * @param host a host
     * @return the directories that the host shares
     */
    public Vector showExports(String host) throws AdminException {
	try {
	    Vector in = new Vector();
	    Vector out = new Vector();
	    in.addElement(new CIMValue(host));
	    cc.invokeMethod(new CIMObjectPath(SOLARIS_MOUNT), SHOW_EXPORTS,
			    in, out);
	    return (Vector)((CIMValue)out.elementAt(0)).getValue();
	} catch (CIMException e) {
	    throw adminException(e);
	}
    }

    /**
     * Makes a directory (and its missing parents); a directory that is
     * already there is left as it is.
     */
    public void makeDirectory(String path) throws AdminException {
	try {
	    CIMInstance ci = new CIMInstance();
	    ci.setClassName(SOLARIS_DIR);
	    ci.setProperty(NAME, new CIMValue(path));
	    CIMObjectPath op = new CIMObjectPath(SOLARIS_DIR);
	    op.addKey(NAME, new CIMValue(path));
	    cc.createInstance(op, ci);
	} catch (CIMException e) {
	    throw adminException(e);
	}
    }

    /**
     * @return the mount of the resource at the mount point, or null if
     *         something else, or nothing, is mounted there
     */
    public FsMgrMount getMountEntry(String resource, String mountPoint)
	throws AdminException {
	CIMInstance ci;
	try {
	    CIMObjectPath op = new CIMObjectPath(SOLARIS_MOUNT);
	    op.addKey(MOUNT_POINT, new CIMValue(mountPoint));
	    ci = cc.getInstance(op, false, true, true, null);
	} catch (CIMException e) {
	    if (CIMException.CIM_ERR_NOT_FOUND.equals(e.getID())) {
		return null;
	    }
	    throw adminException(e);
	}
	if (!resource.equals(string(ci, RESOURCE))) {
	    return null;
	}
	return new FsMgrMount(string(ci, RESOURCE), string(ci, FSCK_DEVICE),
	    string(ci, MOUNT_POINT), string(ci, FS_TYPE), string(ci, FSCK_PASS),
	    string(ci, MOUNT_AT_BOOT), string(ci, MOUNT_OPTIONS));
    }

    /** Mounts a file system. */
    public void addMount(FsMgrMount mount) throws AdminException {
	try {
	    CIMInstance ci = new CIMInstance();
	    ci.setClassName(SOLARIS_MOUNT);
	    Vector props = new Vector();
	    props.addElement(new CIMProperty(RESOURCE,
		new CIMValue(mount.getResource())));
	    props.addElement(new CIMProperty(FSCK_DEVICE,
		new CIMValue(mount.getFsckDevice())));
	    props.addElement(new CIMProperty(MOUNT_POINT,
		new CIMValue(mount.getMountPoint())));
	    props.addElement(new CIMProperty(FS_TYPE,
		new CIMValue(mount.getFsType())));
	    props.addElement(new CIMProperty(FSCK_PASS,
		new CIMValue(mount.getFsckPass())));
	    props.addElement(new CIMProperty(MOUNT_AT_BOOT,
		new CIMValue(mount.getMountAtBoot())));
	    props.addElement(new CIMProperty(MOUNT_OPTIONS,
		new CIMValue(mount.getMountOptions())));
	    ci.setProperties(props);
	    cc.createInstance(mountPath(mount), ci);
	} catch (CIMException e) {
	    throw adminException(e);
	}
    }

    /** Unmounts the file system mounted at the mount's mount point. */
    public void removeMount(FsMgrMount mount) throws AdminException {
	try {
	    cc.deleteInstance(mountPath(mount));
	} catch (CIMException e) {
	    throw adminException(e);
	}
    }

    private static CIMObjectPath mountPath(FsMgrMount mount) {
	CIMObjectPath op = new CIMObjectPath(SOLARIS_MOUNT);
	op.addKey(MOUNT_POINT, new CIMValue(mount.getMountPoint()));
	return op;
    }

    private static String string(CIMInstance ci, String name) {
	CIMProperty p = ci.getProperty(name);
	if (p == null || p.getValue() == null) {
	    return "";
	}
	return String.valueOf(p.getValue().getValue());
    }

    /*
     * The message of a provider's GENERAL_EXCEPTION is its argument; any
     * other CIMException tells its id and arguments.
     */
    private static AdminException adminException(CIMException e) {
	Object[] params = e.getParams();
	if ("GENERAL_EXCEPTION".equals(e.getID()) && params != null
	    && params.length > 0 && params[0] != null) {
	    return new AdminException(params[0].toString());
	}
	return new AdminException(e.getLocalizedMessage());
    }
}
