package com.sun.admin.cis.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Asks the user to confirm an action: a warning, a button that does the
 * action and a Cancel button. The constructor shows the dialog and returns
 * when the user has answered. The dialog is closed before the listener of
 * the chosen button is called.
 */
public class WarningDialog extends JDialog {

    private ActionListener okListener;
    private ActionListener cancelListener;

    /**
     * @param owner the frame, or null
     * @param title the title
     * @param message the warning
     * @param okListener called when the user confirms (may be null)
     * @param okText the text of the confirming button
     */
    public WarningDialog(Frame owner, String title, JPanel message,
			 ActionListener okListener, String okText) {
	this(owner, title, message, okListener, null, okText);
    }

    /**
     * @param owner the frame, or null
     * @param title the title
     * @param message the warning
     * @param okListener called when the user confirms (may be null)
     * @param okText the text of the confirming button
     */
    public WarningDialog(Frame owner, String title, String message,
			 ActionListener okListener, String okText) {
	this(owner, title, textPanel(message), okListener, null, okText);
    }

    /**
     * @param owner the frame, or null
     * @param title the title
     * @param message the warning
     * @param okListener called when the user confirms (may be null)
     * @param cancelListener called when the user cancels (may be null)
     * @param okText the text of the confirming button
     */
    public WarningDialog(Frame owner, String title, JPanel message,
			 ActionListener okListener,
			 ActionListener cancelListener, String okText) {
	super(owner, title, true);
	this.okListener = okListener;
	this.cancelListener = cancelListener;
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	addWindowListener(new java.awt.event.WindowAdapter() {
	    public void windowClosing(java.awt.event.WindowEvent e) {
		answer(WarningDialog.this.cancelListener, "cancel");
	    }
	});

	JLabel icon = new JLabel(UIManager.getIcon("OptionPane.warningIcon"));
	icon.setVerticalAlignment(JLabel.TOP);
	JPanel body = new JPanel(new BorderLayout(12, 0));
	body.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
	body.add(icon, BorderLayout.WEST);
	body.add(message, BorderLayout.CENTER);

	final JButton ok = new JButton(okText);
	ok.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		answer(WarningDialog.this.okListener, e.getActionCommand());
	    }
	});
	JButton cancel = ActionString.commonButton("cancel");
	cancel.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		answer(WarningDialog.this.cancelListener, "cancel");
	    }
	});
	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	buttons.add(ok);
	buttons.add(cancel);

	getContentPane().add(body, BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	getRootPane().setDefaultButton(cancel);
	pack();
	setLocationRelativeTo(owner);
	setVisible(true);
    }

    private void answer(ActionListener l, String command) {
	dispose();
	if (l != null) {
	    l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
					      command));
	}
    }

    private static JPanel textPanel(String message) {
	JPanel p = new JPanel(new BorderLayout());
	FlowArea text = new FlowArea(message == null ? "" : message, 40);
	text.setFont(Constants.ERROR_DIALOG_FONT);
	text.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);
	p.add(text, BorderLayout.CENTER);
	return p;
    }
}
