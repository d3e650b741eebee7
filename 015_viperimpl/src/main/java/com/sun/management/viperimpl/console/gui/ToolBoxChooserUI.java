package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.console.gui.VOptionPane;

/**
 * The UI of a ToolBoxChooser: it builds the chooser's panes and is told
 * by the chooser when to refresh them.
 *
 * @see ToolBoxChooser
 */
public interface ToolBoxChooserUI {

    /**
     * Gives the UI the option pane it shows in, for its title and help.
     */
    public void setOptionPane(VOptionPane pane);

    /**
     * Refreshes the toolboxes shown.
     */
    public void refreshDisplay();

    /**
     * Sets the text of the approve button of a custom chooser.
     */
    public void setApproveButtonText(String text);
}
