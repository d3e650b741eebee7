package com.belrovio.admin.dirserv.panel;

import com.belrovio.management.client.util.MultilineLabel;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * Makes the components of the panels from their strings: a component named key in section
 * takes its text from section-key-label and its tooltip from section-key-ttip.
 */
public class UIFactory {
    private static final int COMPONENT_SPACE = 6;
    private static final int DIFFERENT_SPACE = 9;

    /** The space between components of one group. */
    public static int getComponentSpace() {
        return COMPONENT_SPACE;
    }

    /** The space between groups of components. */
    public static int getDifferentSpace() {
        return DIFFERENT_SPACE;
    }

    public static JLabel makeJLabel(String section, String key, ResourceSet resource) {
        JLabel label = new JLabel(resource.getString(section, key + "-label"));
        label.setToolTipText(resource.getString(section, key + "-ttip"));
        return label;
    }

    /**
     * @param listener told of the text's changes, if it is a DocumentListener
     * @param value the first text, or null
     */
    public static JTextField makeJTextField(EventListener listener, String section, String key,
                                            String value, int columns, ResourceSet resource) {
        return (JTextField) initText(new JTextField(value, columns), listener, section, key,
                                     resource);
    }

    public static JPasswordField makeJPasswordField(EventListener listener, String section,
                                                    String key, String value, int columns,
                                                    ResourceSet resource) {
        return (JPasswordField) initText(new JPasswordField(value, columns), listener, section,
                                         key, resource);
    }

    private static JTextComponent initText(JTextComponent text, EventListener listener,
                                           String section, String key, ResourceSet resource) {
        text.setToolTipText(resource.getString(section, key + "-ttip"));
        if (listener instanceof DocumentListener) {
            text.getDocument().addDocumentListener((DocumentListener) listener);
        }
        return text;
    }

    public static JButton makeJButton(ActionListener listener, String section, String key,
                                      ResourceSet resource) {
        return (JButton) initButton(new JButton(), listener, section, key, resource);
    }

    /**
     * @param listener told when the box is clicked, if it is an ActionListener
     */
    public static JCheckBox makeJCheckBox(EventListener listener, String section, String key,
                                          boolean selected, ResourceSet resource) {
        JCheckBox cb = (JCheckBox) initButton(new JCheckBox(), listener, section, key, resource);
        cb.setSelected(selected);
        return cb;
    }

    public static JRadioButton makeJRadioButton(ActionListener listener, String section,
                                                String key, boolean selected,
                                                ResourceSet resource) {
        JRadioButton rb = (JRadioButton) initButton(new JRadioButton(), listener, section, key,
                                                    resource);
        rb.setSelected(selected);
        return rb;
    }

    private static AbstractButton initButton(AbstractButton b, EventListener listener,
                                             String section, String key, ResourceSet resource) {
        b.setText(resource.getString(section, key + "-label"));
        b.setToolTipText(resource.getString(section, key + "-ttip"));
        if (listener instanceof ActionListener) {
            b.addActionListener((ActionListener) listener);
        }
        return b;
    }

    public static JList makeJList(ListSelectionListener listener, ListModel model) {
        JList list = new JList(model);
        if (listener != null) {
            list.addListSelectionListener(listener);
        }
        return list;
    }

    /**
     * A row of buttons of one width.
     *
     * @param alignRight true to put them at the right end of the row
     */
    public static JPanel makeJButtonPanel(JButton[] buttons, boolean alignRight) {
        resizeButtons(buttons);
        JPanel panel = new JPanel(new FlowLayout(alignRight ? FlowLayout.RIGHT : FlowLayout.LEFT,
                                                 COMPONENT_SPACE, 0));
        for (int i = 0; i < buttons.length; i++) {
            panel.add(buttons[i]);
        }
        return panel;
    }

    /**
     * Gives all the buttons the preferred width of the widest.
     */
    public static void resizeButtons(JButton[] buttons) {
        int width = 0;
        for (int i = 0; i < buttons.length; i++) {
            width = Math.max(width, buttons[i].getPreferredSize().width);
        }
        for (int i = 0; i < buttons.length; i++) {
            Dimension d = buttons[i].getPreferredSize();
            buttons[i].setPreferredSize(new Dimension(width, d.height));
        }
    }

    /**
     * Adds a row to a panel laid out by a GridBagLayout: the label, then the component it
     * names, which takes the rest of the row.
     */
    public static void addRow(JPanel panel, JLabel label, Component c) {
        label.setLabelFor(c);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(0, 0, COMPONENT_SPACE, COMPONENT_SPACE);
        panel.add(label, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets.right = 0;
        panel.add(c, gbc);
    }

    /**
     * A read-only text of that many rows that wraps like a label.
     */
    public static JTextArea makeDescriptionArea(String text, int rows) {
        return new MultilineLabel(text, rows, 40);
    }
}
