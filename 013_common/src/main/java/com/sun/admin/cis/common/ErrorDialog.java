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
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Shows a message with an OK button, centered over its frame. The
 * constructor shows the dialog and returns when the user has closed it.
 */
public class ErrorDialog extends JDialog {

    /**
     * Shows an error message under the title "Error".
     *
     * @param owner the frame, or null
     * @param message the message
     */
    public ErrorDialog(Frame owner, String message) {
	this(owner, ResourceStrings.getString("error_title"), message, false);
    }

    /**
     * Shows an error message.
     *
     * @param owner the frame, or null
     * @param title the title
     * @param message the message
     */
    public ErrorDialog(Frame owner, String title, String message) {
	this(owner, title, message, false);
    }

    /**
     * Shows an error message, or a message for information only.
     *
     * @param owner the frame, or null
     * @param title the title
     * @param message the message
     * @param information true for a message that reports no error
     */
    public ErrorDialog(Frame owner, String title, String message,
		       boolean information) {
	super(owner, title, true);
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	JLabel icon = new JLabel(UIManager.getIcon(information
	    ? "OptionPane.informationIcon" : "OptionPane.errorIcon"));
	icon.setVerticalAlignment(JLabel.TOP);
	FlowArea text = new FlowArea(message == null ? "" : message.trim(), 40);
	text.setFont(Constants.ERROR_DIALOG_FONT);
	text.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);

	JPanel body = new JPanel(new BorderLayout(12, 0));
	body.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
	body.add(icon, BorderLayout.WEST);
	JScrollPane sp = new JScrollPane(text);
	sp.setBorder(null);
	sp.setOpaque(false);
	sp.getViewport().setOpaque(false);
	body.add(sp, BorderLayout.CENTER);

	JButton ok = ActionString.commonButton("ok");
	ok.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		dispose();
	    }
	});
	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	buttons.add(ok);

	getContentPane().add(body, BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	getRootPane().setDefaultButton(ok);
	pack();
	setLocationRelativeTo(owner);
	setVisible(true);
    }
}
