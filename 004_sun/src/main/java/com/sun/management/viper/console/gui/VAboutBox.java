/*
 * Builds a panel with a large title, a wrapped read-only description and a right-aligned OK
 * button. The OK button hides whatever window holds the panel, so the box works whether it was
 * placed with setContainer or added to a window some other way. Callers fill it with setTitle and
 * setDescription.
 */
package com.sun.management.viper.console.gui;

import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The about box of a console or a tool: a title, a description (version,
 * copyright) and an OK button that closes the window it lies in.
 */
public class VAboutBox extends JPanel {

    protected VContainer container = null;
    protected JLabel titleLabel;
    protected JTextArea descriptionArea;
    protected JButton okButton;

    public VAboutBox() {
        // Gaps of 10 pixels separate the title, description and button rows.
        super(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
        titleLabel = new JLabel();
        // The title font is the label font made 4 points larger, so a 12 point label font gives a
        // 16 point title.
        titleLabel.setFont(ResourceManager.labelFont.deriveFont(
            ResourceManager.labelFont.getSize2D() + 4f));
        descriptionArea = new JTextArea(6, 40);
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setFont(ResourceManager.bodyFont);
        // The area, the scroll pane and its viewport are all non-opaque, so the panel's own
        // background shows behind the text.
        descriptionArea.setOpaque(false);
        JScrollPane scroll = new JScrollPane(descriptionArea);
        scroll.setBorder(null);
        scroll.setOpaque(false);
        scroll.getViewport().setOpaque(false);
        okButton = new JButton(ResourceManager.getString("OK_BUTTON"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The window is looked up at click time rather than stored, so a box not yet in a
                // window (w is null) does nothing; the window is only hidden, not disposed.
                Window w = SwingUtilities.getWindowAncestor(VAboutBox.this);
                if (w != null) {
                    w.setVisible(false);
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        add(titleLabel, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setMinimumSize(new Dimension(400, 200));
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setDescription(String description) {
        descriptionArea.setText(description);
        // Puts the caret at the start so the scroll pane shows the beginning of a long
        // description.
        descriptionArea.setCaretPosition(0);
    }

    /**
     * Puts the about box into a window.
     */
    public void setContainer(VContainer c) {
        container = c;
        if (c != null) {
            // A null container only clears the field and leaves the panel where it was.
            c.setComponent(this);
        }
    }

    public VContainer getContainer() {
        return container;
    }

    /**
     * Gives the OK button the focus.
     */
    public boolean requestDefaultFocus() {
        // Returns false when Swing knows at once that the focus request cannot succeed.
        return okButton.requestFocusInWindow();
    }
}
