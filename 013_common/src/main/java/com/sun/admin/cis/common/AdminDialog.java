package com.sun.admin.cis.common;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.sun.management.viper.console.gui.VOptionPane;

/**
 * The frame of the admin tools' property dialogs: an option pane whose
 * content is the right panel (filled in by the subclass), whose help pane
 * shows the context help (getInfoPanel) and whose buttons are OK, Apply
 * and Cancel. The subclass adds the listeners of the buttons; closing the
 * window presses Cancel.
 */
public class AdminDialog extends JDialog {

    private VOptionPane optionPane;
    private GenInfoPanel infoPanel;
    private JPanel rightPanel;
    private JPanel buttonPanel;
    private JButton okBtn;
    private JButton applyBtn;
    private JButton cancelBtn;

    /**
     * @param owner the frame, or null
     * @param title the title
     * @param modal whether the dialog blocks its frame
     */
    public AdminDialog(Frame owner, String title, boolean modal) {
	super(owner, title, modal);
	build();
    }

    /**
     * A modal dialog over another dialog.
     *
     * @param owner the dialog
     * @param title the title
     */
    public AdminDialog(Dialog owner, String title) {
	super(owner, title, true);
	build();
    }

    private void build() {
	optionPane = new VOptionPane();
	optionPane.setHelpHTML("");
	infoPanel = new GenInfoPanel(optionPane);

	rightPanel = new JPanel();
	JComponent content = optionPane.getContentPane();
	content.setLayout(new BorderLayout());
	content.add(rightPanel, BorderLayout.CENTER);

	okBtn = ActionString.commonButton("ok");
	applyBtn = ActionString.commonButton("apply");
	cancelBtn = ActionString.commonButton("cancel");
	buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	buttonPanel.add(okBtn);
	buttonPanel.add(applyBtn);
	buttonPanel.add(cancelBtn);
	JComponent buttons = optionPane.getButtonPane();
	buttons.removeAll();
	buttons.setLayout(new BorderLayout());
	buttons.add(buttonPanel, BorderLayout.CENTER);

	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(optionPane, BorderLayout.CENTER);
	getRootPane().setDefaultButton(okBtn);
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		cancelBtn.doClick();
	    }
	});
    }


    /**
     * @return the help area of the dialog
     */
    public GenInfoPanel getInfoPanel() {
	return infoPanel;
    }

    /**
     * @return the panel the subclass fills with its fields
     */
    public JPanel getRightPanel() {
	return rightPanel;
    }

    /**
     * @return the panel that holds the buttons
     */
    public JPanel getbuttonPanel() {
	return buttonPanel;
    }

    public JButton getOKBtn() {
	return okBtn;
    }

    public JButton getApplyBtn() {
	return applyBtn;
    }

    public JButton getCancelBtn() {
	return cancelBtn;
    }

    /**
     * Makes l the dialog's overview help: shows it now and when a button
     * of the dialog gets the focus.
     *
     * @param l the listener of the overview help
     * @param focusHelpPane whether the help pane brings the overview back
     */
    public void setDefaultFocusListener(ContextHelpListener l,
					boolean focusHelpPane) {
	okBtn.addFocusListener(l);
	applyBtn.addFocusListener(l);
	cancelBtn.addFocusListener(l);
	infoPanel.setFocusListener(l, focusHelpPane);
    }
}
