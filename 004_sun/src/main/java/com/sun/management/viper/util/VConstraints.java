/*
 * Places one component in a GridBagLayout container per call: a constraints object is filled from
 * the arguments and registered with the container's layout for that component, and then the
 * component is added. The short overload forwards to the full one with fixed fill, anchor and
 * weights.
 */
package com.sun.management.viper.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Adds components to a container that has a GridBagLayout.
 */
public class VConstraints {

    /**
     * Never instantiated; the class only holds static helpers.
     */
    private VConstraints() {
    }

    /**
     * Adds the component with all its grid bag constraints.
     */
    public static void constrain(Container container, Component component,
                                 int gridx, int gridy,
                                 int gridwidth, int gridheight,
                                 int fill, int anchor,
                                 double weightx, double weighty,
                                 int top, int left, int bottom, int right) {
        // The container's layout must be a GridBagLayout, or the cast before the add throws
        // ClassCastException.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = gridx;
        c.gridy = gridy;
        c.gridwidth = gridwidth;
        c.gridheight = gridheight;
        c.fill = fill;
        c.anchor = anchor;
        c.weightx = weightx;
        c.weighty = weighty;
        // Insets are set only when the four values sum above zero; all zeros keep the default
        // insets, and so do mixed values such as 5 and -5 that sum to 0.
        if (top + left + bottom + right > 0) {
            c.insets = new Insets(top, left, bottom, right);
        }
        ((GridBagLayout) container.getLayout()).setConstraints(component, c);
        container.add(component);
    }

    /**
     * Adds the component at a grid cell with insets, neither filling nor
     * growing, centered.
     */
    public static void constrain(Container container, Component component,
                                 int gridx, int gridy,
                                 int gridwidth, int gridheight,
                                 int top, int left, int bottom, int right) {
        constrain(container, component, gridx, gridy, gridwidth, gridheight,
            GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0,
            top, left, bottom, right);
    }
}
