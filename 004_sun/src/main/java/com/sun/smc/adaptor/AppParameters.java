/*
 * Serializable holder for an executable and its argument string, both null until set through the
 * two-argument constructor or the setters.
 */
package com.sun.smc.adaptor;

import java.io.Serializable;

public class AppParameters implements Serializable {

    /* Define the current serial version of this object */
    static final long serialVersionUID = -7898159040218129405L;


    private String exe = null;
    private String args = null;

    public AppParameters() {
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public AppParameters(String exe, String args) {
        this.setExe(exe);
        this.setArgs(args);
    }

    public String getExe() {
        return exe;
    }

    public void setExe(String exe) {
        this.exe = exe;
    }
}
