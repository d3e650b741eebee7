/*
 * Wizard card that collects a management scope type, a server and a domain, and joins them into
 * the TOOLBOXSCOPE wizard property. init builds the form; when an existing toolbox is being edited
 * (TOOLBOXADD is "vwp.false") it fills the form by parsing OLDTOOLBOXSCOPE, and otherwise it puts
 * the local host name in the server field. The combo and key listeners call setDefaults and
 * updateStatus, so the domain field is locked for the "file" scope and the forward flag follows
 * whether the required fields hold text. stop(true) checks the fields, stores the scope string and
 * hides the wizard. start and stop(false) give the shared button pane's buttons their mnemonics.
 */
package com.sun.management.viperimpl.console.editor.lf.toolboxwizard;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ToolBoxScope extends VWizardCard {

    private JLabel stepLabel                   = null;
    private JLabel scopeLabel                  = null;
    private JLabel serverLabel                 = null;
    private JLabel domainLabel                 = null;
    private JComboBox scopeCombo               = null;
    private JTextField serverField             = null;
    private JTextField domainField             = null;
    /**
     * Resolved once in the constructor and null if the lookup throws; init copies it into the
     * server field only for a new toolbox.
     */
    protected String localHostName             = null;
    /**
     * First holds the resource text for the help key, then the context help loaded for it; init
     * hands it to setHelpHTML.
     */
    protected transient String scopeHelp       = null;
    /**
     * Button pane of the enclosing wizard, passed in by ToolBoxWizard.init and searched by
     * setMnemonics.
     */
    private JComponent buttonPane              = null;
    /**
     * Snapshot of buttonPane's children, replaced on every setMnemonics call.
     */
    private Component[] components             = null;

    /**
     * Loads the help text and resolves the local host name; any exception from the lookup is
     * caught and leaves localHostName null.
     */
    public ToolBoxScope(JComponent buttonPane) {
        this.buttonPane = buttonPane;
        scopeHelp = ImplResourceManager.getString("ToolBoxScopeHelp");
        scopeHelp = ContextHelpLoader.getContextHelp(scopeHelp, null);

        try {
        	java.net.InetAddress ia = java.net.InetAddress.getLocalHost();
            localHostName = ia.getHostName();
        } catch (Exception npe) {
        	localHostName = null;
        }
    }

    /**
     * Must run before start and before any listener fires, since those use the fields created
     * here. Rows are stacked in a vertical BoxLayout column: a label row and then a field row for
     * each of scope, server and domain, with vertical glue at the bottom taking any spare height.
     */
    public void init() {
        setLayout(new java.awt.BorderLayout());

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        centerPanel.add(Box.createVerticalStrut(2));

        stepLabel = new JLabel("Step 3 - "+ImplResourceManager.getString("Scope:"));
        scopeLabel = new JLabel(ImplResourceManager.getString("ManagementScope")+":");
        // The mnemonic is the first character of the localized mnemonic string, so an empty
        // resource value makes charAt(0) throw StringIndexOutOfBoundsException.
        scopeLabel.setDisplayedMnemonic(
            ImplResourceManager.getString("ManagementScope:_mnemonic").charAt(0));
        serverLabel = new JLabel(ImplResourceManager.getString("Server:"));
        serverLabel.setDisplayedMnemonic(
            ImplResourceManager.getString("Server:_mnemonic").charAt(0));
        domainLabel = new JLabel(ImplResourceManager.getString("Domain:"));
        domainLabel.setDisplayedMnemonic(
            ImplResourceManager.getString("Domain:_mnemonic").charAt(0));
        scopeCombo = new JComboBox();
        // Walks ALL_SCOPES from the last entry to the first, so the combo lists the scope types in
        // reverse array order; "set" is skipped and can never be chosen on this card.
        for(int i = AdminMgmtScope.ALL_SCOPES.length - 1 ;i >= 0; i--) {
            if(!AdminMgmtScope.ALL_SCOPES[i].equals("set")) {
                scopeCombo.addItem(AdminMgmtScope.ALL_SCOPES[i]);
            }
        }

        scopeCombo.putClientProperty(
            "JComboBox.lightweightKeyboardNavigation", "Lightweight");
        scopeCombo.setAlignmentX(0.0f);
        scopeCombo.setAlignmentY(0.5f);
        // setDefaults runs before updateStatus, so for "file" the domain has already been cleared
        // when the forward check reads it.
        scopeCombo.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent ae) {
                    setDefaults();
                    updateStatus();
                    validate();
                    repaint();
                }
            }
        );
        scopeLabel.setLabelFor(scopeCombo);

        serverField = new JTextField(20);
        serverLabel.setLabelFor(serverField);
        // keyReleased is used so that the field text already includes the typed character when
        // updateStatus reads it.
        serverField.addKeyListener(
            new KeyAdapter() {
                public void keyReleased(KeyEvent ke) {
                    updateStatus();
                }
            }
        );

        domainField = new JTextField(20);
        domainLabel.setLabelFor(domainField);
        domainField.addKeyListener(
            new KeyAdapter() {
                public void keyReleased(KeyEvent ke) {
                    updateStatus();
                }
            }
        );

        // Preferred and maximum heights are pinned to the minimum height, so the vertical
        // BoxLayout cannot stretch this row taller, while the width can still grow. Every row
        // panel below repeats this override.
        JPanel labelPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        labelPanel.add(stepLabel);
        centerPanel.add(labelPanel);
        centerPanel.add(Box.createVerticalStrut(20));

        labelPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        labelPanel.add(scopeLabel);
        centerPanel.add(labelPanel);

        // GridLayout() with two children makes two equal cells, so the combo fills the left half
        // of the row and the 20-pixel strut holds the right half empty.
        JPanel panel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        panel.setLayout(new GridLayout());
        panel.add(scopeCombo);
        panel.add(Box.createHorizontalStrut(20));
        centerPanel.add(panel);
        centerPanel.add(Box.createVerticalStrut(2));

        labelPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        labelPanel.add(serverLabel);
        centerPanel.add(labelPanel);

        panel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        panel.setLayout(new GridLayout());
        panel.add(serverField);
        panel.add(Box.createHorizontalStrut(20));
        centerPanel.add(panel);
        centerPanel.add(Box.createVerticalStrut(2));

        labelPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        labelPanel.add(domainLabel);
        centerPanel.add(labelPanel);

        panel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        panel.setLayout(new GridLayout());
        panel.add(domainField);
        panel.add(Box.createHorizontalStrut(20));
        centerPanel.add(panel);

        centerPanel.add(Box.createVerticalGlue());

        // The wizard constructor sets TOOLBOXADD to "vwp.true" for a new toolbox or "vwp.false"
        // when an existing one is edited.
        if(((String)getProperty("TOOLBOXADD")).equals("vwp.false")) {
            // OLDTOOLBOXSCOPE is stored only when the old scope is not blank, so this can be null.
            // Any Throwable from parsing or applying it is swallowed, and the fields keep whatever
            // they held.
            String scopeStr = (String)getProperty("OLDTOOLBOXSCOPE");
            try {
              // Splits the stored string into type, server with port and domain, the reverse of
              // the string that stop builds.
              AdminMgmtScope scope = new AdminMgmtScope(null, scopeStr);
              scopeCombo.setSelectedItem(scope.getMgmtScopeType());
              serverField.setText(scope.getMgmtServerNameWithPort());
              domainField.setText(scope.getMgmtDomainName());
              // Run after the domain text is set, so that a "file" scope clears and disables the
              // domain field.
              setDefaults();
            } catch (Throwable thr) {
            }
        }else {
            serverField.setText(localHostName);
        }

        add(centerPanel, java.awt.BorderLayout.CENTER);

        setHelpHTML(scopeHelp);
    }

    /**
     * The "file" scope takes no domain, so the field is emptied and locked. Any other type unlocks
     * it and keeps its current text.
     */
    private void setDefaults() {
        if (((String)scopeCombo.getSelectedItem()).equals("file")) {
            domainField.setText("");
            domainField.setEnabled(false);
            domainField.setEditable(false);
        } else {
            domainField.setEnabled(true);
            domainField.setEditable(true);
        }
    }

    /**
     * Runs each time this last card is shown. Moving back is allowed, moving forward stays off
     * until updateStatus finds the required text, and the finish state is turned on. setMnemonics
     * then matches the buttons against their labels as they stand at that point.
     */
    public void start() {
        super.start();

        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.canmoveforward", "vwp.false");
        setProperty("vwp.finishstate", "vwp.true");

        setDefaults();
        updateStatus();

        setMnemonics();

        validate();
        repaint();
    }

    /**
     * Compares each JButton's text with the localized Next, Back, Cancel and Finish labels and
     * sets the first character of the matching label as its mnemonic. Other components and buttons
     * that match no label are left alone. This is the same matching as ToolBoxWizard.setMnemonic.
     */
    private void setMnemonics() {
        int componentCount = buttonPane.getComponentCount();
        components = new Component[componentCount];
        components = buttonPane.getComponents();
        Component component = null;
        JButton button = null;


        for(int i = 0; i < componentCount; i++) {
            if(components[i] instanceof JButton) {
                String nextLabel   = ResourceManager.getString("Next");
                String backLabel   = ResourceManager.getString("Back");
                String cancelLabel = ResourceManager.getString("Cancel");
                String finishLabel = ResourceManager.getString("Finish");
                button = (JButton)components[i];
                String buttonLabel = button.getText();
                if (buttonLabel.equals(nextLabel)) {
                    button.setMnemonic(ResourceManager.getString("Next").
                                       charAt(0));
                } else if (buttonLabel.equals(backLabel)) {
                    button.setMnemonic(ResourceManager.getString("Back").
                                       charAt(0));
                } else if (buttonLabel.equals(cancelLabel)) {
                    button.setMnemonic(ResourceManager.getString("Cancel").
                                       charAt(0));
                } else if (buttonLabel.equals(finishLabel)) {
                    button.setMnemonic(ResourceManager.getString("Finish").
                                       charAt(0));
                }
            }
        }
    }

    /**
     * Returning false keeps the wizard on this card after an error dialog. Example: type "file",
     * server " h1 " and a blank domain give "file:/h1/h1". Any other type with domain "d" gives
     * "<type>:/h1/d", and a blank domain for that type is rejected.
     */
    public boolean stop(boolean moveForward) {
        if(moveForward) {
            String scopeStr = (String)scopeCombo.getSelectedItem();
            String server = serverField.getText();
            String domain = domainField.getText();

            // A server is required for every scope type. A value of only spaces counts as empty
            // here, although updateStatus, which does not trim, still enables moving forward for
            // it.
            if(server == null || server.trim().length() <= 0) {
                JOptionPane.showMessageDialog(this,
                    ImplResourceManager.getString("invalidserver"),
                    ImplResourceManager.getString("invalidservertitle"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
            String scope = scopeStr+":/"+server.trim()+"/";
            if(domain == null || domain.trim().length() <= 0) {
                // For "file" with no domain, the trimmed server name is repeated in the domain
                // position.
                if (scopeStr.equals("file")) {
                  scope = scope+server.trim();
                } else {
                  JOptionPane.showMessageDialog(this,
                      ImplResourceManager.getString("invaliddomain"),
                      ImplResourceManager.getString("invaliddomaintitle"),
                      JOptionPane.ERROR_MESSAGE);
                  return false;
                }
            } else {
              scope = scope+domain.trim();
            }

            // ToolBoxWizard reads TOOLBOXSCOPE back in createToolBoxNode and setToolBoxProperties.
            setProperty("TOOLBOXSCOPE", scope);
            getWizard().setVisible(false);
        }else {
            // When moving back, the finish state is turned off for the earlier cards, and the
            // mnemonics are set again.
            setProperty("vwp.finishstate", "vwp.false");
            setMnemonics();
        }

        return true;
    }

    public void reset() {
    }

    public boolean isSubStep() {
        return false;
    }

    /**
     * Status 1 means moving forward is allowed: "file" needs a non-empty server, and any other
     * type needs both server and domain. Lengths are checked without trimming, and a null
     * selection leaves forward disabled.
     */
    protected void updateStatus() {
        int status = 0;
        String scope = (String)scopeCombo.getSelectedItem();
        String server = serverField.getText();
        String domain = domainField.getText();

        if (scope != null) {
            if (scope.equals("file")) {
              if (server != null && server.length() > 0) {
                  status = 1;
              }
            } else if (server != null && server.length() > 0 &&
                       domain != null && domain.length() > 0) {
              status = 1;
            }
        }

        if (status == 1) {
            setProperty("vwp.canmoveforward", "vwp.true");
        } else {
            setProperty("vwp.canmoveforward", "vwp.false");
        }
    }
}
