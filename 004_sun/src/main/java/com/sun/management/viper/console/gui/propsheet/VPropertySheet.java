package com.sun.management.viper.console.gui.propsheet;

import javax.swing.JPanel;

/**
 * A page of a property sheet editor. The editor calls start() when it
 * starts, reset() to show the current values again, stop() and apply()
 * for OK, and apply() for Apply.
 */
public class VPropertySheet extends JPanel {

    protected VPropertySheetEditor editor = null;
    protected String title = null;
    protected String helpHTML = null;

    public VPropertySheet() {
        super();
    }

    public void start() {
    }

    /**
     * @return false when the page's values are not valid
     */
    public boolean stop() {
        return true;
    }

    /**
     * Shows the current values again, dropping the user's changes.
     */
    public void reset() {
    }

    /**
     * Stores the page's values.
     *
     * @return false when they could not be stored
     */
    public boolean apply() {
        return true;
    }

    public void setTitle(String title) {
        this.title = title;
        if (editor != null) {
            editor.sheetChanged(this);
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets the help shown in the editor's information pane while the page
     * is shown.
     */
    public void setHelpHTML(String html) {
        helpHTML = html;
        if (editor != null) {
            editor.sheetChanged(this);
        }
    }

    public String getHelpHTML() {
        return helpHTML;
    }

    protected void setEditor(VPropertySheetEditor editor) {
        this.editor = editor;
    }
}
