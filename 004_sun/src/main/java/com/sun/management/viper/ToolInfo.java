package com.sun.management.viper;

/**
 * What the repository records for a tool.
 */
public interface ToolInfo extends ComponentInfo {

    public String getClassName();

    public String getHelpBaseName();

    public String getAPIVersion();

    public String[] getParameterList();

    /** Management scope types the tool works in, such as "file". */
    public String[] getSupportedScopes();

    /** Tool contexts the tool runs in (ToolContext.ALL_TOOL_CONTEXTS). */
    public String[] getSupportedContexts();

    public String[] getPreferredConfigTypes();
}
