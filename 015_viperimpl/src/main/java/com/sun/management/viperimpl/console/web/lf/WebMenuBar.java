package com.sun.management.viperimpl.console.web.lf;

import com.sun.management.viper.console.gui.lf.VMenuBar;

import javax.swing.JMenu;

/**
 * Menu bar of the web console. The console runs in a browser's page,
 * which can neither keep a toolbox on the local disk nor end the
 * browser's program, so the Console menu offers only the toolboxes of
 * the server and the preferences: no Save, Save As or Exit.
 */
public class WebMenuBar extends VMenuBar {

    protected void syncConsoleMenu() {
        JMenu m = menuSet[CONSOLEINDEX];
        m.removeAll();
        m.add(consoleItems[0]);
        m.addSeparator();
        m.add(consoleItems[3]);
        addToolItems(CONSOLEINDEX);
    }
}
