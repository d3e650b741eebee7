/*
 * A wizard card where the user picks or types the server for a toolbox URL. `init` builds a
 * vertical stack of step text, description, label and an editable combo box. In add mode the combo
 * is seeded with the local host name. `start` prefills the combo from the URL in
 * OLDTOOLBOXURLTOOLBOX when no server is stored yet. The combo's listeners keep
 * "vwp.canmoveforward" in step with its selection. `stop` checks the choice and writes it to
 * TOOLBOXURLSERVER on the way forward, or clears it on the way back.
 */
package com.sun.management.viperimpl.console.editor.lf.toolboxurlwizard;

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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ToolBoxURLServer extends VWizardCard {

    /**
     * Labels and combo stay null until init runs, which is why updateStatus and stop guard against
     * a null serverCombo.
     */
    private JLabel stepLabel = null;
    private JLabel descriptionLabel = null;
    private JLabel serverLabel = null;
    private JComboBox serverCombo = null;

    /**
     * Stays null when the host lookup in the constructor throws.
     */
    protected String localHostName = null;
    /**
     * Resolved context-help text, handed to setHelpHTML at the end of init.
     */
    protected transient String serverHelp = null;

    public ToolBoxURLServer() {
        
        // retrieve the context-help url
        serverHelp = ImplResourceManager.getString("ToolBoxURLServerSelectionHelp");
        // The resource string is only a key; the loader's result replaces it.
        serverHelp = ContextHelpLoader.getContextHelp(serverHelp, null);

        // Any exception from the lookup is swallowed, leaving localHostName null rather than
        // failing construction of the card.
        try {
            localHostName = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
        }

    }
	
    /**
     * Initialize
     */
    public void init() {

        stepLabel = new JLabel("Step 2 - " + ImplResourceManager.getString("ServerSelection:"));
        descriptionLabel = new JLabel(ImplResourceManager.getString("toolboxurl_lbl3"));
        serverLabel = new JLabel(ImplResourceManager.getString("Server:"));
        // Only the first character of the mnemonic resource is used, so that resource must be
        // non-empty.
        serverLabel.setDisplayedMnemonic((ImplResourceManager.getString("Server:_mnemonic")).charAt(0));

        setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        mainPanel.add(Box.createVerticalStrut(20));

        // The overrides pin the panel's preferred and maximum height to its minimum height while
        // width follows the layout, so the Y-axis BoxLayout never stretches this row when the card
        // grows; the three panels below repeat the pattern.
        JPanel stepPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        stepPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        stepPanel.add(stepLabel);
        mainPanel.add(stepPanel);

        mainPanel.add(Box.createVerticalStrut(30));

        JPanel descPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        descPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        descPanel.add(descriptionLabel);
        mainPanel.add(descPanel);
        mainPanel.add(Box.createVerticalStrut(20));

        JPanel serverLabelPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        serverLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        serverLabelPanel.add(serverLabel);
        mainPanel.add(serverLabelPanel);

        mainPanel.add(Box.createVerticalStrut(10));

        JPanel comboPanel = new JPanel() {
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
            }
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, super.getMinimumSize().height);
            }
        };
        // A no-argument GridLayout makes one row of equal cells, so the combo and the 50-pixel
        // strut split the width and the combo gets half of it.
        comboPanel.setLayout(new GridLayout());
        serverCombo = new JComboBox();
        serverCombo.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
        serverCombo.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        serverCombo.setAlignmentY(JComponent.CENTER_ALIGNMENT);
        serverCombo.setEditable(true);
        // Both key releases and action events recompute whether Next is allowed, so the button
        // tracks the combo without waiting for the card to stop.
        serverCombo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updateStatus();
            }
        });
        serverCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateStatus();
            }
        });
        serverLabel.setLabelFor(serverCombo);

        comboPanel.add(serverCombo);
        comboPanel.add(Box.createHorizontalStrut(50));
        mainPanel.add(comboPanel);

        // ToolBoxURLWizard sets TOOLBOXURLADD to "vwp.true" for a new URL and "vwp.false" when
        // editing, so only the add flow offers the local host.
        if (getProperty("TOOLBOXURLADD").equals("vwp.true"))
            serverCombo.addItem(localHostName);

        add(mainPanel, "Center");

        // register help
        setHelpHTML(serverHelp);

    } // init

    public void start() {

        super.start();
        // Back is always allowed from this card.
        setProperty("vwp.canmovebackward", "vwp.true");

        String ttlurlServer = (String)getProperty("TOOLBOXURLSERVER");
        // Prefill only when no server is stored; stop(false) stores "", so leaving backward and
        // returning repeats the prefill.
        if (ttlurlServer == null || ttlurlServer.trim().length() <= 0) {
            // check to see if old properties are carried over. If they are carried over, initialize the Server field
            String ttlurlName = (String)getProperty("OLDTOOLBOXURLTOOLBOX");
            // A file: URL names no server, so it never prefills the combo.
            if ((ttlurlName != null) && !ttlurlName.startsWith("file:/")) {

                // Clearing drops the local host entry added in init, leaving the old server as the
                // only choice.
                if (serverCombo.getItemCount() > 0)
                    serverCombo.removeAllItems();

                int index = ttlurlName.indexOf("//");
                if (index > 0) {

                    // Get protocol
                    String protocol = ttlurlName.substring(0, index);

                    // Get server name
                    ttlurlName = ttlurlName.substring(index + 2);
                    index = ttlurlName.indexOf("/");
                    String server = null;
                    if (index > 0)
                        server = ttlurlName.substring(0, index);
                    else
                        server = ttlurlName;

                    serverCombo.addItem(protocol + "//" + server);
                } 
            }
        }
        // Runs whether or not a prefill happened, so the forward flag matches the combo's current
        // state on every entry.
        updateStatus();

    } // start

    /**
     * Returns false only when moving forward with no usable server, which keeps the wizard on this
     * card after the error dialog.
     */
    public boolean stop(boolean forward) {

        int result = JOptionPane.YES_OPTION;
        String server = null;
        if (forward) {

	    // check the validity of the server name
	    result = JOptionPane.NO_OPTION;
            if (serverCombo != null) {
                Object serverobj = serverCombo.getEditor().getItem();
                if (serverobj != null) {
		    // The editor holds the chosen item or the text the user typed, Enter or not, so it is
		    // read as a string.
		    server = serverobj.toString();
		    // Simple validity check #1
		    if ((server != null) && (server.trim().length() > 0)) {
		        result = JOptionPane.YES_OPTION;
		    }
		}
	    }

            if (result != JOptionPane.YES_OPTION) {
                JOptionPane.showMessageDialog(this,
                    ImplResourceManager.getString("invalidserver"),
                    ImplResourceManager.getString("invalidservertitle"),
                    JOptionPane.ERROR_MESSAGE);
                
		return false;
            }

            setProperty("TOOLBOXURLSERVER", server);

            // set blank the toolbox name for re-constructing it
            setProperty("TOOLBOXURLTOOLBOX", "");

        } else
            setProperty("TOOLBOXURLSERVER", "");

        // Moving backward always succeeds and clears the stored server.
        return true;

    } // stop

    public void reset() {
    }

    public boolean isSubStep() {
        return (false);
    }

    /**
     * Next is enabled whenever a selected item exists, blank or not, or the editor holds typed
     * text; the emptiness check is left to stop.
     */
    protected void updateStatus() {
        boolean moveForward = true;

        // serverCombo is null before init, which disables Next.
        Object typed = (serverCombo == null) ? null : serverCombo.getEditor().getItem();
        if (serverCombo == null || (serverCombo != null && serverCombo.getSelectedItem() == null
                && (typed == null || typed.toString().length() == 0)))
            moveForward = false;

        if (moveForward)
            setProperty("vwp.canmoveforward", "vwp.true");
        else
            setProperty("vwp.canmoveforward", "vwp.false");
    }

} // ToolBoxURLServer
