package com.sun.admin.sysinfo.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class implements the ActionListener interface for app menu items.
 */
public class SysInfoActionsListener implements ActionListener {

    public static final String ABOUT = "About";
    public static final String REFRESH = "Refresh";
    public static final String DATETIME = "DateTime";

    private boolean isUserAction;

    private VSysInfo theApp;
    private Content content = null;

    public SysInfoActionsListener(VSysInfo theApp) {
        this(theApp, true);
    }

    public SysInfoActionsListener(VSysInfo theApp, boolean isUserAction) {
        this.theApp = theApp;
        this.isUserAction = isUserAction;
    }

    /**
     * Invoked when an action occurs.
     * @param e event generated from pressing button or selecting menu item
     */
    public void actionPerformed(ActionEvent e) {
        if (isUserAction && theApp.isWaitOn()) {
            return;
        }
        String arg = e.getActionCommand();
        if (arg.compareTo(ABOUT) == 0) {
            theApp.aboutTool();
        } else if (arg.compareTo(REFRESH) == 0) {
            theApp.getContent().refresh();
        } else if (arg.compareTo(DATETIME) == 0 && theApp.getDateTimeEnabled()) {
            theApp.getContent().dateTime();
        }
    }
}
