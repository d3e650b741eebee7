package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.console.VConsoleProperties;

import java.awt.Component;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * A pane that lets the user choose a toolbox to open or a place to save
 * one. Its UI (a ToolBoxChooserUI) fills the content and button panes,
 * reports the toolbox the user picks with setToolBoxURL and ends the
 * choice with approveSelection or cancelSelection.
 *
 * @see BaseToolBoxChooser
 */
public interface ToolBoxChooser {

    public void showBusyState(boolean flag);

    public void setProperties(VConsoleProperties properties);

    public VConsoleProperties getProperties();

    /**
     * Forgets the chosen toolbox and refreshes the toolboxes shown.
     */
    public void refreshDisplay();

    /**
     * @return 0 if a toolbox was chosen, -1 if cancelled
     */
    public int showOpenDialog(Component parent);

    /**
     * @return 0 if a place was chosen, -1 if cancelled
     */
    public int showSaveDialog(Component parent);

    /**
     * @param type 0 open, 1 save, 2 custom
     */
    public void setDialogType(int type);

    public int getDialogType();

    public URL getToolBoxURL();

    public void setToolBoxURL(URL url);

    public void overrideUI(ComponentUI ui);

    public void setUIReference(ToolBoxChooserUI ui);

    public void approveSelection();

    public void cancelSelection();

    public void setHelpHTML(String html);

    public void setTitle(String title);

    public JComponent getButtonPane();

    public JComponent getContentPane();

    public void toggleContentTitle(boolean flag);
}
