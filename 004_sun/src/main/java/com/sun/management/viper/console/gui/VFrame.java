/*
 * Shows one console component in the center of a frame, under a busy glass pane that
 * showBusyState() and showTemporaryBusyState() drive; showCenter() sizes and places the frame and
 * brings it to the front.
 */
package com.sun.management.viper.console.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * A frame of the console that holds one component (see VContainer).
 * Closing it disposes it, unless its owner sets another close operation.
 */
public class VFrame extends JFrame implements VContainer {

    protected Component component = null;
    protected BusyGlassPane glass = new BusyGlassPane();

    public VFrame() {
        super();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setGlassPane(glass);
        getContentPane().setLayout(new BorderLayout());
    }

    /**
     * Returns early for the same component, so nothing is revalidated; otherwise the old component
     * is removed first, so the center holds one at most, and null leaves it empty.
     */
    public void setComponent(Component c) {
        if (component == c) {
            return;
        }
        if (component != null) {
            getContentPane().remove(component);
        }
        component = c;
        if (c != null) {
            getContentPane().add(c, BorderLayout.CENTER);
        }
        getContentPane().validate();
    }

    public Component getComponent() {
        return component;
    }

    public void showCenter(Component c) {
        // Packs only on first showing or at zero size, so an earlier size is kept; then clipped to
        // the screen, e.g. 1200x900 on 1024x768 becomes 1024x768.
        if (!isDisplayable() || getWidth() == 0 || getHeight() == 0) {
            pack();
        }
        Dimension screen = getToolkit().getScreenSize();
        Dimension size = getSize();
        setSize(Math.min(size.width, screen.width), Math.min(size.height, screen.height));
        setLocationRelativeTo(c);
        setVisible(true);
        // Raises a frame that was already visible behind other windows.
        toFront();
    }

    /**
     * Closes the frame and releases its resources.
     */
    public void close() {
        setVisible(false);
        dispose();
    }

    public void showBusyState(boolean busy) {
        glass.setBusy(busy);
    }

    public void showTemporaryBusyState() {
        glass.setTemporaryBusy();
    }
}
