package com.sun.wbem.solarisprovider.usermgr.users;

/**
 * Which tables an add, delete or modify of an account could not change
 * after its passwd entry was changed.
 */
public class PartialSuccessObject {

    private boolean shadowFailed;
    private boolean groupFailed;
    private boolean autohomeFailed;
    private boolean userattrFailed;
    private boolean aliasFailed;
    private boolean projectFailed;

    public void setShadowFailed(boolean failed) {
	shadowFailed = failed;
    }

    public void setGroupFailed(boolean failed) {
	groupFailed = failed;
    }

    public void setAutohomeFailed(boolean failed) {
	autohomeFailed = failed;
    }

    public void setUserattrFailed(boolean failed) {
	userattrFailed = failed;
    }

    public void setAliasFailed(boolean failed) {
	aliasFailed = failed;
    }

    public void setProjectFailed(boolean failed) {
	projectFailed = failed;
    }
}
