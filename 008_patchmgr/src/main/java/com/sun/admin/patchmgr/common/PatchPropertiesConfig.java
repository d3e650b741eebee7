package com.sun.admin.patchmgr.common;

import java.io.Serializable;

/**
 * How a patch wants to be installed or backed out: in single-user mode,
 * with a reboot or a reconfiguration reboot after it or at once; or that
 * its properties could not be recognized.
 */
public class PatchPropertiesConfig implements Serializable {

    private boolean sumRecommended;
    private boolean sumRequired;
    private boolean rebootAfter;
    private boolean rebootImmediate;
    private boolean reconfigAfter;
    private boolean reconfigImmediate;
    private boolean unrecognizable;

    public PatchPropertiesConfig(boolean sumRecommended, boolean sumRequired,
	boolean rebootAfter, boolean rebootImmediate, boolean reconfigAfter,
	boolean reconfigImmediate, boolean unrecognizable) {
	this.sumRecommended = sumRecommended;
	this.sumRequired = sumRequired;
	this.rebootAfter = rebootAfter;
	this.rebootImmediate = rebootImmediate;
	this.reconfigAfter = reconfigAfter;
	this.reconfigImmediate = reconfigImmediate;
	this.unrecognizable = unrecognizable;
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

    public boolean getUnrecognizable() {
	return unrecognizable;
    }
}
