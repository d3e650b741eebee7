/*
 * A wizard step lets the user either give a tool no management scope or build one from a scope
 * type, a server and a domain. When moving forward, it stores the result in the TOOLSCOPE
 * property. init builds the widgets and, for an existing tool (TOOLADD is "vwp.false"), refills
 * them from the old scope that AdminMgmtScope parses. Each radio click, combo change and key
 * release calls updateStatus, which sets vwp.canmoveforward. stop then checks the same input again
 * and builds the scope string. setDefaults, updateStatus and stop read widgets that init creates,
 * so init has to run before start, stop or any of the listeners.
 */
package com.sun.management.viperimpl.console.editor.lf.toolwizard;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.InetAddress;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * A wizard card whose state reaches the wizard only through setProperty: vwp.canmovebackward,
 * vwp.canmoveforward and TOOLSCOPE.
 */
public class ToolScope extends VWizardCard {

    // scope panel
    private JRadioButton noScopeButton = null;
    /**
     * Selected means the user wants a scope built from the combo and text fields; noScopeButton
     * shares a ButtonGroup with it, so exactly one of the two is selected at a time.
     */
    private JRadioButton scopeButton = null;
    private JLabel stepLabel = null;
    private JLabel scopeLabel = null;
    private JLabel serverLabel = null;
    private JLabel domainLabel = null;
    private JComboBox scopeCombo = null;
    private JTextField serverField = null;
    private JTextField domainField = null;
    /**
     * The host name of the local machine, read once in the constructor; it stays null if the
     * lookup throws, and it is copied into serverField whenever scopeButton is clicked.
     */
    protected String localHostName = null;

    /**
     * Holds the resource key's text first and then the context help resolved from it, which init
     * hands to setHelpHTML; it is transient, so serialization skips it.
     */
    protected transient String scopeHelp = null;

    /**
     * Resolves the help text and the local host name up front so that init and the scopeButton
     * listener can use them; any failure of the host lookup is swallowed and leaves localHostName
     * null.
     */
    public ToolScope() {
        scopeHelp = ImplResourceManager.getString("ToolScopeHelp");
        scopeHelp = ContextHelpLoader.getContextHelp(scopeHelp, null);
        try {
            localHostName = InetAddress.getLocalHost().getHostName();
        }catch(Exception ex) {
            //do nothing
        }
    }

    public void init() {
        //create the main panel and define the layout for it.
        setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel();

        //keep tool scope at the top of panel
        BoxLayout boxlayout = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
        mainPanel.setLayout(boxlayout);
        mainPanel.add(Box.createVerticalStrut(2));

        stepLabel = new JLabel("Step 5 - "+
                               ImplResourceManager.getString("Scope:"));

        //scope panel fields
        scopeLabel = new JLabel(ImplResourceManager.getString("ManagementScope") + ":");
        String scopeMnemonic = ImplResourceManager.getString("ManagementScope:_mnemonic");
        // Only the first character of the mnemonic resource is used, so the resource must be
        // non-empty or charAt(0) throws StringIndexOutOfBoundsException; the same holds for every
        // mnemonic below.
        scopeLabel.setDisplayedMnemonic(scopeMnemonic.charAt(0));

        serverLabel = new JLabel(ImplResourceManager.getString("Server:"));
        String serverMnemonic = ImplResourceManager.getString("Server:_mnemonic");
        serverLabel.setDisplayedMnemonic(serverMnemonic.charAt(0));

        domainLabel = new JLabel(ImplResourceManager.getString("Domain:"));
        String domainMnemonic = ImplResourceManager.getString("Domain:_mnemonic");
        domainLabel.setDisplayedMnemonic(domainMnemonic.charAt(0));

        //add combobox for scopes without set
        scopeCombo = new JComboBox();
        // Walks ALL_SCOPES from the last entry to the first, so the combo lists the scopes in
        // reverse order, and the "set" scope is left out; with entries A, set, B the combo shows B
        // then A.
        for (int i=AdminMgmtScope.ALL_SCOPES.length-1; i >= 0; i--) {
            //the user is not offered the set scope
            if (!AdminMgmtScope.ALL_SCOPES[i].equals("set"))
                scopeCombo.addItem(AdminMgmtScope.ALL_SCOPES[i]);
        }
        scopeCombo.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
        scopeCombo.setAlignmentX(0.0f);
        scopeCombo.setAlignmentY((float) 0.5);
        // A file scope takes no domain, so the listener clears and locks the domain field. A stale
        // domain therefore never reaches stop, and stop then builds the file scope from the server
        // alone. It ends by recomputing whether Next is allowed.
        scopeCombo.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent e) {
                                             String scopeType = (String)scopeCombo.getSelectedItem();

                                             if (scopeType.equals("file")) {
                                                 domainField.setText("");
                                                 domainField.setEnabled(false);
                                                 domainField.setEditable(false);
                                             } else {
                                                 domainField.setEnabled(true);
                                                 domainField.setEditable(true);
                                             }

                                             updateStatus();
                                         }
                                     });

        scopeLabel.setLabelFor(scopeCombo);

        //setup server field
        serverField = new JTextField(20);
        serverLabel.setLabelFor(serverField);
        // keyReleased is used because by then the key has already changed the field's text, so
        // updateStatus sees the current value.
        serverField.addKeyListener(new KeyAdapter() {
                                       public void keyReleased(KeyEvent k) {
                                           updateStatus();
                                       }
                                   });

        //setup domain field
        domainField = new JTextField(20);
        domainLabel.setLabelFor(domainField);
        domainField.addKeyListener(new KeyAdapter() {
                                       public void keyReleased(KeyEvent k) {
                                           updateStatus();
                                       }
                                   });

        // Each row panel reports its minimum height as both its preferred and its maximum height,
        // which keeps the vertical BoxLayout from stretching rows to fill spare space while still
        // letting them widen. Panels p1, p2 and p5 to p10 repeat this pattern.
        JPanel p4 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

        };
        p4.setLayout(new FlowLayout(FlowLayout.LEFT));
        p4.add(stepLabel);
        mainPanel.add(p4);

        mainPanel.add(Box.createVerticalStrut(2));

        // Chooses to give the tool no scope; when it is selected, setDefaults disables every scope
        // field and stop stores an empty TOOLSCOPE.
        noScopeButton = new JRadioButton(ImplResourceManager.getString("FolderScope_lb1"));
        String noScopeMem = ImplResourceManager.getString("FolderScope_lb1:_mnemonic");
        noScopeButton.setMnemonic(noScopeMem.charAt(0));

        scopeButton = new JRadioButton(ImplResourceManager.getString("FolderScope_lb2"));
        String scopeMem = ImplResourceManager.getString("FolderScope_lb2:_mnemonic");
        scopeButton.setMnemonic(scopeMem.charAt(0));

        ButtonGroup bgroup = new ButtonGroup();
        bgroup.add(noScopeButton);
        bgroup.add(scopeButton);

        // setDefaults runs first so the enabled state matches the new choice, and then
        // updateStatus recomputes Next from it.
        noScopeButton.addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent e) {
                                                setDefaults();
                                                updateStatus();
                                            }
                                        });

        // Every click overwrites whatever server the user typed with the local host name, and it
        // does this after setDefaults has re-enabled the field.
        scopeButton.addActionListener(new ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              setDefaults();
                                              serverField.setText(localHostName);
                                              updateStatus();
                                          }
                                      });

        // This is only the starting choice; the restore block below usually selects a button
        // again. If parsing the old scope throws, this selection remains. setSelected fires no
        // action listener, so the server is not prefilled here.
        scopeButton.setSelected(true);

        JPanel p5 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

        };
        p5.setLayout(new FlowLayout(FlowLayout.LEFT));
        p5.add(noScopeButton);
        mainPanel.add(p5);

        JPanel p6 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

        };
        p6.setLayout(new FlowLayout(FlowLayout.LEFT));
        p6.add(scopeButton);
        mainPanel.add(p6);
        mainPanel.add(Box.createVerticalStrut(2));

        JPanel p1 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

        };
        p1.setLayout(new FlowLayout(FlowLayout.LEFT));
        p1.add(scopeLabel);
        mainPanel.add(p1);

        JPanel p2 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

        };
        // GridLayout with no arguments lays its components out in a single row of equal cells, so
        // the combo gets half the row and the 20-pixel strut takes the other half; p8 and p10 size
        // their text fields the same way.
        p2.setLayout(new GridLayout());
        p2.add(scopeCombo);
        p2.add(Box.createHorizontalStrut(20));
        mainPanel.add(p2);
        mainPanel.add(Box.createVerticalStrut(2));

        JPanel p7 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

        };
        p7.setLayout(new FlowLayout(FlowLayout.LEFT));
        p7.add(serverLabel);
        mainPanel.add(p7);

        JPanel p8 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

        };
        p8.setLayout(new GridLayout());
        p8.add(serverField);
        p8.add(Box.createHorizontalStrut(20));
        mainPanel.add(p8);
        mainPanel.add(Box.createVerticalStrut(2));

        JPanel p9 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

        };
        p9.setLayout(new FlowLayout(FlowLayout.LEFT));
        p9.add(domainLabel);
        mainPanel.add(p9);

        JPanel p10 = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().
                                     width,
                                     super.getMinimumSize().
                                     height);
            }

        };
        p10.setLayout(new GridLayout());
        p10.add(domainField);
        p10.add(Box.createHorizontalStrut(20));
        mainPanel.add(p10);
        mainPanel.add(Box.createVerticalGlue());

        //when editing an existing tool, restore its previous scope
        if (getProperty("TOOLADD").equals("vwp.false")) {
            String tooltips = (String)getProperty("OLDTOOLSCOPETEXT");
            String tool_scope = (String)getProperty("OLDTOOLSCOPE");

            if (tooltips == null) {
                noScopeButton.setSelected(true);
            } else {
                try {
                    AdminMgmtScope scope = new AdminMgmtScope(null,
                                                              tool_scope);
                    // If the parsed type is not one of the combo's items, the non-editable combo
                    // keeps its current selection.
                    scopeCombo.setSelectedItem(scope.getMgmtScopeType());
                    serverField.setText(scope.getMgmtServerNameWithPort());
                    domainField.setText(scope.getMgmtDomainName());

                    scopeButton.setSelected(true);
                }catch(Throwable th) {
                    //do nothing
                }

            }

        } else {
            noScopeButton.setSelected(true);
        }

        add(mainPanel, BorderLayout.CENTER);

        //setup help
        setHelpHTML(scopeHelp);
    }

    /**
     * Runs each time the card is shown. It allows moving back and then reapplies enablement and
     * the Next state. This step is needed because the selections made in init fire no listeners,
     * so without it the fields and the Next button would not match the chosen radio button.
     */
    public void start() {
        super.start();
        setProperty("vwp.canmovebackward", "vwp.true");
        setDefaults();
        updateStatus();
        validate();
        repaint();
    }

    /**
     * Changes only the enabled and editable state, except that a file scope also clears the
     * domain. The server text is left as it is, so switching to no scope and back keeps a typed
     * server unless scopeButton's listener overwrites it.
     */
    private void setDefaults() {
        if (noScopeButton.isSelected()) {
            scopeCombo.setEnabled(false);
            serverField.setEnabled(false);
            serverField.setEditable(false);
            domainField.setEnabled(false);
            domainField.setEditable(false);
        } else {
            scopeCombo.setEnabled(true);
            serverField.setEnabled(true);
            serverField.setEditable(true);
            String scopeType = (String)scopeCombo.getSelectedItem();
            if (scopeType.equals("file")) {
                domainField.setText("");
                domainField.setEnabled(false);
                domainField.setEditable(false);
            } else {
                domainField.setEnabled(true);
                domainField.setEditable(true);
            }
        }
    }

    /**
     * Checks and saves only when moving forward, and moving back always succeeds. Returning false
     * keeps the wizard on this card after an error dialog. The scope is stored as
     * type:/server/domain.
     */
    public boolean stop (boolean forward) {
        boolean canmove = true;

        if (forward) {
            if (noScopeButton.isSelected()) {
                // An empty TOOLSCOPE marks a tool without a scope.
                setProperty("TOOLSCOPE","");
            } else {
                String scope = (String)scopeCombo.getSelectedItem();
                String server = serverField.getText();
                String domain = domainField.getText();

                // The server is trimmed before it is checked here, whereas updateStatus tests the
                // raw length. A server made only of spaces can therefore enable Next, but it is
                // rejected with this dialog.
                if ((server == null) || (server.trim().length() <= 0)) {
                    JOptionPane.showMessageDialog(this,
                                                  ImplResourceManager.getString("invalidserver"),
                                                  ImplResourceManager.getString("invalidservertitle"),
                                                  JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                // With type T, server " h " and domain " d ", scopeTmp is "T:/h/" and the stored
                // value becomes "T:/h/d".
                String scopeTmp = scope+":/"+server.trim()+"/";
                //file can have empty domain
                if ((domain != null) && (domain.trim().length() > 0)) {
                    domain = scopeTmp + domain.trim();
                } else {
                    if (!scope.equals("file")) {
                        JOptionPane.showMessageDialog(this,
                                                      ImplResourceManager.getString("invaliddomain"),
                                                      ImplResourceManager.getString("invaliddomaintitle"),
                                                      JOptionPane.ERROR_MESSAGE);
                        return false;
                    } else {
                        // A file scope with no domain repeats the server as the last part, so
                        // server "h" gives "file:/h/h".
                        domain = scopeTmp + server.trim();
                    }
                }


                setProperty("TOOLSCOPE",domain);

            }
        }

        // canmove is never changed, so reaching this point always returns true.
        return canmove;
    }

    /**
     * Nothing is kept apart from the widgets, so there is nothing to clear.
     */
    public void reset() {
    }

    public boolean isSubStep() {
        return false;
    }

    /**
     * Enables Next as soon as the required fields are non-empty. The server is always required,
     * and the domain is also required unless the type is "file". No trimming is done here, and
     * stop applies the stricter trimmed checks.
     */
    protected void updateStatus () {
        if (noScopeButton.isSelected()) {
            setProperty("vwp.canmoveforward","vwp.true");
        } else {
            boolean canmove=false;
            String scope = (String)scopeCombo.getSelectedItem();
            String server = serverField.getText();
            String domain = domainField.getText();

            // A null selection leaves canmove false, so Next is disabled.
            if (scope != null) {
                //file can have empty domain
                if (scope.equals("file")) {
                    if((server != null) && (server.length() > 0)) {
                        canmove=true;
                    }
                } else {
                    if((server != null) && (server.length() > 0) &&
                       (domain != null) && (domain.length() > 0)) {
                        canmove=true;
                    }
                }
            }

            // Stores the result as the wizard's string flags "vwp.true" or "vwp.false", not as a
            // boolean.
            if (canmove == true) {
                setProperty("vwp.canmoveforward","vwp.true");
            } else {
                setProperty("vwp.canmoveforward","vwp.false");
            }
        }
    }
}
