/*
 * Holds one patch's data, filled through setters and read back through getters, and turns it into
 * the patchadd command line that installs the patch. Fields start with defaults: empty vectors for
 * the obsoletes, requires, incompatibles and packages lists, the Solaris target OS, and file
 * backup on. patchAddCmd reads patchName, patchDirName and backoutDir, so set those before calling
 * it.
 */
package com.sun.wbem.solarisprovider.patch;

import java.io.File;
import java.util.Vector;

import javax.wbem.cim.CIMDateTime;

/**
 * A patch of the system: an installed one as the patch list and its README
 * describe it, or one to install from a directory (PatchDirectoryName,
 * holding the patch's directory or its jar).
 */
public class SolarisPatchObj {

    /**
     * The first element of every command that patchAddCmd builds; backoutOpt and the backout
     * directory follow it only when one is set.
     */
    private static final String patchaddCmd = "/usr/sbin/patchadd"; //NOI18N
    private static final String backoutOpt = "-B"; //NOI18N
    /** CIM's TargetOperatingSystem value of Solaris. */
    private static final int SOLARIS_OS = 29;

    private String patchName;
    private String patchDirName;
    /**
     * Both null and "" mean no backout directory, so patchAddCmd leaves out -B.
     */
    private String backoutDir;
    private Vector obsoletes = new Vector();
    private Vector requires = new Vector();
    private Vector incompatibles = new Vector();
    private Vector packages = new Vector();
    private String description;
    private int targetOS = SOLARIS_OS;
    private CIMDateTime installDate;
    private CIMDateTime releaseDate;
    private String architecture;
    private String solRelease;
    private String sunOSRelease;
    /**
     * True until setBackUpFiles changes it.
     */
    private boolean backUpFiles = true;
    /** Not known for an installed patch: the CIM class defaults stand. */
    private PatchPropertiesConfig patchPropertiesConfig;

    /**
     * The patchadd command that installs this patch from
     * PATCHDIR/PATCHNAME, saving its backout data in the backout
     * directory when one is set.
     */
    public String[] patchAddCmd() {
	// Example: with backoutDir "/var/bk", patchDirName "/tmp/p" and patchName "P" on Solaris, the
	// result is {"/usr/sbin/patchadd", "-B", "/var/bk", "/tmp/p/P"}; with no backout directory it
	// is just {"/usr/sbin/patchadd", "/tmp/p/P"}.
	Vector cmd = new Vector();
	cmd.addElement(patchaddCmd);
	if (backoutDir != null && backoutDir.length() > 0) {
	    cmd.addElement(backoutOpt);
	    cmd.addElement(backoutDir);
	}
	cmd.addElement(patchDirName + File.separator + patchName);
	// The array passed in has the exact size, so toArray fills that array and returns it, and the
	// cast to String[] holds.
	return (String[]) cmd.toArray(new String[cmd.size()]);
    }

    public String getPatchName() {
	return patchName;
    }

    public void setPatchName(String patchName) {
	this.patchName = patchName;
    }

    public String getPatchDirName() {
	return patchDirName;
    }

    public void setPatchDirName(String patchDirName) {
	this.patchDirName = patchDirName;
    }

    public String getBackoutDir() {
	return backoutDir;
    }

    public void setBackoutDir(String backoutDir) {
	this.backoutDir = backoutDir;
    }

    /**
     * Returns the stored Vector itself, so a caller's changes to it show in this object; the list
     * setters likewise keep the Vector they are given.
     */
    public Vector getObsoletes() {
	return obsoletes;
    }

    public void setObsoletes(Vector obsoletes) {
	this.obsoletes = obsoletes;
    }

    public Vector getRequires() {
	return requires;
    }

    public void setRequires(Vector requires) {
	this.requires = requires;
    }

    public Vector getIncompatibles() {
	return incompatibles;
    }

    public void setIncompatibles(Vector incompatibles) {
	this.incompatibles = incompatibles;
    }

    public Vector getPackages() {
	return packages;
    }

    public void setPackages(Vector packages) {
	this.packages = packages;
    }

    public String getDescription() {
	return description;
    }

    public void setDescription(String description) {
	this.description = description;
    }

    /**
     * No setter changes targetOS, so this is always SOLARIS_OS.
     */
    public int getTargetOS() {
	return targetOS;
    }

    public CIMDateTime getInstallDate() {
	return installDate;
    }

    public void setInstallDate(CIMDateTime installDate) {
	this.installDate = installDate;
    }

    public CIMDateTime getReleaseDate() {
	return releaseDate;
    }

    public void setReleaseDate(CIMDateTime releaseDate) {
	this.releaseDate = releaseDate;
    }

    public String getArchitecture() {
	return architecture;
    }

    public void setArchitecture(String architecture) {
	this.architecture = architecture;
    }

    public String getSolRelease() {
	return solRelease;
    }

    public void setSolRelease(String solRelease) {
	this.solRelease = solRelease;
    }

    public String getSunOSRelease() {
	return sunOSRelease;
    }

    public void setSunOSRelease(String sunOSRelease) {
	this.sunOSRelease = sunOSRelease;
    }

    public boolean getBackUpFiles() {
	return backUpFiles;
    }

    public void setBackUpFiles(boolean backUpFiles) {
	this.backUpFiles = backUpFiles;
    }

    public PatchPropertiesConfig getPatchPropertiesConfig() {
	return patchPropertiesConfig;
    }
}
