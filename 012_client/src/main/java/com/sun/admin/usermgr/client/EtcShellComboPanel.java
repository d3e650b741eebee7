package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;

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

/**
 * Lets the user pick a login shell from the shells of the scope's
 * /etc/shells, plus an Other entry whose path is typed in a text field.
 * The text field is shown only while Other is chosen.
 */
public class EtcShellComboPanel extends ShellPanel {

    private JComboBox shellCombo;
    private ISOLatinField shellTextField;
    private int otherIndex;
    private String pathName = "";

    private static final Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
    private Border defaultBorder;

    /**
     * @param shell the shell to select first; an empty string selects the
     *        first shell of the list
     * @param listOfShells the paths of the shells (Strings)
     */
    public EtcShellComboPanel(ResourceBundle bundle, String shell,
            ArrayList listOfShells) {

        super(bundle, "", listOfShells == null ? new ArrayList() : listOfShells);
        createGui();
        if (shell != null && shell.length() > 0) {
            setShellPath(shell);
        }
    }


    public JComboBox getShellCombo() {
        return shellCombo;
    }

    public JTextField getShellTextField() {
        return shellTextField;
    }


    /**
     * Returns the chosen shell, or the typed path when Other is chosen.
     */
    public String getShellPath() {
        int index = shellCombo.getSelectedIndex();
        if (index >= 0 && index < otherIndex) {
            return (String) listOfShells.get(index);
        }
        return shellTextField.getText();
    }


    /**
     * Selects the shell with the given path, or Other with the path in the
     * text field when the list lacks it.
     */
    public void setShellPath(String pathName) {
        this.pathName = pathName;
        int index = listOfShells.indexOf(pathName);
        if (index >= 0) {
            shellCombo.setSelectedIndex(index);
            setOtherHidden();
        } else {
            shellCombo.setSelectedIndex(otherIndex);
            setOtherVisible();
            shellTextField.setText(pathName);
        }
    }


    private void createGui() {

        this.setLayout(new GridBagLayout());

        otherIndex = listOfShells.size();
        String[] names = new String[otherIndex + 1];
        for (int i = 0; i < otherIndex; i++) {
            names[i] = (String) listOfShells.get(i);
        }
        names[otherIndex] = ResourceStrings.getString(bundle, "sol_gen_props_other");

        shellCombo = new JComboBox(names);
        shellCombo.addActionListener(new ShellListener());
        shellTextField = new ISOLatinField(-1, "", 13);
        shellTextField.setPreferredSize(shellTextField.getMinimumSize());
        defaultBorder = shellTextField.getBorder();

        shellCombo.setSelectedIndex(0);

        Constraints.constrain(this, shellCombo,
                0, 0, 1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                0.0, 0.0,
                0, 0, 0, 0);

        Constraints.constrain(this, shellTextField,
                1, 0, 1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                1.0, 0.0,
                0, 5, 0, 0);
    }

    private void setOtherVisible() {
        shellTextField.setBorder(defaultBorder);
        shellTextField.setOpaque(true);
        shellTextField.setText(pathName);
        shellTextField.setEnabled(true);
        this.invalidate();
        this.validate();
        this.repaint();
    }

    private void setOtherHidden() {
        if (!shellTextField.getText().equals("")) {
            pathName = shellTextField.getText();
        }
        shellTextField.setBorder(emptyBorder);
        shellTextField.setOpaque(false);
        shellTextField.setText("");
        shellTextField.setEnabled(false);
        this.invalidate();
        this.validate();
        this.repaint();
    }


    class ShellListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == shellCombo) {
                if (shellCombo.getSelectedIndex() == otherIndex) {
                    setOtherVisible();
                } else {
                    setOtherHidden();
                }
            }
        }
    }
}
