package com.sun.management.viper;

/**
 * What the console tells a tool about its setting, such as its
 * management scope (parameter "ToolContext.MGMTSCOPE").
 */
public interface ToolContext {

    /** The contexts a tool may run in: GUI application, terminal, applet. */
    public static final String[] ALL_TOOL_CONTEXTS = {
        "TC_APPLICATION_GUI", "TC_APPLICATION_NONGUI", "TC_APPLET_GUI"
    };

    public Object getParameter(String name);
}
