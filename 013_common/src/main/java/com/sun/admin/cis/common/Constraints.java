package com.sun.admin.cis.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;

import com.sun.management.viper.util.VConstraints;

/**
 * Adds a component to a container laid out by a GridBagLayout, with the
 * given grid cell, size, fill, anchor, weights and insets (as the
 * console's VConstraints does; the short forms anchor it to the west).
 */
public class Constraints {

    /**
     * @param container the container (with a GridBagLayout)
     * @param component the component to add
     * @param gridx column (GridBagConstraints.RELATIVE for the next one)
     * @param gridy row
     * @param gridwidth columns spanned
     * @param gridheight rows spanned
     * @param fill GridBagConstraints fill
     * @param anchor GridBagConstraints anchor
     * @param weightx horizontal weight
     * @param weighty vertical weight
     * @param top top inset
     * @param left left inset
     * @param bottom bottom inset
     * @param right right inset
     */
    public static void constrain(Container container, Component component,
				 int gridx, int gridy,
				 int gridwidth, int gridheight,
				 int fill, int anchor,
				 double weightx, double weighty,
				 int top, int left, int bottom, int right) {
	VConstraints.constrain(container, component, gridx, gridy, gridwidth,
			       gridheight, fill, anchor, weightx, weighty,
			       top, left, bottom, right);
    }

    /**
     * Adds with no fill, a west anchor, no weights and the given
     * insets.
     */
    public static void constrain(Container container, Component component,
				 int gridx, int gridy,
				 int gridwidth, int gridheight,
				 int top, int left, int bottom, int right) {
	constrain(container, component, gridx, gridy, gridwidth, gridheight,
		  GridBagConstraints.NONE, GridBagConstraints.WEST,
		  0.0, 0.0, top, left, bottom, right);
    }

    /**
     * Adds with no fill, a west anchor, no weights and no insets.
     */
    public static void constrain(Container container, Component component,
				 int gridx, int gridy,
				 int gridwidth, int gridheight) {
	constrain(container, component, gridx, gridy, gridwidth, gridheight,
		  0, 0, 0, 0);
    }
}
