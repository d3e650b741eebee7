package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.gui.VContainer;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.Component;
import java.awt.Frame;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;

/**
* BaseToolBoxChooser.java
**/

public class BaseToolBoxChooser extends VOptionPane implements ToolBoxChooser {

    // The currently open toolbox
    protected URL toolBoxURL = null;

    // The UI class associated with this toolbox chooser
    protected ToolBoxChooserUI uiReference = null;

    // The runtime properties from viper
    protected VConsoleProperties properties = null;

    // Save away the text of an approve button if any
    protected String approveButtonText = null;

    // Are we an OPEN (0), SAVE (1) or CUSTOM (2) chooser?
    protected int dialogType = 0;

    // Whatever was selected, or -1?
    protected int returnValue = -1;

    // The dialog that wraps this chooser
    protected VDialog dialog = null;

    /**
    * Constructor
    **/
    public
    BaseToolBoxChooser() {
        // Change the UI
        overrideUI(null);
    }

    /**
    * Set the busy state of the panel
    *
    * @param flag The state of the panel
    **/
    public void 
    showBusyState(boolean flag) {
        if(container instanceof VContainer) {
            ((VContainer)container).showBusyState(flag);
        }
    }

    /**
    * Sets the current runtime properties
    *
    * @param properties the runtime properties
    **/
    public void 
    setProperties(VConsoleProperties properties) {
        this.properties = properties;
    }

    /**
    * Gets the current runtime properties
    *
    * @return whatever properties were set
    **/
    public VConsoleProperties
    getProperties() {
        return properties;
    }

    /**
    * Replaces the current UI with the specified UI
    *
    * @param ui the new UI to use
    **/
    public void 
    overrideUI(ComponentUI ui) {
        super.setUI(ui);
    }

    /**
    * Gets the currently selected toolbox
    *
    * @return a URL containing the selected toolbox
    **/
    public URL
    getToolBoxURL() {
        return toolBoxURL;
    }

    /**
    * Sets the currently selected toolbox
    *
    * @param toolBoxURL the selected toolbox
    **/
    public void 
    setToolBoxURL(URL toolBoxURL) {
        this.toolBoxURL = toolBoxURL;
    }

    /**
    * Attaches a UI class to this chooser
    *
    * @param uiReference a toolbox chooser UI
    **/
    public void 
    setUIReference(ToolBoxChooserUI uiReference) {
        this.uiReference = uiReference;

        if(this.uiReference != null) {
            this.uiReference.setOptionPane(this);
        }
    }

    /**
    * Refresh the currently available toolboxes
    **/
    public void 
    refreshDisplay() {
        // Reset our toolbox
        setToolBoxURL(null);

        if(uiReference != null) {
            uiReference.refreshDisplay();
        }
    }

    /**
    * Brings up a toolbox chooser set to open a toolbox
    *
    * @param parent the parent component
    * @return either -1 (cancel) or 0 (approve)
    **/
    public int
    showOpenDialog(Component parent) {
        // Set the type of toolbox dialog to open
        setDialogType(0);

        // Show the open
        return showDialog(parent, null);
    }

    /**
    * Brings up a toolbox chooser set to save a toolbox
    *
    * @param parent the parent component
    * @return either -1 (cancel) or 0 (approve)
    **/
    public int
    showSaveDialog(Component parent) {
        // Set the type of toolbox dialog to save
        setDialogType(1);

        // Show the save
        return showDialog(parent, null);
    }

    /**
    * Brings up a toolbox chooser using a custom approve button
    * to process the chooser selection
    *
    * @param parent the parent component
    * @param approveButtonText the approve button text, or null
    * @return either -1 (cancel) or 0 (approve)
    **/
    public int
    showDialog(Component parent, String approveButtonText) {
        if(uiReference != null) {
            uiReference.refreshDisplay();
        }

        if(approveButtonText != null) {
            setApproveButtonText(approveButtonText);
            setDialogType(2);
        }

        Frame f = (parent instanceof Frame ? (Frame)parent :
                   (Frame)SwingUtilities.getAncestorOfClass(frameClass == null ? 
                                                            (frameClass = classForName("java.awt.Frame")) : 
                                                            frameClass, parent));

        dialog = new VDialog(f, null, true);
        returnValue = -1;

        // Place this pane into the dialog
        setContainer(dialog);

        // Show the dialog
        showCenter(null);
        dialog.dispose();

        return returnValue;
    }

    /**
    * Cheesy test client to handle the ToolBoxChooser UI
    *
    * @param args an array of ... arguments
    **/
    public static void
    main(String args[]) {
        BaseToolBoxChooser chooser = 
        new BaseToolBoxChooser();

        chooser.showOpenDialog(null);

        // Exit now ...
        System.exit(0);
    }

    /**
    * Approves the selected toolbox, if appropriate
    **/
    public void 
    approveSelection() {
        returnValue = 0;

        // Hide the dialog
        if(dialog != null) {
            dialog.setVisible(false);
        }
    }

    /**
    * Cancels the current toolbox selection
    **/
    public void 
    cancelSelection() {
        returnValue = -1;

        // Hide the dialog
        if(dialog != null) {
            dialog.setVisible(false);
        }
    }

    /**
    * Sets the approve button text for the chooser pane
    *
    * @param text the key text to use
    **/
    protected void
    setApproveButtonText(String text) {
        if(uiReference != null) {
            uiReference.setApproveButtonText(text);
        }
    }

    /**
    * Sets the type of toolbox dialog to open
    *
    * @param dialogType one of the dialog types
    **/
    public void 
    setDialogType(int dialogType) {
        if(this.dialogType == dialogType) {
            return;
        }

        switch(dialogType) {
            case 0:
            case 1:
            case 2:
                this.dialogType = dialogType;
        }
    }

    /**
    * Gets the current dialog type of toolbox to open
    *
    * @return the dialog type set prior to display
    **/
    public int
    getDialogType() {
        return dialogType;
    }

    //////////////////////////////////////////////
    // Bootstrap utility
    //////////////////////////////////////////////

    static Class frameClass;

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException x) {
            // Convert an unexpected exception into an error
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

}
