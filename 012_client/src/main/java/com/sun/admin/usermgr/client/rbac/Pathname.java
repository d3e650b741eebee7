package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.usermgr.common.ExecAttrObj;

/**
 * A directory node of the command trees of the Rights Properties dialog:
 * the directory, its description, and the execution attributes the right
 * gives all its commands (null while it is not in the right as a whole).
 */
class Pathname {

    String path;
    String description = "";
    ExecAttrObj execAttr = null;

    public Pathname(String path) {
        this.path = path;
    }

    public ExecAttrObj getExecAttr() {
        return execAttr;
    }

    public void setExecAttr(ExecAttrObj execAttr) {
        this.execAttr = execAttr;
    }

    public String toString() {
        return path;
    }
}
