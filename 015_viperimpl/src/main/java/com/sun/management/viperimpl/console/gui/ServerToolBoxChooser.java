/*
 * Wraps BaseToolBoxChooser so that its UI is a ServerToolBoxChooserUI, and forwards server-related
 * settings to that UI. Settings reach the UI only when uiReference is non-null. The
 * limited-network-access flag is also kept in the access field so it can be read back.
 * setProperties lets the base class take the properties first, then passes the network timeout on,
 * and main opens the chooser as a standalone dialog.
 */
package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.util.ResourceManager;

import javax.swing.plaf.ComponentUI;

/**
 * ToolBox chooser that relies on BaseToolBoxChooser and ServerToolBoxChooserUI.
 *
 * @see ServerToolBoxChooserUI
 */
public class ServerToolBoxChooser extends BaseToolBoxChooser {
    /**
     * Flag passed to the UI as the limited network access setting.
     */
    protected boolean access = true ;

    /**
     * Overrides the user interface.
     *
     * @param newUI New UI for this component.
     */
    public void overrideUI(ComponentUI newUI) {
        // Any other UI, including null, fails the instanceof test and is replaced by a new
        // ServerToolBoxChooserUI bound to this chooser.
        if (newUI instanceof ServerToolBoxChooserUI) {
            super.setUI(newUI) ;
        } else {
            super.setUI(new ServerToolBoxChooserUI(this)) ;
        }
    }

    public void seedRemoteServer(String remoteServer) {
        if (uiReference != null && uiReference instanceof ServerToolBoxChooserUI) {
             ((ServerToolBoxChooserUI)uiReference).seedServer(remoteServer) ;
        }
    }

    public void setLimitedNetworkAccess(boolean access) {
        // Stored before the UI check, so getLimitedNetworkAccess returns the last value set even
        // when no UI is installed yet.
        this.access = access ;

        if (uiReference != null && uiReference instanceof ServerToolBoxChooserUI) {
            ((ServerToolBoxChooserUI)uiReference).setLimitedNetworkAccess(this.access) ;
        }
    }

    public boolean getLimitedNetworkAccess() {
        return access ;
    }

    public void setProperties(VConsoleProperties props) {
        super.setProperties(props) ;

        if (props == null) {
            return ;
        }

        String timeout = props.getProperty("vconsole.networktimeout") ;

        if (uiReference != null) {
            ((ServerToolBoxChooserUI)uiReference).setNetworkTimeout(Integer.parseInt(timeout)) ;
        }
    }

    public static void main(String args[]) {
        ResourceManager.seed(true) ;
        ServerToolBoxChooser chooser = new ServerToolBoxChooser() ;

        chooser.setProperties(VConsoleProperties.newInstance(".smc.properties")) ;
        chooser.showOpenDialog(null) ;

        System.exit(0) ;
    }
}
