/*
 * Lets the user pick a login shell from six known shells plus an Other entry, pairing a combo box
 * with a text field for a custom path. The index constants must line up with the order of the
 * names array built in createGui, because getShellPath and setShellPath translate between those
 * indices and the path constants in SolServicesAttr. Choosing Other enables and shows the text
 * field with its normal border. Any other choice blanks, disables and unborders the field, first
 * saving any typed path in pathName so it reappears if Other is picked again.
 */
package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.common.SolServicesAttr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class ShellComboPanel extends ShellPanel {
	
	/**
	 * Each index below is the position of a shell in the combo's names array; OTHER_INDEX is the
	 * last entry, and changing any value means reordering that array to match.
	 */
	public static String OTHER_PATH = "";
	public static int BOURNE_INDEX = 0;
	public static int C_INDEX = 1;
	public static int KORN_INDEX = 2;
	public static int BASH_INDEX = 3;
	public static int T_INDEX = 4;
	public static int Z_INDEX = 5;
	public static int OTHER_INDEX = 6;
	
	
	private JComboBox shellCombo;
	private ISOLatinField shellTextField;
	/**
	 * Last custom path, set by setShellPath and saved from the text field by setOtherHidden, then
	 * written back into the field whenever Other becomes visible.
	 */
	private String pathName = "";
	
	/**
	 * Shared borderless border swapped in while the field is hidden; defaultBorder keeps the
	 * original border so it can be restored.
	 */
	private static final Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
	private Border defaultBorder;
	
	public ShellComboPanel(ResourceBundle bundle, String helpprefix,
			ArrayList listOfShells) {
		
		super(bundle, "", null);
		createGui();
	}
	
	
	public JComboBox getShellCombo() {
		return shellCombo;
	}
	
	public JTextField getShellTextField() {
		return shellTextField;
	}
	
	
	/**
	 * Any other index, meaning Other or no selection at all (-1), falls through to whatever is
	 * typed in the text field, which may be empty.
	 */
	public String getShellPath() {
		if (shellCombo.getSelectedIndex() == BOURNE_INDEX) {
			return SolServicesAttr.BOURNE_PATH;
		} else if (shellCombo.getSelectedIndex() == C_INDEX) {
			return SolServicesAttr.CSHELL_PATH;
		} else if (shellCombo.getSelectedIndex() == KORN_INDEX) {
			return SolServicesAttr.KORN_PATH;
		} else if (shellCombo.getSelectedIndex() == BASH_INDEX) {
			return SolServicesAttr.BASH_PATH;
		} else if (shellCombo.getSelectedIndex() == T_INDEX) {
			return SolServicesAttr.TSHELL_PATH;
		} else if (shellCombo.getSelectedIndex() == Z_INDEX) {
			return SolServicesAttr.ZSHELL_PATH;
		} else {
			return shellTextField.getText();
		}
	}
	
	
	/**
	 * A known path selects its entry and hides the field, while an unmatched path, for example
	 * /opt/bin/myshell, selects Other and puts that path in the field. pathName must not be null
	 * because equals is called on it.
	 */
	public void setShellPath(String pathName) {
		
		// Assigned before any selection change because setSelectedIndex fires ShellListener, whose
		// setOtherVisible copies pathName into the field. For a known shell, setOtherHidden then
		// replaces pathName with any text still in the field, so a previously typed custom path is
		// kept.
		this.pathName = pathName;
		
		if (pathName.equals(SolServicesAttr.BOURNE_PATH)) {
			shellCombo.setSelectedIndex(BOURNE_INDEX);
			setOtherHidden();
		} else if (pathName.equals(SolServicesAttr.CSHELL_PATH)) {
			shellCombo.setSelectedIndex(C_INDEX);
			setOtherHidden();
		} else if (pathName.equals(SolServicesAttr.KORN_PATH)) {
			shellCombo.setSelectedIndex(KORN_INDEX);
			setOtherHidden();
		} else if (pathName.equals(SolServicesAttr.BASH_PATH)) {
			shellCombo.setSelectedIndex(BASH_INDEX);
			setOtherHidden();
		} else if (pathName.equals(SolServicesAttr.TSHELL_PATH)) {
			shellCombo.setSelectedIndex(T_INDEX);
			setOtherHidden();
		} else if (pathName.equals(SolServicesAttr.ZSHELL_PATH)) {
			shellCombo.setSelectedIndex(Z_INDEX);
			setOtherHidden();
		} else {
			shellCombo.setSelectedIndex(OTHER_INDEX);
			setOtherVisible();
			shellTextField.setText(pathName);
		}
	}
	
	
	private void createGui() {
		
		GridBagLayout  gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		
		this.setLayout(gbl);
		
		// Create path combo box, with an "other" entry for
		// paths that are entered in the text field
		Object obj = null;
		String selectionForBourneShell = ResourceStrings.getString(bundle, "sol_gen_props_bourn");
		String selectionForCShell = ResourceStrings.getString(bundle, "sol_gen_props_cshell");
		String selectionForKShell = ResourceStrings.getString(bundle, "sol_gen_props_ksh");
		String selectionForBASHShell = ResourceStrings.getString(bundle, "sol_gen_props_bash");
		String selectionForTShell = ResourceStrings.getString(bundle, "sol_gen_props_tcsh");
		String selectionForZShell = ResourceStrings.getString(bundle, "sol_gen_props_zsh");;
		String selectionForOther = ResourceStrings.getString(bundle, "sol_gen_props_other");;
		
		String names [] = new String [] {
				selectionForBourneShell,
				selectionForCShell,
				selectionForKShell,
				selectionForBASHShell,
				selectionForTShell,
				selectionForZShell,
				selectionForOther
		};
		
		shellCombo = new JComboBox(names);
		ShellListener sl = new ShellListener();
		shellCombo.addActionListener(sl);
		shellTextField = new ISOLatinField(-1, "", 13);
		shellTextField.setPreferredSize(shellTextField.getMinimumSize());
		// Captured before the field is ever hidden, so setOtherVisible can restore the original
		// border.
		defaultBorder = shellTextField.getBorder();
		
		// The listener is already registered, so selecting index 0 fires it and hides the field;
		// the panel starts on the first shell with the field blank and disabled.
		shellCombo.setSelectedIndex(0);
		
		Constraints.constrain(this, shellCombo,
				0, 0, 1, 1, // grid x, y, width, height
				GridBagConstraints.NONE,
				GridBagConstraints.WEST,
				0.0, 0.0, // x, y weight
				0, 0, 0, 0);  // top, left, bottom, right pad
		
		// An x weight of 1.0 gives the field the spare horizontal space, and the 5-pixel left pad
		// separates it from the combo.
		Constraints.constrain(this, shellTextField,
				1, 0, 1, 1, // grid x, y, width, height
				GridBagConstraints.NONE,
				GridBagConstraints.WEST,
				1.0, 0.0, // x, y weight
				0, 5, 0, 0);  // top, left, bottom, right pad
		
	}
	
	private void setOtherVisible() {
		shellTextField.setBorder(defaultBorder);
		shellTextField.setOpaque(true);
		shellTextField.setText(pathName);
		shellTextField.setEnabled(true);
		this.invalidate();
		this.validate();  // force layout recalc
		this.repaint();
	}
	
	private void setOtherHidden() {
		
		// Only non-empty text is saved, so hiding a field that is already blank does not wipe a
		// remembered path.
		if (!shellTextField.getText().equals("")) {
			pathName = shellTextField.getText();
		}
		
		shellTextField.setBorder(emptyBorder);
		shellTextField.setOpaque(false);
		shellTextField.setText("");
		shellTextField.setEnabled(false);
		this.invalidate();
		this.validate();  // force layout recalc
		this.repaint();
		
	}
	
	
	class ShellListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			
			// Reacts only to the combo, whose action events arrive both from user choices and from
			// setSelectedIndex calls in this class.
			if (source == shellCombo) {
				if (shellCombo.getSelectedIndex() == OTHER_INDEX) {
					setOtherVisible();
				} else {
					setOtherHidden();
				}
			}
		}
	}
}
