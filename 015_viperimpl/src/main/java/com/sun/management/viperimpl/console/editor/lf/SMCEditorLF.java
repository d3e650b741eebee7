package com.sun.management.viperimpl.console.editor.lf;

import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.gui.lf.VDefaultLF;
import com.sun.management.viper.console.gui.lf.VHelpPane;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Top level component which uses menubars, toolbars, etc. and
 * a console navigator to present the GUI for the console editor.
 *
 */
public class SMCEditorLF extends VDefaultLF {

    //--------------------------------------------------------------------------------
    /**
     * Constructor - create an SMCEditorLF and associated components.
     *
     */
    public SMCEditorLF() {
        super();

        try {
            VDefaultLF.imageClass = Class.forName("com.sun.management.viperimpl.console.editor.lf.SMCEditorLF");

        } catch (Exception e) {
        }

        createComponents();
        layoutComponents();
    }


    //--------------------------------------------------------------------------------
    /**
     * Create platform specific menubar and add ConsoleActionListener.
     */
    protected void createMenuBar() {
        menuBar = new EditorMenuBar();
        menuBar.addConsoleActionListener(notifier);
        addLFConsoleActionListener(menuBar);
    }


    //--------------------------------------------------------------------------------
    /**
     * Create platform specific toolbar and add ConsoleActionListener.
     *
     */
    protected void createToolBar() {
        toolBar = new EditorToolBar();
        toolBar.addConsoleActionListener(notifier);
    }


    //--------------------------------------------------------------------------------
    /**
     * Layout subcomponents after creation, then request removal of
     * the eventPane as auxiliary component.
     *
     */
    protected void layoutComponents() {
        super.layoutComponents();

        notifyListeners(new VConsoleEvent(this, "vconsole.remauxcomponent", eventPane));

        validate();
        repaint();
    }


    //--------------------------------------------------------------------------------
    /**
     * Create platform specific navigator and add ConsoleActionListener.
     */
    protected void createNavigator() {
        consoleNavigator = new SMCEditorNavigator();
        consoleNavigator.addConsoleActionListener(notifier);
        addLFConsoleActionListener(consoleNavigator);
    }


    //--------------------------------------------------------------------------------
    /**
     * Create Help panel.
     */
    protected void createHelpPane() {
        helpPane = new VHelpPane();
        helpPane.setDefaultMessage(ImplResourceManager.getString("EditorHelp"));

        helpPane.addConsoleActionListener(notifier);
        addLFConsoleActionListener(helpPane);
    }


    public static void main(String[] args) {
        ResourceManager.seed(true);

        JDialog editor = new JDialog(new JFrame(), "test", true);
        SMCEditorLF el = new SMCEditorLF();

        el.setProperties(VConsoleProperties.newInstance());
        editor.getContentPane().add(el);
        editor.setSize(new Dimension(300, 200));
        editor.pack();
        editor.show();
        System.exit(0);
    }
}
