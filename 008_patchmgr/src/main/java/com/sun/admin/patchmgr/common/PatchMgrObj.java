/*
 * Serializable holder of one patch's fields. It starts with empty strings and lists, null dates
 * and configuration, and backups on. Setters store the given objects and getters return those same
 * objects, so a Vector passed in or returned is shared with the caller. PreVerifyProcess reads the
 * name, obsoletes and incompatibles of installed patches when it checks a patch to add.
 */
package com.sun.admin.patchmgr.common;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * A patch as the patch tools handle it: an installed patch as the
 * Solaris_Patch provider describes it, or a patch to add (its id, the
 * directory it is taken from and the directory that keeps its backout
 * data) or to remove (its id).
 */
public class PatchMgrObj implements Serializable {

    /**
     * PreVerifyProcess calls equals on this name, so it must not be null.
     */
    private String patchName = "";
    private String patchDirName = "";
    private String backoutDir = "";
    /**
     * PreVerifyProcess treats an id here as also covering that patch's earlier revisions:
     * obsoleting 100100-02 also obsoletes 100100-01.
     */
    private Vector obsoletes = new Vector();
    private Vector packages = new Vector();
    private Vector requires = new Vector();
    /**
     * PreVerifyProcess treats an id here as also covering later revisions of that patch: 100100-02
     * here also excludes 100100-03.
     */
    private Vector incompatibles = new Vector();
    private String description = "";
    /**
     * Both dates stay null until set, and toString then prints "null".
     */
    private Date installDate = null;
    private Date releaseDate = null;
    private String architecture = "";
    /**
     * Set and printed by toString, but no getter returns it.
     */
    private String solRelease = "";
    private String sunOSRelease = "";
    /**
     * Defaults to true, the same value that setBackUpFiles gives for null.
     */
    private boolean backUpFiles = true;
    /**
     * Null unless a configuration is set.
     */
    private PatchPropertiesConfig patchPropertiesConfig = null;

    public PatchMgrObj() {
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

    public Vector getObsoletes() {
	return obsoletes;
    }

    /**
     * The Vector is stored as given, so later changes by the caller show here.
     */
    public void setObsoletes(Vector obsoletes) {
	this.obsoletes = obsoletes;
    }

    public Vector getPackages() {
	return packages;
    }

    public void setPackages(Vector packages) {
	this.packages = packages;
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

    public String getDescription() {
	return description;
    }

    public void setDescription(String description) {
	this.description = description;
    }

    public Date getInstallDate() {
	return installDate;
    }

    public void setInstallDate(Date installDate) {
	this.installDate = installDate;
    }

    public Date getReleaseDate() {
	return releaseDate;
    }

    public void setReleaseDate(Date releaseDate) {
	this.releaseDate = releaseDate;
    }

    public String getArchitecture() {
	return architecture;
    }

    public void setArchitecture(String architecture) {
	this.architecture = architecture;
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

    /**
     * @return whether the patch kept the files it replaced, so that it can
     *         be backed out
     */
    public boolean getBackUpFiles() {
	return backUpFiles;
    }

    public void setBackUpFiles(Boolean backUpFiles) {
	// Only an explicit FALSE turns backups off: null gives true, Boolean.FALSE gives false.
	this.backUpFiles = (backUpFiles == null) || backUpFiles.booleanValue();
    }

    public PatchPropertiesConfig getPatchPropertiesConfig() {
	return patchPropertiesConfig;
    }

    public void setPatchPropertiesConfig(PatchPropertiesConfig config) {
	this.patchPropertiesConfig = config;
    }

    /**
     * One labelled field per line after the first; the lists print in Vector's own form, and
     * backUpFiles and the properties configuration are left out.
     */
    public String toString() {
	return "Patch: " + patchName
	    + "\n\tDescription: " + description
	    + "\n\tPackages: " + packages
	    + "\n\tRequires: " + requires
	    + "\n\tObsoletes: " + obsoletes
	    + "\n\tIncompatibles: " + incompatibles
	    + "\n\tArchitecture: " + architecture
	    + "\n\tSolaris release: " + solRelease
	    + "\n\tSunOS release: " + sunOSRelease
	    + "\n\tRelease date: " + releaseDate
	    + "\n\tInstall date: " + installDate
	    + "\n\tBackout directory: " + backoutDir;
    }
}
