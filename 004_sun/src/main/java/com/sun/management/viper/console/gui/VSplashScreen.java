package com.sun.management.viper.console.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The window shown while a console starts: an image or a title, and a
 * line telling what the console is doing (setMessageText()).
 */
public class VSplashScreen extends JWindow {

    /** The splash screen shown last; setMessageText() writes to it. */
    protected static VSplashScreen current = null;

    protected JLabel imageLabel;
    protected JLabel messageLabel;

    /**
     * @param text the title shown when there is no image, or null
     */
    public VSplashScreen(String text) {
        super();
        JPanel p = new JPanel(new BorderLayout());
        p.setBackground(Color.white);
        p.setBorder(BorderFactory.createLineBorder(Color.darkGray));
        imageLabel = new JLabel(text, SwingConstants.CENTER);
        imageLabel.setPreferredSize(new Dimension(400, 120));
        messageLabel = new JLabel(" ", SwingConstants.LEFT);
        messageLabel.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        p.add(imageLabel, BorderLayout.CENTER);
        p.add(messageLabel, BorderLayout.SOUTH);
        setContentPane(p);
        pack();
    }

    public void setImage(ImageIcon image) {
        imageLabel.setIcon(image);
        if (image != null) {
            imageLabel.setText(null);
            imageLabel.setPreferredSize(null);
        }
        pack();
    }

    public void setTextFont(Font font) {
        imageLabel.setFont(font);
        pack();
    }

    /**
     * Centers the splash screen on the screen and shows it.
     */
    public void show() {
        current = this;
        setLocationRelativeTo(null);
        super.show();
    }

    public void dispose() {
        if (current == this) {
            current = null;
        }
        super.dispose();
    }

    /**
     * Shows a message on the splash screen shown last; nothing happens
     * when none is shown.
     */
    public static void setMessageText(final String text) {
        final VSplashScreen s = current;
        if (s == null) {
            return;
        }
        Runnable r = new Runnable() {
            public void run() {
                s.messageLabel.setText(text);
                s.messageLabel.paintImmediately(0, 0,
                        s.messageLabel.getWidth(), s.messageLabel.getHeight());
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
