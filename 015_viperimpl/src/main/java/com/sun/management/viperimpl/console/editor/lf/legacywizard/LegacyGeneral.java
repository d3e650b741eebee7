/*
 * A wizard card that gathers the type, name, command path and parameters of a legacy application
 * entry and publishes them as wizard properties. init builds the form and, when LEGACYADD is
 * "vwp.false", prefills it from the OLDLEGACY* properties; it must run before start, stop or
 * updateStatus, which all use the components it creates. Every field edit, type change and browse
 * calls updateStatus, which keeps vwp.canmoveforward in step with whether name and command are
 * filled. stop(true) validates and writes LEGACYTYPE, LEGACYNAME, LEGACYCOMMAND and
 * LEGACYPARAMETERS. The Browse button opens one reused AWT FileDialog whose chosen path replaces
 * the command text.
 */
package com.sun.management.viperimpl.console.editor.lf.legacywizard;

import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LegacyGeneral extends VWizardCard {
	private JLabel stepLabel = null;
	private JLabel descriptionLabel = null;
	private JLabel typeLabel = null;
	private JLabel nameLabel = null;
	private JLabel commandLabel = null;
	private JLabel parametersLabel = null;
	private JComboBox typeCombo = null;
	private JTextField nameField = null;
	private JTextField commandField = null;
	private JTextField parametersField = null;
	private JButton browseButton = null;
	/**
	 * Order matters: index 0 maps to CLI, 1 to XAPP and 2 to HTML in init's prefill, and
	 * setDefaults and stop match on these exact strings.
	 */
	private String[] appType = { "Command Line Interface (CLI)", "X Application (XAPP)", "HTML (URL)" };
	private Frame parentFrame = null;
	/**
	 * Created on the first browse and then reused, so its title is fixed by that first call.
	 */
	private FileDialog fileDialog = null;

	/**
	 * Resolved once in the constructor and handed to setHelpHTML at the end of init.
	 */
	protected transient String generalHelp = null;

	/**
	 * The string found under LegacyGeneralHelp is passed through ContextHelpLoader.getContextHelp,
	 * and the result replaces it.
	 */
	public LegacyGeneral(Frame parentFrame) {
		super();
		this.parentFrame = parentFrame;
		generalHelp = ImplResourceManager.getString("LegacyGeneralHelp");
		generalHelp = ContextHelpLoader.getContextHelp(generalHelp, null);
	}

	public void init() {
		setLayout(new BorderLayout());
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.add(Box.createVerticalStrut(2));
		stepLabel = new JLabel("Step 1 - " + ImplResourceManager.getString("General"));
		descriptionLabel = new JLabel(ImplResourceManager.getString("legacy_lbl1"));
		typeLabel = new JLabel(ImplResourceManager.getString("legacy_lbl2"));
		// Each mnemonic is the first character of its resource string, so these resources must be
		// non-empty.
		typeLabel.setDisplayedMnemonic(ImplResourceManager.getString("legacy_lbl2:_mnemonic").charAt(0));
		nameLabel = new JLabel(ImplResourceManager.getString("FullName:"));
		nameLabel.setDisplayedMnemonic(ImplResourceManager.getString("FullName:_mnemonic").charAt(0));
		commandLabel = new JLabel(ImplResourceManager.getString("legacy_lbl4"));
		commandLabel.setDisplayedMnemonic(ImplResourceManager.getString("legacy_lbl4:_mnemonic").charAt(0));
		parametersLabel = new JLabel(ImplResourceManager.getString("legacy_lbl5"));
		parametersLabel.setDisplayedMnemonic(ImplResourceManager.getString("legacy_lbl5:_mnemonic").charAt(0));
		nameField = new JTextField(30);
		commandField = new JTextField(30);
		parametersField = new JTextField(30);
		browseButton = new JButton(ImplResourceManager.getString("Browse..."));
		browseButton.setMnemonic(ImplResourceManager.getString("BrowseLargeIcon:_mnemonic").charAt(0));
		Insets tmpInsets = new Insets(0, 0, 0, 0);
		browseButton.setMargin(tmpInsets);
		// The browse path is set with setText, which does not fire the field's key listener, so
		// forward status is rechecked here.
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				promptUserForPath(ImplResourceManager.getString("legacy_lbl6"));
				updateStatus();
			}
		});
		typeCombo = new JComboBox(appType);
		typeCombo.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
		typeCombo.setAlignmentX((float) 0.0);
		typeCombo.setAlignmentY((float) 0.5);
		// Changing the type toggles Browse and rechecks forward status.
		typeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDefaults();
				updateStatus();
			}
		});
		typeLabel.setLabelFor(typeCombo);
		// When editing an existing entry, prefill the fields with its old values
		Object OLDcontainer = getProperty("LEGACYADD");
		// init reads LEGACYADD without a null check, so the property must be set first. A stored
		// type other than CLI or XAPP selects HTML; a null type keeps index 0. setSelectedIndex
		// can run the listener above before the text fields are prefilled; start recomputes the
		// status afterwards.
		if (OLDcontainer.equals("vwp.false")) {
			String initialType = (String) getProperty("OLDLEGACYTYPE");
			if (initialType != null) {
				if (initialType.equals("CLI")) {
					typeCombo.setSelectedIndex(0);
				} else if (initialType.equals("XAPP")) {
					typeCombo.setSelectedIndex(1);
				} else {
					typeCombo.setSelectedIndex(2);
				}
			}
		}
		nameLabel.setLabelFor(nameField);
		// keyReleased runs after the key's character reaches the field, so the check sees the text
		// as it is after that key.
		nameField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				updateStatus();
			}
		});
		Object OLDcon = getProperty("LEGACYADD");
		if (OLDcon.equals("vwp.false")) {
			String initialName = (String) getProperty("OLDLEGACYNAME");
			if (initialName != null) {
				nameField.setText(initialName);
			}
		}
		commandLabel.setLabelFor(commandField);
		commandField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				updateStatus();
			}
		});
		Object OLDcom = getProperty("LEGACYADD");
		if (OLDcom.equals("vwp.false")) {
			String initialCommand = (String) getProperty("OLDLEGACYCOMMAND");
			if (initialCommand != null) {
				commandField.setText(initialCommand);
			}
		}
		parametersLabel.setLabelFor(parametersField);
		parametersField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				updateStatus();
			}
		});
		Object OLDpar = getProperty("LEGACYADD");
		if (OLDpar.equals("vwp.false")) {
			String initialParam = (String) getProperty("OLDLEGACYPARAMETERS");
			if (initialParam != null) {
				parametersField.setText(initialParam);
			}
		}

		// Preferred and maximum heights are held at the minimum height, so the vertical BoxLayout
		// never stretches a row; the glue added at the end takes the spare space. Every row below
		// repeats this pattern.
		JPanel tmpPanel = new JPanel() {
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
			}

			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
			}
		};
		tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		tmpPanel.add(stepLabel);
		contentPanel.add(tmpPanel);

		// A 5-pixel gap separates field groups, while a label and its field sit in adjacent rows
		// with no gap.
		contentPanel.add(Box.createVerticalStrut(5));

		tmpPanel = new JPanel() {
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
			}

			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
			}
		};
		tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		tmpPanel.add(descriptionLabel);
		contentPanel.add(tmpPanel);

		contentPanel.add(Box.createVerticalStrut(5));

		tmpPanel = new JPanel() {
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
			}

			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
			}
		};
		tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		tmpPanel.add(typeLabel);
		contentPanel.add(tmpPanel);

		tmpPanel = new JPanel() {
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
			}

			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
			}
		};
		tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		tmpPanel.add(typeCombo);
		contentPanel.add(tmpPanel);

		contentPanel.add(Box.createVerticalStrut(5));

		tmpPanel = new JPanel() {
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
			}

			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
			}
		};
		tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		tmpPanel.add(nameLabel);
		contentPanel.add(tmpPanel);

		tmpPanel = new JPanel() {
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
			}

			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
			}
		};
		tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		tmpPanel.add(nameField);
		contentPanel.add(tmpPanel);

		contentPanel.add(Box.createVerticalStrut(5));

		tmpPanel = new JPanel() {
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
			}

			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
			}
		};
		tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		tmpPanel.add(commandLabel);
		contentPanel.add(tmpPanel);

		tmpPanel = new JPanel() {
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
			}

			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
			}
		};
		tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		tmpPanel.add(commandField);
		// Browse shares the command row, so the path it fills appears beside it.
		tmpPanel.add(browseButton);
		contentPanel.add(tmpPanel);

		contentPanel.add(Box.createVerticalStrut(5));

		tmpPanel = new JPanel() {
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
			}

			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
			}
		};
		tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		tmpPanel.add(parametersLabel);
		contentPanel.add(tmpPanel);

		tmpPanel = new JPanel() {
			public Dimension getPreferredSize() {
				return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
			}

			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
			}
		};
		tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		tmpPanel.add(parametersField);
		contentPanel.add(tmpPanel);

		contentPanel.add(Box.createVerticalGlue());

		add(contentPanel, BorderLayout.CENTER);
		// Attached last, after every component is in place.
		setHelpHTML(generalHelp);
	}

	/**
	 * The order matters: setDefaults sets the Browse state for the current type, updateStatus
	 * recomputes the forward flag from any prefilled text, then the layout is refreshed.
	 */
	public void start() {
		super.start();
		setDefaults();
		updateStatus();
		validate();
		repaint();
	}

	/**
	 * Browse is disabled only while the displayed item equals appType[2]; other types enable it.
	 */
	private void setDefaults() {
		if (typeCombo.getSelectedItem().toString().equals(appType[2])) {
			browseButton.setEnabled(false);
		} else {
			browseButton.setEnabled(true);
		}
	}

	/**
	 * Going back always succeeds and saves nothing. Going forward, LEGACYTYPE is written before
	 * validation, so it is set even when a later check fails. Name and command are trimmed: "  vi
	 * " is stored as "vi", while an all-blank name shows an error and returns false so the card
	 * stays. Parameters may be empty and are then stored as "".
	 */
	public boolean stop(boolean forward) {
		if (forward) {
			String type = typeCombo.getSelectedItem().toString();
			if (type.equals(appType[0])) { // CLI
				setProperty("LEGACYTYPE", "CLI");
			} else if (type.equals(appType[1])) { // XAPP
				setProperty("LEGACYTYPE", "XAPP");
			} else { // HTML
				setProperty("LEGACYTYPE", "HTML");
			}
			String name = nameField.getText();
			if ((name == null) || (name.trim().length() == 0)) {
				JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invalidname"), ImplResourceManager
						.getString("invalidnametitle"), JOptionPane.ERROR_MESSAGE);
				return (false);
			}
			setProperty("LEGACYNAME", name.trim());
			String command = commandField.getText();
			if ((command == null) || (command.trim().length() == 0)) {
				JOptionPane.showMessageDialog(this, ImplResourceManager.getString("invalidexecpath"),
						ImplResourceManager.getString("invalidexecpathtitle"), JOptionPane.ERROR_MESSAGE);
				return (false);
			}
			setProperty("LEGACYCOMMAND", command.trim());
			setProperty("LEGACYPARAMETERS", parametersField.getText().trim());
		}
		return (true);
	}

	/**
	 * Intentionally empty; the card keeps no state that needs clearing.
	 */
	public void reset() {
	}

	public boolean isSubStep() {
		return (false);
	}

	/**
	 * Forward is allowed only when both name and command are non-blank after trimming; type and
	 * parameters are not checked. The values are the strings "vwp.true" and "vwp.false", not
	 * booleans.
	 */
	protected void updateStatus() {
		if ((nameField.getText() != null) && (nameField.getText().trim().length() > 0)
				&& (commandField.getText() != null) && (commandField.getText().trim().length() > 0)) {
			setProperty("vwp.canmoveforward", "vwp.true");
		} else {
			setProperty("vwp.canmoveforward", "vwp.false");
		}
	}

	/**
	 * The path is built as directory plus file name, e.g. "/usr/bin/" and "xterm" give
	 * "/usr/bin/xterm". Cancelling leaves file null, so the command field keeps its text. title
	 * applies only when the dialog is first created.
	 */
	protected void promptUserForPath(String title) {
		String path = null;
		String filePath = null;
		if (fileDialog == null) {
			fileDialog = new FileDialog(parentFrame, title, FileDialog.LOAD);
		}
		// Each browse starts at the root directory, not the last one used.
		fileDialog.setDirectory("/");
		// An AWT FileDialog is modal, so this call blocks until the user picks a file or cancels.
		fileDialog.show();
		String file = fileDialog.getFile();
		String directory = fileDialog.getDirectory();
		if (file != null && directory != null) {
			path = directory + file;
			commandField.setText(path);
		} else {
			return;
		}
	}
}
