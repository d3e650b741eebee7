package com.sun.smc.appbean;

import com.sun.smc.adaptor.AppParameters;

import java.io.Serializable;

/**
 * A legacy application (an X application, a command line, an HTML page
 * or another console) as a bean: a legacy application's class extends it
 * and sets the fields in its constructor. The type is one of TypeEditor's
 * codes (1000 X application, 1100 command line, 1300 HTML, 1400 console)
 * and the category one of CategoryEditor's.
 */
public class LegacyAppBean implements Serializable {

    static final long serialVersionUID = 5326148937266018842L;

    protected String name = "";
    protected int type = 1000;
    protected int category = 0;
    protected String perm = null;
    protected String command = "";
    protected AppParameters params = new AppParameters("", "");

    public LegacyAppBean() {
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getCategory() {
        return category;
    }

    /**
     * Returns the authorization the application needs, or null.
     */
    public String getPerm() {
        return perm;
    }

    public String getCommand() {
        return command;
    }

    public AppParameters getParams() {
        return params;
    }
}
