package com.sun.wbem.solarisprovider.patch;

/**
 * How a patch wants to be installed, from the properties its packages
 * give (SUNW_PATCH_PROPERTIES, see PatchPkgInfo): in single-user mode,
 * with a reboot or a reconfiguration reboot after it or at once.
 */
public class PatchPropertiesConfig {

    private boolean sumRecommended;
    private boolean sumRequired;
    private boolean rebootAfter;
    private boolean rebootImmediate;
    private boolean reconfigAfter;
    private boolean reconfigImmediate;

    public PatchPropertiesConfig(boolean sumRecommended, boolean sumRequired,
	boolean rebootAfter, boolean rebootImmediate, boolean reconfigAfter,
	boolean reconfigImmediate) {
	this.sumRecommended = sumRecommended;
	this.sumRequired = sumRequired;
	this.rebootAfter = rebootAfter;
	this.rebootImmediate = rebootImmediate;
	this.reconfigAfter = reconfigAfter;
	this.reconfigImmediate = reconfigImmediate;
    }

    public boolean getSumRecommended() {
	return sumRecommended;
    }

    public boolean getSumRequired() {
	return sumRequired;
    }

    public boolean getRebootAfter() {
	return rebootAfter;
    }

    public boolean getRebootImmediate() {
	return rebootImmediate;
    }

    public boolean getReconfigAfter() {
	return reconfigAfter;
    }

    public boolean getReconfigImmediate() {
	return reconfigImmediate;
    }
}
