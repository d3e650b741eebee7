/*
 * Console navigator that prepares a default result pane with a welcome message before the
 * inherited table view is added.
 */
package com.sun.management.viperimpl.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.gui.VConsoleNavigator;
import com.sun.management.viper.console.gui.VDefaultResultPane;
import com.sun.management.viperimpl.util.ImplResourceManager;

public class SMCNavigator extends VConsoleNavigator {
       protected void addTableView() {
               // Install the SMC welcome pane before the default table view is added
               defResultPane = new VDefaultResultPane() ;
               defResultPane.setDefaultMessage(ImplResourceManager.getString("SMCWelcome")) ;
               defResultPane.addConsoleActionListener(new VConsoleActionListener() {
                       public void consoleAction(VConsoleEvent evt) {
                               // SMCNavigator.super is required because a plain super inside the
                               // anonymous listener would refer to that listener's own superclass,
                               // not to VConsoleNavigator; the welcome pane's events therefore
                               // reach this navigator's listeners.
                               SMCNavigator.super.notifyListeners(evt) ;
                       }
               }) ;

               super.addTableView() ;
        }
}
