package com.sun.management.viperimpl.console.editor.lf.toolwizard;

import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Tool Server. Set the tool server name.
 *
 */
public class ToolServer extends VWizardCard {

    // Labels
    private JLabel stepLabel = null;
    private JLabel instructionLabel = null;
    private JLabel serverLabel = null;

    // Text Fields
    private JTextField serverField = null;

    // Context help
    protected transient String serverSelectionHelp = null;

    /**
     * Creates an ToolServer object.
     *
     */
    public ToolServer() {
        super();
        serverSelectionHelp = ImplResourceManager.getString("ToolServerSelectionHelp");
        serverSelectionHelp = ContextHelpLoader.getContextHelp(serverSelectionHelp, null);
    }

    /**
     * Initializes the component.
     *
     */
    public void init() {
        // Labels
        stepLabel = new JLabel
            ("Step 1 - " + ImplResourceManager.getString("ServerSelection:"));
        instructionLabel =
            new JLabel((ImplResourceManager.getString("ToolServer_lbl1")));
        serverLabel = new JLabel
            (ImplResourceManager.getString("Server:"));
        serverLabel.setDisplayedMnemonic
            (ImplResourceManager.getString("Server:_mnemonic").charAt(0)); 

        // main layout of this card
        setLayout(new BorderLayout());

       // Create a panel to manage the content.
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        mainPanel.add(Box.createVerticalStrut(20));

        // Step
        JPanel stepPanel = new JPanel() {                
            public Dimension getPreferredSize() {
                return new 
                    Dimension((super.getPreferredSize()).width,
                              (super.getMinimumSize()).height);
            }
            public Dimension getMaximumSize() {
                return new 
		    Dimension((super.getMaximumSize()).width,
			      (super.getMinimumSize()).height);
            }
        };
	stepPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	stepPanel.add(stepLabel);
	mainPanel.add(stepPanel);

	mainPanel.add(Box.createVerticalStrut(30));

        // Add instruction
        JPanel instructionPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new
		    Dimension((super.getPreferredSize()).width,
			      (super.getMinimumSize()).height);
            }
	    public Dimension getMaximumSize() {
                return new
                    Dimension((super.getMaximumSize()).width,
                              (super.getMinimumSize()).height);
            }
	};
	instructionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	instructionPanel.add(instructionLabel);
	mainPanel.add(instructionPanel);

	mainPanel.add(Box.createVerticalStrut(20));

        // Configure and add the server: panel
        JPanel serverPanel = new JPanel() {
                public Dimension getPreferredSize() {
                    return new
			Dimension((super.getPreferredSize()).width,
				  (super.getMinimumSize()).height);
                }
		public Dimension getMaximumSize() {
		    return new
			Dimension((super.getMaximumSize()).width,
              (super.getMinimumSize()).height);
                }
            };
        serverPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        serverPanel.add(serverLabel);
	mainPanel.add(serverPanel);
	mainPanel.add(Box.createVerticalStrut(10));

        JPanel fieldPanel = new JPanel() {
                public Dimension getPreferredSize() {
                    return new Dimension((super.getPreferredSize()).width,
                                         (super.getMinimumSize()).height);
                }
		public Dimension getMaximumSize() {
                    return new Dimension((super.getMaximumSize()).width,
                          (super.getMinimumSize()).height);
                }
            };
        fieldPanel.setLayout(new GridLayout());

        // Add Server field here
        serverField = new JTextField(25);
        serverLabel.setLabelFor(serverField);
        serverField.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) { 
                    updateStatus();
                }
        });

        // populate the serverField
        if (getProperty("TOOLADD").equals("vwp.false")) {
            // in modify case, populate this field 
            // with the old tool server name and port.
            String name = (String)
		getProperty("OLDTOOLSERVERNAME");

            if ((name != null) &&
                (name.trim().length() > 0)) {

                String port = (String)
                    getProperty("OLDTOOLSERVERPORT");

                if ((port != null) &&
                    (port.trim().length()>0)) {
                    name = name + ":" + port;
                }
                serverField.setText(name);
            }
        }
        fieldPanel.add(serverField);
        fieldPanel.add(Box.createHorizontalStrut(50));

	mainPanel.add(fieldPanel);
	add(mainPanel, BorderLayout.CENTER);

        setHelpHTML(serverSelectionHelp);
    }

    /**
     * Starts the card and updates the forward status.
     *
     */
    public void start() {
        super.start();
        updateStatus();
    }

    /**
     * Stores the entered server name and port as deck properties.
     *
     * @param success whether the entered values should be applied
     * @return false if the entered server is invalid, true otherwise
     */
    public boolean stop(boolean success) {
        if (success) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String serverName = serverField.getText();

            if ((serverName != null) &&
                (serverName.trim().length() > 0)) {

                String hostName;

                serverName = serverName.trim();
                int index = serverName.indexOf(":");
                if (index > 0) {
                    // There is a Port in the entered serverName
                    // Parse enteredServerName field and 
                    // set toolhostname, toolport properties 
                    // of this deck

                    hostName = serverName.substring(0,
                                                    index);
                    
                    serverName = serverName.substring(index+1);
                    setProperty("TOOLSERVERNAME",
                                hostName);
                    setProperty("TOOLSERVERPORT",
                                serverName);
                    
                } else {
                    // Default port => 898 only hostname
                    // entered by the user.
                    setProperty("TOOLSERVERNAME",
                                serverName);
                    setProperty("TOOLSERVERPORT",
                                new Integer(898).toString());
                }
            }
            else {
                // invalid tool servername
                String msg =  ImplResourceManager.getString("invalidserver");
                String msgTitle =
                    ImplResourceManager.getString("invalidservertitle");
                javax.swing.JOptionPane.showMessageDialog(this, msg,
                                                          msgTitle,
                                            JOptionPane.ERROR_MESSAGE);
                setCursor(Cursor.getDefaultCursor());
                return false;
            }
            
            // Reset the tool class to an empty value.
            setProperty("TOOLCLASS", "");
            setCursor(Cursor.getDefaultCursor());
        }
        return true;
    }

    /**
     *
     * Resets the card; nothing to reset.
     *
     */
    public void reset() {
    }

    /**
     * Indicates whether this card is a sub step.
     *
     * @return true if substep, false otherwise
     */
    public boolean isSubStep() {
        return false;
    }

    // Update the status Yes or No in the "vwp.canmoveforward" property.
    protected void updateStatus() {
        if ((serverField.getText() == null) ||
            (serverField.getText().trim().length() <= 0)) {
            setProperty("vwp.canmoveforward", "vwp.false");
        }
        else {
            setProperty("vwp.canmoveforward", "vwp.true");
        }
    }

} // ToolServer
