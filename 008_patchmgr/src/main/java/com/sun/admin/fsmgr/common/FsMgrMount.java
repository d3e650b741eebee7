package com.sun.admin.fsmgr.common;

import java.io.Serializable;

/**
 * A mount of a file system, with the fields of a vfstab line: the resource
 * to mount (for NFS, host:/directory), the device that fsck checks, the
 * mount point, the file system type, the fsck pass, whether it is mounted
 * at boot ("yes" or "no") and the mount options.
 */
public class FsMgrMount implements Serializable {

    private String resource;
    private String fsckDevice;
    private String mountPoint;
    private String fsType;
    private String fsckPass;
    private String mountAtBoot;
    private String mountOptions;

    public FsMgrMount(String resource, String fsckDevice, String mountPoint,
		      String fsType, String fsckPass, String mountAtBoot,
		      String mountOptions) {
	this.resource = resource;
	this.fsckDevice = fsckDevice;
	this.mountPoint = mountPoint;
	this.fsType = fsType;
	this.fsckPass = fsckPass;
	this.mountAtBoot = mountAtBoot;
	this.mountOptions = mountOptions;
    }

    public String getResource() {
	return resource;
    }

    public String getFsckDevice() {
	return fsckDevice;
    }

    public String getMountPoint() {
	return mountPoint;
    }

    public String getFsType() {
	return fsType;
    }

    public String getFsckPass() {
	return fsckPass;
    }

    public String getMountAtBoot() {
	return mountAtBoot;
    }

    public String getMountOptions() {
	return mountOptions;
    }
}
