/*
 * File chooser for toolboxes that forces its UI to a LocalToolBoxChooserUI whatever UI it is
 * offered.
 */
package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.util.ResourceManager;

import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;

/**
 *   Toolbox chooser for the local filesystem, always using
 *   a LocalToolBoxChooserUI.
 */
public class LocalToolBoxChooser extends BaseToolBoxChooser {

    /**
     *   A hidden JFileChooser instance.
     */
    protected JFileChooser hiddenFC = null;

    /**
     * Any other UI, null included, is swapped for a new LocalToolBoxChooserUI bound to this
     * chooser.
     */
    public void overrideUI(ComponentUI ui) {
        if (!(ui instanceof LocalToolBoxChooserUI)) {
            ui = new LocalToolBoxChooserUI(this);
        }
        super.setUI(ui);
    }

    /**
     * Seeds resources with false, then shows an unparented open dialog and exits.
     */
    public static void main(String args[]) {
	ResourceManager.seed(false);
	LocalToolBoxChooser ltbc = new LocalToolBoxChooser();
	ltbc.showOpenDialog(null);
	System.exit(0);
    }

}
