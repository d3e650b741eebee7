package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.util.ResourceManager;

import javax.swing.plaf.ComponentUI;

/**
* ComboToolBoxChooser.java
**/

public class ComboToolBoxChooser extends BaseToolBoxChooser {

    /**
    * Constructor
    **/
    public
    ComboToolBoxChooser() {
        super();
    }

    /**
    * Overrides the UI for this ToolBoxChooser
    *
    * @param ui the new UI delegate to use
    **/
    public void 
    overrideUI(ComponentUI ui) {
        if(ui instanceof ComboToolBoxChooserUI) {
            // Keep the given UI
        } else {
            ui = new ComboToolBoxChooserUI(this);
        }

        super.setUI(ui);
    }

    /**
    * Seeds the currently remote server
    *
    * @param server the remote server to seed
    **/
    public void
    seedRemoteServer(String server) {
        if(uiReference != null) {
            ComboToolBoxChooserUI instance = 
            (ComboToolBoxChooserUI)uiReference;

            instance.seedRemoteServer(server);
        }
    }

    /**
    * Sets the current runtime properties
    *
    * @param properties the runtime properties
    **/
    public void 
    setProperties(VConsoleProperties properties) {
        super.setProperties(properties);

        if(properties == null) {
            return;
        }

        String time = properties.getProperty("vconsole.networktimeout");

        if(uiReference != null) {
            ComboToolBoxChooserUI instance = 
            (ComboToolBoxChooserUI)uiReference;

            // Pass the timeout to the UI
            instance.setNetworkTimeout(Integer.parseInt(time));
        }
    }

    ////////////////////////////////////////////////////////
    // Test client driver
    ////////////////////////////////////////////////////////

    public static void
    main(String args[]) {
        ResourceManager.seed(true);

        ComboToolBoxChooser chooser = 
        new ComboToolBoxChooser();

        VConsoleProperties props = 
        VConsoleProperties.newInstance(".smc.properties");

        chooser.setProperties(props);
        int response = chooser.showOpenDialog(null);

        System.err.println("Result: "+response);

        System.err.println("Toolbox: "+
                           chooser.getToolBoxURL());

        // So long ...
        System.exit(0);
    }

}
