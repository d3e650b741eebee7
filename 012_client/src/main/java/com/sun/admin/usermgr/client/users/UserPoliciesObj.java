/*
 * A serializable holder for one user's policy choices: the default template name and flags for
 * removing the home directory and mailbox when a user is deleted. UserPoliciesDlg fills it from
 * its controls and stores and restores it through the persistence agent.
 */
package com.sun.admin.usermgr.client.users;

import java.io.Serializable;

public class UserPoliciesObj implements Serializable {

    /**
     * Null in a fresh object, and a null value makes the dialog leave its combo selection
     * unchanged.
     */
    String defaultUserTemplateName;
    boolean remHomeDir;
    boolean remMailbox;

    public UserPoliciesObj() {
    }

    public void setDefaultUserTemplateName(String defaultUserTemplateName) {
        this.defaultUserTemplateName = defaultUserTemplateName;
    }

    public String getDefaultUserTemplateName() {
        return this.defaultUserTemplateName;
    }


    public void setRemHomeDir(boolean remHomeDir) {
        this.remHomeDir = remHomeDir;
    }

    public boolean getRemHomeDir() {
        return this.remHomeDir;
    }

    public void setRemMailbox(boolean remMailbox) {
        this.remMailbox = remMailbox;
    }

    public boolean getRemMailbox() {
        return this.remMailbox;
    }

}
