/* Stand-in for the directory-server console's AbstractDialog: a dialog with one content component and a row of OK, Cancel, Close and Help buttons, each calling an overridable method. */
package com.belrovio.management.client.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class AbstractDialog extends JDialog {
    /** The buttons, combined by the constructor's bit mask. */
    public static final int OK = 1;
    public static final int CANCEL = 2;
    public static final int CLOSE = 4;
    public static final int HELP = 8;

    private final int _buttons;
    private final JButton[] _bButtons = new JButton[4];
    private Component _component;
    private JComponent _focusComponent;

    public AbstractDialog(Frame parent, String title, boolean modal, int buttons) {
        super(parent, title, modal);
        _buttons = buttons;
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        addButton(buttonPanel, OK, UIManager.getString("OptionPane.okButtonText"));
        addButton(buttonPanel, CANCEL, UIManager.getString("OptionPane.cancelButtonText"));
        addButton(buttonPanel, CLOSE, "Close");
        addButton(buttonPanel, HELP, "Help");
        Container pane = getRootPane().getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(buttonPanel, BorderLayout.SOUTH);

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                if (_focusComponent != null) {
                    _focusComponent.requestFocusInWindow();
                }
            }
            public void windowClosing(WindowEvent e) {
                if ((_buttons & CANCEL) != 0) {
                    cancelInvoked();
                } else {
                    closeInvoked();
                }
            }
        });
    }

    private void addButton(JPanel panel, final int which, String label) {
        if ((_buttons & which) == 0) {
            return;
        }
        JButton b = new JButton(label);
        b.addActionListener(e -> {
            switch (which) {
            case OK: okInvoked(); break;
            case CANCEL: cancelInvoked(); break;
            case CLOSE: closeInvoked(); break;
            default: helpInvoked(); break;
            }
        });
        panel.add(b);
        _bButtons[Integer.numberOfTrailingZeros(which)] = b;
    }

    /** The button that one of OK, CANCEL, CLOSE, HELP stands for; null if it is not shown. */
    protected JButton getButton(int which) {
        return (which == 0) ? null : _bButtons[Integer.numberOfTrailingZeros(which)];
    }

    /** Shows c above the buttons, in place of the component set before. */
    public void setComponent(Component c) {
        Container pane = getRootPane().getContentPane();
        if (_component != null) {
            pane.remove(_component);
        }
        _component = c;
        pane.add(c, BorderLayout.CENTER);
        pane.validate();
    }

    /** The component that gets the focus when the dialog opens. */
    public void setFocusComponent(JComponent c) {
        _focusComponent = c;
    }

    public void setOKButtonEnabled(boolean enabled) {
        if (getButton(OK) != null) {
            getButton(OK).setEnabled(enabled);
        }
    }

    public void setOKButtonText(String text) {
        if (getButton(OK) != null) {
            getButton(OK).setText(text);
        }
    }

    /**
     * Shows the dialog centred on its parent, at its preferred size if it was never laid out; a
     * modal one returns once it is hidden.
     */
    public void show() {
        if (!isDisplayable()) {
            pack();
        }
        setLocationRelativeTo(getOwner());
        super.show();
    }

    public void packAndShow() {
        pack();
        show();
    }

    protected void okInvoked() {
        setVisible(false);
    }

    protected void cancelInvoked() {
        setVisible(false);
    }

    protected void closeInvoked() {
        setVisible(false);
    }

    /** Nothing by default; dialogs with a Help button show their help here. */
    protected void helpInvoked() {
    }
}
