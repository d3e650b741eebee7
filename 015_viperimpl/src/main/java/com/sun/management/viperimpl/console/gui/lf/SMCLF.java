/*
 * Look and feel that supplies an SMCNavigator and a VHelpPane with its own default message to
 * VDefaultLF. The constructor sets imageClass to this class and ignores a lookup failure, then
 * creates and lays out the components. Each created part sends its events to the notifier and is
 * registered to receive look-and-feel console actions.
 */
package com.sun.management.viperimpl.console.gui.lf;

import com.sun.management.viper.console.gui.lf.VDefaultLF;
import com.sun.management.viper.console.gui.lf.VHelpPane;
import com.sun.management.viperimpl.util.ImplResourceManager;

/**
 * Solaris Management Console Look and Feel.
 */
public class SMCLF extends VDefaultLF {
     public SMCLF() {
          super() ;

          try {
               imageClass = Class.forName("com.sun.management.viperimpl.console.gui.lf.SMCLF") ;
          } catch (Exception e) {
          }

          createComponents() ;
          layoutComponents() ;
     }

     protected void createNavigator() {
        consoleNavigator = new SMCNavigator() ;
        consoleNavigator.addConsoleActionListener(notifier) ;
        addLFConsoleActionListener(consoleNavigator) ;
     }

     protected void createHelpPane() {
          helpPane = new VHelpPane() ;
          helpPane.setDefaultMessage(ImplResourceManager.getString("SMCHelp")) ;
          helpPane.addConsoleActionListener(notifier) ;
          addLFConsoleActionListener(helpPane) ;
     }
}
