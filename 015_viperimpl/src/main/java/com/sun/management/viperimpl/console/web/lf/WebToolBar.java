package com.sun.management.viperimpl.console.web.lf;

import com.sun.management.viper.console.gui.lf.VToolBar;

/**
 * Tool bar of the web console: the console's buttons without Save and
 * Save As, which a browser's page can't do (see WebMenuBar).
 */
public class WebToolBar extends VToolBar {

    protected void syncButtons() {
        super.syncButtons();
        remove(sconsoleButton);
        remove(saconsoleButton);
    }
}
