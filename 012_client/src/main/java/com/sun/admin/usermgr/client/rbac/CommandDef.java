package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.usermgr.common.ExecAttrObj;

/**
 * A command node of the command trees of the Rights Properties dialog:
 * the command's name, the directory it lies in, its description, and the
 * execution attributes the right gives it (null while it is not in the
 * right).
 */
class CommandDef {

    String name;
    String path = "";
    String description = "";
    ExecAttrObj execAttr = null;

    public CommandDef(String name) {
        this.name = name;
    }

    public ExecAttrObj getExecAttr() {
        return execAttr;
    }

    public void setExecAttr(ExecAttrObj execAttr) {
        this.execAttr = execAttr;
    }

    public String toString() {
        return name;
    }
}
