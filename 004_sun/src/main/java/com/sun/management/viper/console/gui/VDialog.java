package com.sun.management.viper.console.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A dialog of the console that holds one component (see VContainer).
 * showCenter() of a modal dialog returns when the dialog is hidden.
 */
public class VDialog extends JDialog implements VContainer {

    protected Component component = null;
    protected BusyGlassPane glass = new BusyGlassPane();

    /**
     * @param owner the frame the dialog belongs to, or null
     * @param modal whether the dialog blocks its frame
     */
    public VDialog(Frame owner, boolean modal) {
        this(owner, null, modal);
    }

    /**
     * @param owner the frame the dialog belongs to, or null
     * @param title the title, or null
     * @param modal whether the dialog blocks its frame
     */
    public VDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setGlassPane(glass);
        getContentPane().setLayout(new BorderLayout());
    }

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
        if (!isDisplayable() || getWidth() == 0 || getHeight() == 0) {
            pack();
        }
        Dimension screen = getToolkit().getScreenSize();
        Dimension size = getSize();
        setSize(Math.min(size.width, screen.width), Math.min(size.height, screen.height));
        setLocationRelativeTo(c);
        setVisible(true);
    }

    public void showBusyState(boolean busy) {
        glass.setBusy(busy);
    }

    public void showTemporaryBusyState() {
        glass.setTemporaryBusy();
    }
}
