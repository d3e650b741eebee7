package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.URL;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

/**
* ComboToolBoxChooserUI.java
**/

public class ComboToolBoxChooserUI extends ComponentUI
    implements ToolBoxChooserUI {

    protected JTabbedPane tabPane;
    protected BaseToolBoxChooser chooser;

    // Our child chooser UIs
    protected LocalToolBoxChooserUI localUI;
    protected ServerToolBoxChooserUI serverUI;

    // Our titles
    protected String comboTitle;

    protected JButton approveButton;
    protected JButton cancelButton;

    // Our selected toolbox URLs
    protected URL localTB;
    protected URL serverTB;

    /**
    * Constructor
    *
    * @param chooser the BaseToolBoxChooser
    *                this UI pertains to
    **/
    public
    ComboToolBoxChooserUI(BaseToolBoxChooser chooser) {
        super();

        this.tabPane = null;
        this.chooser = null;
        this.localUI = null;
        this.serverUI = null;
        this.comboTitle = null;
        this.approveButton = null;
        this.cancelButton = null;
        this.localTB = null;
        this.serverTB = null;

        // Our chooser
        this.chooser = chooser;

        // Our titles
        this.comboTitle = 
        ImplResourceManager.getString("Open Toolbox");

        // Install the UDCs
        installUI(null);

        // Our masked out listener
        MaskedToolBoxChooser maskedToolChooser = 
        new MaskedToolBoxChooser();

        // Setup our actual UDCs
        this.localUI = new LocalToolBoxChooserUI(maskedToolChooser);
        this.serverUI = new ServerToolBoxChooserUI(maskedToolChooser);

        // Init the components
        installComponents(chooser);

        // Set us as the listener for the chooser
        chooser.setUIReference(this);

        // Set the title for the chooser
        chooser.setTitle(comboTitle);
    }

    /**
    * Sets the remote server network timeout
    *
    * @param timeout the network timeout value
    **/
    public void
    setNetworkTimeout(int timeout) {
        if(serverUI != null) {
            serverUI.setNetworkTimeout(timeout);
        }
    }

    /**
    * Installs the user interface components
    *
    * @param chooser the parent window
    **/
    public void 
    installComponents(BaseToolBoxChooser chooser) {
        // Fill the components of our delegates
        localUI.installComponents(chooser);
        serverUI.installComponents(chooser);

        tabPane = 
        new JTabbedPane();

        tabPane.addTab(serverUI.getTitle(), serverUI.getResultPanel());
        tabPane.addTab(localUI.getTitle(), localUI.getResultPanel());

        // Add a change listener to this pane
        tabPane.addChangeListener( new ChangeListener() {
                public void 
                stateChanged(ChangeEvent e) {
                    int idx = tabPane.getSelectedIndex();
                    setSelectedTab(idx);
                }
            }
        );

        // Initialize the content pane
        chooser.getContentPane().removeAll();
        chooser.getContentPane().setLayout(new BorderLayout());
        chooser.getContentPane().add(tabPane, BorderLayout.CENTER);

        // Get the button pane and populate it
        chooser.getButtonPane().removeAll();

        approveButton = new JButton();

        approveButton.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ComboToolBoxChooserUI.this.chooser.approveSelection();
                }
            }
        );

        // Don't allow action for now ...
        approveButton.setEnabled(false);
        chooser.getButtonPane().add(approveButton);

        chooser.getButtonPane().add(Box.createHorizontalStrut(5));

        cancelButton = new JButton();

        cancelButton.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ComboToolBoxChooserUI.this.chooser.cancelSelection();
                }
            }
        );

        chooser.getButtonPane().add(cancelButton);

        installStrings();
    }

    /**
    * Seeds the remote server
    *
    * @param server the remote server to seed
    **/
    public void 
    seedRemoteServer(String server) {
        if(server != null) {
            serverUI.seedServer(server);
        } else {
            // Pick up the machine name
            try {
                String machineName = 
                InetAddress.getLocalHost().getHostName();

                serverUI.seedServer(machineName);
            } catch (Exception e) {
                // We tried ...
            }
        }
    }

    /**
    * Install the strings for this UI delegate
    **/
    protected void
    installStrings() {
        if(chooser.getDialogType() == 0) {
            approveButton.setText(ImplResourceManager.getString("OPEN_BUTTON"));
            approveButton.setToolTipText(ImplResourceManager.getString("OPEN_BUTTON_tooltip"));
            approveButton.setMnemonic(ImplResourceManager.getString("OPEN_BUTTON_mnemonic").charAt(0));

            // Set the accessibility proviso
            AccessibleContext ac = approveButton.getAccessibleContext();
            ac.setAccessibleName(ImplResourceManager.getString("OPEN_BUTTON_access_name"));
            ac.setAccessibleDescription(ImplResourceManager.getString("OPEN_BUTTON_access_desc"));
        } else {
            approveButton.setText(ImplResourceManager.getString("SAVE_BUTTON"));
            approveButton.setToolTipText(ImplResourceManager.getString("SAVE_BUTTON_tooltip"));
            approveButton.setMnemonic(ImplResourceManager.getString("SAVE_BUTTON_mnemonic").charAt(0));

            // Set the accessibility proviso
            AccessibleContext ac = approveButton.getAccessibleContext();
            ac.setAccessibleName(ImplResourceManager.getString("SAVE_BUTTON_access_name"));
            ac.setAccessibleDescription(ImplResourceManager.getString("SAVE_BUTTON_access_desc"));
        }

        cancelButton.setText(ImplResourceManager.getString("CANCEL_BUTTON"));
        cancelButton.setToolTipText(ImplResourceManager.getString("CANCEL_BUTTON_tooltip"));
        cancelButton.setMnemonic(ImplResourceManager.getString("CANCEL_BUTTON_mnemonic").charAt(0));

        // Set the accessibility proviso
        AccessibleContext ac = cancelButton.getAccessibleContext();
        ac.setAccessibleName(ImplResourceManager.getString("CANCEL_BUTTON_access_name"));
        ac.setAccessibleDescription(ImplResourceManager.getString("CANCEL_BUTTON_access_desc"));
    }

    /**
    * Update the current color and font
    **/
    protected void 
    updateFontAndColor() {
        // Set the fonts and colors
        tabPane.setFont(ResourceManager.menuFont);
        tabPane.setForeground(ResourceManager.menuColor);

        // Update our approve button
        approveButton.setFont(ResourceManager.menuFont);
        approveButton.setForeground(ResourceManager.menuColor);

        // Update our cancel button
        cancelButton.setFont(ResourceManager.menuFont);
        cancelButton.setForeground(ResourceManager.menuColor);
    }

    /**
    * Sets the selected tab of the tab pane
    *
    * @param index the index of the selected pane
    **/
    protected void
    setSelectedTab(int index) {
        if(index == 0) {
            chooser.setToolBoxURL(localTB);
        } else {
            chooser.setToolBoxURL(serverTB);
        }

        // Set the button's enabled state
        approveButton.setEnabled(chooser.getToolBoxURL() != null);

        // Set the help in the chooser
        setHelpHTML(index);
    }

    protected void 
    setHelpHTML(int index) {
        if(chooser == null) {
            return;
        }

        if(index == 0) {
            chooser.setHelpHTML(serverUI.getHelpHTML());
        } else if(index == 1) {
            chooser.setHelpHTML(localUI.getHelpHTML());
        }
    }

    /**
    * Refresh the currently available toolboxes
    **/
    public void 
    refreshDisplay() {
        // Refresh our children displays
        localUI.refreshDisplay();
        serverUI.refreshDisplay();

        // Show the first (server) tab
        tabPane.setSelectedIndex(0);

        // Set the help HTML
        setHelpHTML(0);

        // Redraw the current font and color
        updateFontAndColor();

        // Refresh the button strings for the current dialog type
        installStrings();
    }

    /**
    * Sets the approve button text for the chooser pane
    *
    * @param key the key text to use
    **/
    public void  
    setApproveButtonText(String key) {
        // NoOp
    }

    /**
    * Sets the option pane for this UI; ignored here
    *
    * @param dataModel the option pane
    **/
    public void 
    setOptionPane(VOptionPane dataModel) {
    }

    /**
    * Inner class to silently mask the function of the 
    * ToolBoxChooser interface to hook just the toolbox URL
    * change event
    **/
    class MaskedToolBoxChooser implements ToolBoxChooser {

        public void 
        showBusyState(boolean flag) {
            if(chooser != null) {
                chooser.showBusyState(flag);
            }
        }

        public void
        setProperties(VConsoleProperties properties) {
            if(chooser != null) {
                chooser.setProperties(properties);
            }
        }

        public VConsoleProperties
        getProperties() {
            if(chooser != null) {
                return chooser.getProperties();
            }

            return null;
        }

        public void 
        refreshDisplay() {
            if(chooser != null) {
                chooser.refreshDisplay();
            }
        }

        public int
        showOpenDialog(Component parent) {
            if(chooser != null) {
                return chooser.showOpenDialog(parent);
            }

            return -1;
        }

        public int
        showSaveDialog(Component parent) {
            if(chooser != null) {
                return chooser.showSaveDialog(parent);
            }

            return -1;
        }

        public void
        setDialogType(int type) {
            if(chooser != null) {
                chooser.setDialogType(type);
            }
        }

        public int
        getDialogType() {
            if(chooser != null) {
                return chooser.getDialogType();
            }

            return -1;
        }

        public URL 
        getToolBoxURL() {
            if(chooser != null) {
                return chooser.getToolBoxURL();
            }

            return null;
        }

        public void
        setToolBoxURL(URL url) {
            if(chooser == null || tabPane == null) {
                return;
            }

            // Cache our selected URLs
            if(tabPane.getSelectedIndex() == 0) {
                localTB = url;
            } else {
                serverTB = url;
            }

            // Set the approve button's enabled state
            if(url == null) {
                approveButton.setEnabled(false);
            } else {
                approveButton.setEnabled(true);
            }

            // Update the wrapping ToolBoxChooser delegate
            chooser.setToolBoxURL(url);
        }

        public void
        overrideUI(ComponentUI ui) {
            if(chooser != null) {
                chooser.overrideUI(ui);
            }
        }

        public void
        setUIReference(ToolBoxChooserUI ui) {
            if(chooser != null) {
                chooser.setUIReference(ui);
            }
        }

        public void 
        approveSelection() {
            if(chooser != null) {
                chooser.approveSelection();
            }
        }

        public void
        cancelSelection() {
            if(chooser != null) {
                chooser.cancelSelection();
            }
        }

        public void
        setHelpHTML(String html) {
            if(chooser != null) {
                chooser.setHelpHTML(html);
            }
        }

        public void
        setTitle(String title) {
            if(chooser != null) {
                chooser.setTitle(title);
            }
        }

        public JComponent
        getButtonPane() {
            if(chooser != null) {
                return chooser.getButtonPane();
            }

            return null;
        }

        public JComponent
        getContentPane() {
            if(chooser != null) {
                return chooser.getContentPane();
            }

            return null;
        }

        public void
        toggleContentTitle(boolean flag) {
            if(chooser != null) {
                chooser.toggleContentTitle(flag);
            }
        }
    }
}
