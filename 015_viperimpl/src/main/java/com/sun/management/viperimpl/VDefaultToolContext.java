package com.sun.management.viperimpl;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;

import java.util.Properties;

/**
 * The context a console gives a tool it loads: the management scope the
 * tool works in (parameter "ToolContext.MGMTSCOPE"), the parameters the
 * toolbox sets for the tool, and the properties of the tool's bean.
 */
public class VDefaultToolContext implements ToolContext {

    // Context the console runs the tool in (one of ALL_TOOL_CONTEXTS)
    protected String context = null;

    // Management scope of the tool
    protected AdminMgmtScope scope = null;

    // Parameters of the tool in the toolbox
    protected Properties parameters = null;

    // Properties of the tool's bean
    protected Properties properties = null;

    public VDefaultToolContext(String context, AdminMgmtScope scope,
                               Properties parameters, Properties properties) {
        this.context = context;
        this.scope = scope;
        this.parameters = parameters;
        this.properties = properties;
    }

    /**
     * Returns the management scope for "ToolContext.MGMTSCOPE"; any other
     * name is looked up in the toolbox parameters, then in the bean's
     * properties.
     *
     * @return the value, or null if neither holds the name
     */
    public Object getParameter(String name) {
        if (name == null)
            return null;
        if (name.equals("ToolContext.MGMTSCOPE"))
            return scope;
        Object value = null;
        if (parameters != null)
            value = parameters.getProperty(name);
        if (value == null && properties != null)
            value = properties.getProperty(name);
        return value;
    }
}
