package com.sun.management.viperimpl.console.editor.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.gui.VConsoleNavigator;
import com.sun.management.viper.console.gui.VDefaultResultPane;
import com.sun.management.viperimpl.util.ImplResourceManager;

/**
 * Extension of VConsoleNavigator to override addTableView(),
 * use VDefaultResultPane for the table, and propagate its console events.
 *
 */
public class SMCEditorNavigator extends VConsoleNavigator {

    //--------------------------------------------------------------------------------
    /**
     * Create the default result pane with the editor welcome message,
     * forward its events to this navigator's listeners, then add the
     * table view.
     */
    protected void addTableView() {
        defResultPane = new VDefaultResultPane();
        defResultPane.setDefaultMessage(ImplResourceManager.getString("EditorWelcome"));
        defResultPane.addConsoleActionListener(new VConsoleActionListener() {
            public void consoleAction(VConsoleEvent evt) {
                SMCEditorNavigator.super.notifyListeners(evt);
            }
        }
        );

        super.addTableView();
    }
}
