package com.sun.management.viper.console;

import javax.swing.tree.DefaultTreeModel;

/**
 * The data model of a console: the tree of scope nodes built from a
 * toolbox and the tools loaded into it, with the console properties it is
 * shown with. A console manager builds it and hands it to the console with
 * VConsole.setModel().
 */
public class VConsoleModel extends DefaultTreeModel {

    protected VConsoleProperties properties = null;

    /**
     * @param root the root of the scope tree, or null for an empty console
     */
    public VConsoleModel(VScopeNode root) {
        super(root);
    }

    public VConsoleProperties getProperties() {
        return properties;
    }

    public void setProperties(VConsoleProperties properties) {
        this.properties = properties;
    }
}
