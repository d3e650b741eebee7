/*
 * Collects a patch's fields through setters and renders them with formatString as the single line
 * described below. The six boolean flags are not stored here: formatString reads them from the
 * PatchPropertiesConfig at the moment it runs, so a config changed after being set shows its
 * current values. Setters may be called in any order or more than once, and the last value wins.
 */
package com.sun.wbem.solarisprovider.patch;

/**
 * What GetSpooledPatchInfo tells of a patch in a spool directory, handed
 * to the client as one line of fields separated by '|', each NAME=value:
 * <pre>
 * PatchID=111111-01|Architecture=sparc|SunOSRelease=5.9|Requires=IDS|
 * Incompatibles=IDS|Obsoletes=IDS|Packages=PKGS|SingleUserRecommended=false|
 * SingleUserRequired=false|RebootAfter=true|RebootImmediate=false|
 * ReconfigAfter=false|ReconfigImmediate=false
 * </pre>
 * (one line), the ids and packages separated by blanks.
 */
public class SpooledPatchData {

    /**
     * Each field except the first is preceded by SEP, so the line neither starts nor ends with a
     * separator.
     */
    private static final String SEP = "|";

    /**
     * Every text field starts as "" so a field whose setter was never called prints as "PatchID="
     * rather than "PatchID=null".
     */
    private String patchId = "";
    private String architecture = "";
    private String sunOsRelease = "";
    private String requires = "";
    /**
     * Printed under the label Incompatibles, not Conflicting.
     */
    private String conflicting = "";
    private String obsoletes = "";
    private String packages = "";
    /**
     * May stay null, and formatString then reports all six flags as false.
     */
    private PatchPropertiesConfig config;

    public void setPatchId(String patchId) {
	this.patchId = patchId;
    }

    public void setArchitecture(String architecture) {
	this.architecture = architecture;
    }

    public void setSunOsRelease(String sunOsRelease) {
	this.sunOsRelease = sunOsRelease;
    }

    public void setRequires(String requires) {
	this.requires = requires;
    }

    public void setConflicting(String conflicting) {
	this.conflicting = conflicting;
    }

    public void setObsoletes(String obsoletes) {
	this.obsoletes = obsoletes;
    }

    public void setPackages(String packages) {
	this.packages = packages;
    }

    public void setPatchPropertiesConfig(PatchPropertiesConfig config) {
	this.config = config;
    }

    /**
     * The line that describes the patch.
     */
    public String formatString() {
	StringBuffer sb = new StringBuffer();
	sb.append("PatchID=").append(patchId);
	sb.append(SEP).append("Architecture=").append(architecture);
	sb.append(SEP).append("SunOSRelease=").append(sunOsRelease);
	sb.append(SEP).append("Requires=").append(requires);
	sb.append(SEP).append("Incompatibles=").append(conflicting);
	sb.append(SEP).append("Obsoletes=").append(obsoletes);
	sb.append(SEP).append("Packages=").append(packages);
	// The null test short-circuits, so no getter is called without a config; append(boolean)
	// writes the text true or false, e.g. "SingleUserRecommended=false" when config is null.
	sb.append(SEP).append("SingleUserRecommended=")
	    .append(config != null && config.getSumRecommended());
	sb.append(SEP).append("SingleUserRequired=")
	    .append(config != null && config.getSumRequired());
	sb.append(SEP).append("RebootAfter=")
	    .append(config != null && config.getRebootAfter());
	sb.append(SEP).append("RebootImmediate=")
	    .append(config != null && config.getRebootImmediate());
	sb.append(SEP).append("ReconfigAfter=")
	    .append(config != null && config.getReconfigAfter());
	sb.append(SEP).append("ReconfigImmediate=")
	    .append(config != null && config.getReconfigImmediate());
	return sb.toString();
    }
}
