/* Stand-in for the directory-server console's GenericDialog: a modal dialog whose getContentPane() is the area above its buttons, with a button that the Enter key presses. */
package com.belrovio.management.client.components;

import com.belrovio.management.client.util.AbstractDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JPanel;

public class GenericDialog extends AbstractDialog {
    private final JPanel _contentPane = new JPanel(new BorderLayout());

    /**
     * @param buttons the AbstractDialog buttons (OK, CANCEL, CLOSE, HELP) to show
     * @param defaultButton the one of them that Enter presses; 0 for none
     */
    public GenericDialog(Frame parent, String title, int buttons, int defaultButton) {
        super(parent, title, true, buttons);
        setComponent(_contentPane);
        getRootPane().setDefaultButton(getButton(defaultButton));
    }

    /** The area the dialog's content is added to. */
    public Container getContentPane() {
        return _contentPane;
    }
}
