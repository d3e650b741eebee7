package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.util.Vector;

import javax.swing.Action;

/**
 * The filter control of a scope node. The console's filter dialog gives
 * it an option pane to fill with its filter fields and the dialog's
 * "show" action (setFilterAction(), then setOptionPane()); when the user shows
 * the results, the console calls setFilterEnabled(true), and
 * clearFilter() to set the fields back.
 */
public interface VFilter {

    /**
     * @return whether the console filters the node's items locally with
     *         applyFilter()
     */
    public boolean getFilterEnabled();

    /**
     * Turns the filter on (with the values of the filter fields) or off.
     */
    public void setFilterEnabled(boolean enabled);

    /**
     * @return the items of the node that pass the filter, or null when
     *         the control does not filter locally
     */
    public Vector applyFilter(VScopeNode node);

    /**
     * Sets the filter fields back to their defaults.
     */
    public void clearFilter();

    public void setProperties(VConsoleProperties properties);

    public boolean getFindMode();

    public void setFindMode(boolean findMode);

    /**
     * Gives the control the pane to put its filter fields in.
     */
    public void setOptionPane(VOptionPane optionPane);

    /**
     * Gives the control the action that shows the filtered results, to
     * enable while the filter fields have values.
     */
    public void setFilterAction(Action action);
}
