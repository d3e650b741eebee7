package com.sun.admin.patchmgr.common;

import java.io.Serializable;

/**
 * The operating system of a managed system: its SunOS release (such as
 * 5.9, Solaris_OperatingSystem.Version) and its version
 * (Solaris_OperatingSystem.OtherVersionDescription).
 */
public class SunOSInfo implements Serializable {

    private String release;
    private String version;

    public SunOSInfo(String release, String version) {
	this.release = release;
	this.version = version;
    }

    public String getSunOSRelease() {
	return release;
    }

    public String getSunOSVersion() {
	return version;
    }

    public String toString() {
	return "SunOS release: " + release + "\nSunOS version: " + version;
    }
}
