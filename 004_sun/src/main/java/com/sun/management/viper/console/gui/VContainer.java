package com.sun.management.viper.console.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A window of the console (VFrame, VDialog) that holds one component, such
 * as a console, an option pane or an about box, and can show that it is
 * busy.
 */
public interface VContainer {

    /**
     * Makes the component the content of the window.
     */
    public void setComponent(Component c);

    /**
     * @return the content set with setComponent, or null
     */
    public Component getComponent();

    /**
     * Lays out the window, centers it over the component (or the screen
     * when it is null) and shows it.
     */
    public void showCenter(Component c);

    /**
     * Shows or ends the busy state: a wait cursor, and mouse and key input
     * held off the window.
     */
    public void showBusyState(boolean busy);

    /**
     * Shows the busy state until the events already queued have been
     * handled.
     */
    public void showTemporaryBusyState();

    /**
     * The glass pane that a container shows in its busy state.
     */
    public static class BusyGlassPane extends JComponent {

        public BusyGlassPane() {
            setOpaque(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            addMouseListener(new MouseAdapter() { });
            addKeyListener(new KeyAdapter() { });
        }

        /**
         * Shows or hides the busy state on the EDT.
         */
        public void setBusy(final boolean busy) {
            if (SwingUtilities.isEventDispatchThread()) {
                setVisible(busy);
                if (busy) {
                    requestFocusInWindow();
                }
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setBusy(busy);
                    }
                });
            }
        }

        /**
         * Shows the busy state and ends it once the queued events are
         * handled.
         */
        public void setTemporaryBusy() {
            setBusy(true);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setBusy(false);
                }
            });
        }
    }
}
