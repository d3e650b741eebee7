package com.sun.management.viper.console.gui;

import com.sun.management.viper.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A result pane that shows a message and a running progress bar while a
 * tool loads or fetches its data.
 */
public class VBusyPanel extends JPanel {

    protected JLabel messageLabel;
    protected JProgressBar progress;

    /**
     * @param message the text shown, such as "Loading Users Tool..."
     */
    public VBusyPanel(String message) {
        super(new GridBagLayout());
        messageLabel = new JLabel(message);
        messageLabel.setFont(ResourceManager.labelFont);
        messageLabel.setForeground(ResourceManager.labelColor);
        progress = new JProgressBar();
        progress.setIndeterminate(true);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(5, 5, 5, 5);
        add(messageLabel, c);
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(progress, c);
    }
}
