package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.console.ManagerUtility;
import com.sun.management.viperimpl.console.config.ConfigManagement;
import com.sun.management.viperimpl.console.config.VBaseConfiguration;
import com.sun.management.viperimpl.console.config.VConfigurationInfo;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ComponentUI;

/**
 * The instance is itself the Runnable given to each query thread, so run reads the UI fields
 * directly.
 */
public class ServerToolBoxChooserUI
    extends ComponentUI
    implements ToolBoxChooserUI, Runnable
{

    // must access this through its accessor
    protected static int netTimeout = 20000;

    /**
     * Starts disabled. It is enabled only by a successful list selection and disabled again
     * whenever a selection or URL entry fails.
     */
    protected JButton approveButton = null;
    protected JButton cancelButton = null;
    protected JTextArea description = null;

    /**
     * The model is replaced as a whole rather than edited: an empty DefaultListModel while loading
     * or after a failure, and a TBListModel after a successful load.
     */
    protected JList tbList = null;
    /**
     * The viewport alternates between tbList and the error panels, so code that shows results must
     * put tbList back first.
     */
    protected JScrollPane tbListPane = null;
    /**
     * Resolved once in the constructor through ContextHelpLoader, then served by getHelpHTML and
     * copied into any option pane.
     */
    protected String remoteHelp = null;

    /**
     * Editable, so the user can type a host that is not in the list; any action event on it starts
     * a load.
     */
    protected JComboBox serverComboBox = null;
    /**
     * Shows the aliasified URL of the selected entry. Pressing Enter in it runs handleURLEntry.
     */
    protected JTextField remoteTBField = null;
    /**
     * Owning chooser; it receives the chosen URL, the approve/cancel calls and the busy-state
     * changes.
     */
    protected ToolBoxChooser chooser = null;
    protected String remoteTitle = null;
    protected JLabel serverLabel = null;
    protected  JButton goButton = null;
    protected JLabel  boxesLabel = null;
    protected JLabel  descLabel = null;
    protected JLabel  urlLabel = null;
    /**
     * Built once in installComponents and reused for every failed load; run picks which one to
     * show from the exception type.
     */
    protected ErrMsgPanel hostNotFound = null;
    protected ErrMsgPanel serverDown = null;
    protected ErrMsgPanel hostUnreachable = null;

    protected JLabel  serverDescLabel = null;
    protected JLabel  boxesDescLabel = null;

    /**
     * Set only through setOptionPane, which also pushes this tab's title and help into it.
     */
    protected VOptionPane optionPane = null;
    /**
     * Root panel for all rows of this tab; installComponents places it in the centre of the
     * chooser's content pane.
     */
    protected JPanel resultPanel = null;

    /**
     * Last server passed to seedServer; the same value is also added to the combo box.
     */
    protected String seedServer = null;
    
    /**
     * When false, the server combo and the Load button are disabled; refreshDisplay re-applies it.
     */
    protected boolean netAccess = true;

    

    // These are used during remote loading

    protected String host = null;
    /**
     * At most one query runs at a time, because seedRemoteTBList returns early while this thread
     * is alive.
     */
    protected Thread queryThread = null;
    /**
     * Watchdog for the current query. run interrupts it when the query finishes.
     */
    protected Thread watchDog = null;

    /**
     * The cast means the component must be a ServerToolBoxChooser; any other JComponent throws
     * ClassCastException here.
     */
    public static ComponentUI createUI(JComponent c) { 
        return new ServerToolBoxChooserUI((ServerToolBoxChooser)c);
    }

    /**
     * The title and help text are resolved before the widgets are built. setUIReference comes
     * last, so the chooser only sees a fully built UI.
     */
    public ServerToolBoxChooserUI(ToolBoxChooser c) { 
        super();
        chooser = c;
        remoteHelp = ImplResourceManager.getString("OPENREMOTETOOLBOXHELP");
        remoteHelp = ContextHelpLoader.getContextHelp(
            remoteHelp,
            null);
        remoteTitle = ImplResourceManager.getString("Server Toolbox");
        this.installComponents(c); 
        c.setUIReference(this);
    }


    /**
     * The field is static, so this changes the delay for watchdogs of every instance. The change
     * only takes effect for watchdogs started afterwards, because a watchdog reads the value once
     * when it begins sleeping.
     */
    public void setNetworkTimeout(int tmout){
        netTimeout = tmout;
    }
    

    /**
     * The server is recorded even if adding it to the combo throws, since any exception from the
     * combo is ignored.
     */
    public void seedServer(String server){
        seedServer = server;
        try {
            serverComboBox.addItem(seedServer);
        } catch ( Exception x ){
        
        }
    }


    /**
     * The flag is stored and also applied at once: passing false disables the combo and the Load
     * button, passing true enables them.
     */
    public void setLimitedNetworkAccess(boolean b){
        netAccess = b;
        try {
            serverComboBox.setEnabled(netAccess);
            goButton.setEnabled(netAccess);
        } catch ( Exception x ){
        
        }
    }
    
    public JComponent getResultPanel(){
        return resultPanel;
    }

    public String getHelpHTML() { 
        return remoteHelp;
    }

    public String getTitle() { 
        return remoteTitle;
    }
    
    
    
    /**
     * Stacks these rows from top to bottom: server label and hint, combo with Load button, toolbox
     * label and hint, the list, URL label and field, description label and area. Approve and
     * Cancel go into the chooser's own button pane. The chooser's content title is switched off
     * first.
     */
    public void installComponents(ToolBoxChooser chooser) { 
        chooser.toggleContentTitle(false);
        chooser.getContentPane();

        resultPanel = new JPanel();
        // A vertical BoxLayout with a 10-pixel empty margin; fixed struts between rows keep the
        // spacing stable.
        resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.Y_AXIS));
        resultPanel.setBorder(new EmptyBorder(10,10,10,10));
        JPanel r = resultPanel;

        JPanel p2 = new JPanel();
        p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));
        serverLabel = new JLabel();
        p2.add(serverLabel);
        p2.add(Box.createHorizontalGlue());
        r.add(p2);
        r.add(Box.createVerticalStrut(3));

        JPanel p2_1 = new JPanel();
        p2_1.setLayout(new BoxLayout(p2_1, BoxLayout.X_AXIS));
        serverDescLabel= new JLabel();
        p2_1.add(serverDescLabel);
        p2_1.add(Box.createHorizontalGlue());
        r.add(p2_1);
        r.add(Box.createVerticalStrut(3));

        // BorderLayout lets the combo stretch across the centre while the Load button keeps its
        // natural width at the east edge.
        JPanel p3 = new ServerToolBoxChooserUIServerPanel(this);
        p3.setLayout(new BorderLayout());
        serverComboBox = new JComboBox();
        serverComboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
        serverComboBox.setAlignmentX(0.0F);
        serverComboBox.setAlignmentY(0.5f);
        serverComboBox.setEditable(true);
        // Both the combo and the Load button call seedRemoteTBList(null), so the load always reads
        // the combo's current item. A second trigger while a query is running is ignored.
        serverComboBox.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    seedRemoteTBList(null);
                }
            });
        p3.add(serverComboBox, BorderLayout.CENTER);

        goButton = new JButton();
        goButton.addActionListener(new ActionListener(){                    
                public void actionPerformed(ActionEvent e) {
                    seedRemoteTBList(null);
                }
            });
        p3.add(goButton, BorderLayout.EAST);
        r.add(p3);
        r.add(Box.createVerticalStrut(5));

        JPanel p5 = new JPanel();
        p5.setLayout(new BoxLayout(p5, BoxLayout.X_AXIS));

        boxesLabel = new JLabel();
        p5.add(boxesLabel);
        p5.add(Box.createHorizontalGlue());
        r.add(p5);
        r.add(Box.createVerticalStrut(3));

        JPanel p5_1 = new JPanel();
        p5_1.setLayout(new BoxLayout(p5_1, BoxLayout.X_AXIS));
        boxesDescLabel = new JLabel();
        p5_1.add(boxesDescLabel);
        p5_1.add(Box.createHorizontalGlue());
        r.add(p5_1);
        r.add(Box.createVerticalStrut(3));


        r.add(this.createTBList());
        r.add(Box.createVerticalStrut(5));

        JPanel p6 = new JPanel();
        p6.setLayout(new BoxLayout(p6, BoxLayout.X_AXIS));
        urlLabel = new JLabel();
        p6.add(urlLabel);
        p6.add(Box.createHorizontalGlue());
        r.add(p6);
        r.add(Box.createVerticalStrut(5));

        remoteTBField = new ServerToolBoxChooserUIRemoteToolBoxField(this);
        remoteTBField.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    handleURLEntry();
                }
            });
        r.add(remoteTBField);
        r.add(Box.createVerticalStrut(5));

        JPanel p8 = new JPanel();
        p8.setLayout(new BoxLayout(p8, BoxLayout.X_AXIS));
        descLabel  = new JLabel();
        p8.add(descLabel);
        p8.add(Box.createHorizontalGlue());
        r.add(p8);
        r.add(Box.createVerticalStrut(5));

        r.add(createDesc());
        r.add(Box.createVerticalStrut(10));

        // The glue absorbs any extra height, so the rows above stay packed at the top.
        r.add(Box.createVerticalGlue());
        this.approveButton = new JButton();
        this.approveButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) { 
                    approveSelection();
                }
            });
        // Don't enable it until the user selects something.
        approveButton.setEnabled(false);
        // Approve goes first, then a 5-pixel strut, then Cancel, all appended to whatever the
        // chooser's button pane already holds.
        chooser.getButtonPane().add(this.approveButton);
        chooser.getButtonPane().add(Box.createHorizontalStrut(5));
        this.cancelButton = new JButton();
        this.cancelButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) { 
                    cancelSelection();
                }
            });
        chooser.getButtonPane().add(this.cancelButton);
        // The error panels must exist before any query runs, because run puts them straight into
        // the viewport.
        this.hostNotFound    = this.createHostNotFound();
        this.serverDown      = this.createServerDown(); 
        this.hostUnreachable = this.createHostUnreachable();
        // installStrings runs only after every widget exists, because it sets texts and
        // setLabelFor links on all of them.
        this.installStrings();
        chooser.getContentPane().setLayout(new BorderLayout());
        chooser.getContentPane().add(r, BorderLayout.CENTER);
    }

    protected void approveSelection() {
        if ( chooser != null )
            chooser.approveSelection();
    }

    protected void cancelSelection() {
        if ( chooser != null )
            chooser.cancelSelection();
    }

    /**
     * Re-applies netAccess, reloads the list from the combo's current item, then refreshes fonts.
     * The reload does nothing if a query is still alive or the combo is empty. Any Throwable is
     * ignored, so a failure in one step silently skips the later steps.
     */
    public void refreshDisplay() {
        try {            
            serverComboBox.setEnabled(netAccess);
            goButton.setEnabled(netAccess);
            seedRemoteTBList(null);
            this.updateFontAndColor();
        } catch ( Throwable x ){
        }
    }

    /**
     * Each mnemonic is the first character of its resource string, so every mnemonic resource must
     * be non-empty or charAt(0) throws.
     */
    protected void installStrings() {
        serverLabel.setText(ImplResourceManager.getString("Server:"));
        serverLabel.setDisplayedMnemonic(ImplResourceManager.getString("Server:_mnemonic").charAt(0));
        serverLabel.setLabelFor(serverComboBox);

        serverDescLabel.setText(ImplResourceManager.getString("Select a server from list or enter server name and click Load button."));
        
        goButton.setText(ImplResourceManager.getString("Load"));
        goButton.setToolTipText(ImplResourceManager.getString("Load_tooltip"));
        goButton.setMnemonic(ImplResourceManager.getString("Load_mnemonic").charAt(0));
        goButton.getAccessibleContext().
            setAccessibleName(ImplResourceManager.getString("Load_accessible_name"));
            
        boxesLabel.setText(ImplResourceManager.getString("Toolboxes:"));
        boxesLabel.setDisplayedMnemonic(ImplResourceManager.getString("Toolboxes:_mnemonic").charAt(0));              
        // setLabelFor makes each label's mnemonic move focus to the widget it describes.
        boxesLabel.setLabelFor(tbList);

        boxesDescLabel.setText(ImplResourceManager.getString("Select a toolbox from the list below and click Open button."));
        
        descLabel.setText(ImplResourceManager.getString("Description:"));
        descLabel.setDisplayedMnemonic(ImplResourceManager.getString("Description:_mnemonic").charAt(0));
        descLabel.setLabelFor(description);
        urlLabel.setText(ImplResourceManager.getString("URL:"));
        urlLabel.setDisplayedMnemonic(ImplResourceManager.getString("URL:_mnemonic").charAt(0));
        urlLabel.setLabelFor(remoteTBField);
        
        // dialog type 0 is the open dialog
        if(chooser.getDialogType() == 0) {
            // Any dialog type other than 0 falls to the else branch and gets the save texts.
            approveButton.setText(ImplResourceManager.getString("OPEN_BUTTON"));
            approveButton.setToolTipText(ImplResourceManager.getString("OPEN_BUTTON_tooltip"));
            approveButton.setMnemonic(ImplResourceManager.getString("OPEN_BUTTON_mnemonic").charAt(0));
            javax.accessibility.AccessibleContext ctx = approveButton.getAccessibleContext();
            ctx.setAccessibleName(ImplResourceManager.getString("OPEN_BUTTON_access_name"));
            ctx.setAccessibleDescription(ImplResourceManager.getString("OPEN_BUTTON_access_desc"));
        } else { 
            approveButton.setText(ImplResourceManager.getString("SAVE_BUTTON"));
            approveButton.setToolTipText(ImplResourceManager.getString("SAVE_BUTTON_tooltip"));
            approveButton.setMnemonic(ImplResourceManager.getString("SAVE_BUTTON_mnemonic").charAt(0));
            javax.accessibility.AccessibleContext ctx = approveButton.getAccessibleContext();
            ctx.setAccessibleName(ImplResourceManager.getString("SAVE_BUTTON_access_name"));
            ctx.setAccessibleDescription(ImplResourceManager.getString("SAVE_BUTTON_access_desc"));

        }
        cancelButton.setText(ImplResourceManager.getString("CANCEL_BUTTON"));
        cancelButton.setToolTipText(ImplResourceManager.getString("CANCEL_BUTTON_tooltip"));
        cancelButton.setMnemonic(ImplResourceManager.getString("CANCEL_BUTTON_mnemonic").charAt(0));
        javax.accessibility.AccessibleContext ctx = cancelButton.getAccessibleContext();
        ctx.setAccessibleName(ImplResourceManager.getString("CANCEL_BUTTON_access_name"));
        ctx.setAccessibleDescription(ImplResourceManager.getString("CANCEL_BUTTON_access_desc"));
        
    }

    /**
     * Labels use labelFont/labelColor, body text uses bodyFont/bodyColor, and buttons use
     * menuFont/menuColor. The values are read from ResourceManager's static fields at call time,
     * so this must be called again after those fields change.
     */
    protected void updateFontAndColor() {
        serverLabel.setFont(com.sun.management.viper.util.ResourceManager.labelFont);
        serverLabel.setForeground(com.sun.management.viper.util.ResourceManager.labelColor);
        
        serverDescLabel.setFont(com.sun.management.viper.util.ResourceManager.bodyFont);
        serverDescLabel.setForeground(com.sun.management.viper.util.ResourceManager.bodyColor);
        
        serverComboBox.setFont(com.sun.management.viper.util.ResourceManager.bodyFont);
        serverComboBox.setForeground(com.sun.management.viper.util.ResourceManager.bodyColor);
        
        goButton.setFont(com.sun.management.viper.util.ResourceManager.menuFont);
        goButton.setForeground(com.sun.management.viper.util.ResourceManager.menuColor);

        boxesLabel.setFont(com.sun.management.viper.util.ResourceManager.labelFont);
        boxesLabel.setForeground(com.sun.management.viper.util.ResourceManager.labelColor);
        
        boxesDescLabel.setFont(com.sun.management.viper.util.ResourceManager.bodyFont);
        boxesDescLabel.setForeground(com.sun.management.viper.util.ResourceManager.bodyColor);
        tbList.setFont(com.sun.management.viper.util.ResourceManager.bodyFont);
        tbList.setForeground(com.sun.management.viper.util.ResourceManager.bodyColor);

        urlLabel.setFont(com.sun.management.viper.util.ResourceManager.labelFont);
        urlLabel.setForeground(com.sun.management.viper.util.ResourceManager.labelColor);
        remoteTBField.setFont(com.sun.management.viper.util.ResourceManager.bodyFont);
        remoteTBField.setForeground(com.sun.management.viper.util.ResourceManager.bodyColor);

        descLabel.setFont(com.sun.management.viper.util.ResourceManager.labelFont);
        descLabel.setForeground(com.sun.management.viper.util.ResourceManager.labelColor);
        description.setFont(com.sun.management.viper.util.ResourceManager.bodyFont);
        description.setForeground(com.sun.management.viper.util.ResourceManager.bodyColor);
        
        approveButton.setFont(com.sun.management.viper.util.ResourceManager.menuFont);
        approveButton.setForeground(com.sun.management.viper.util.ResourceManager.menuColor);
        cancelButton.setFont(com.sun.management.viper.util.ResourceManager.menuFont);
        cancelButton.setForeground(com.sun.management.viper.util.ResourceManager.menuColor);
    }

    /**
     * The list gets the custom renderer, a selection listener that fills the URL field and
     * description, and a double-click listener that opens the clicked entry. It is wrapped in a
     * scroll pane inside a BorderLayout panel.
     */
    protected JPanel createTBList() {
        JPanel p = new ServerToolBoxChooserUIToolBoxListPanel(this, new BorderLayout());
        tbList = new JList();
        tbList.setCellRenderer(new TBRenderer(this));
        tbList.addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    handleTBListSelection();
                }
            });
        tbList.addMouseListener(createDoubleClickListener(chooser, tbList));
        tbListPane = new JScrollPane(tbList);
        p.add(tbListPane, BorderLayout.CENTER);
        return p;
    }

    /**
     * Read-only, word-wrapped text area on a light grey background, inside a scroll pane so long
     * descriptions can scroll.
     */
    protected JPanel createDesc() {
        JPanel desc = new JPanel(new BorderLayout());
        this.description = new ServerToolBoxChooserUIDescriptionArea(this);
        this.description.setEditable(false);
        this.description.setBackground(Color.lightGray);
        this.description.setLineWrap(true);
        this.description.setWrapStyleWord(true);

        JScrollPane scroller = new JScrollPane(this.description);

        desc.add(scroller, BorderLayout.CENTER);

        return(desc);
    }


    /**
     * The numbers match ErrMsgPanel's types: 0 host not found, 1 server down, 2 host unreachable.
     */
    protected ErrMsgPanel createHostNotFound() {
        return new ErrMsgPanel(this, 0);
    }

    protected ErrMsgPanel createServerDown() {
        return new ErrMsgPanel(this, 1);
    }

    protected ErrMsgPanel createHostUnreachable() { 
        return new ErrMsgPanel(this, 2);
    }

    protected MouseListener createDoubleClickListener(ToolBoxChooser chooser,
                                                  JList list) { 
        // The listener is bound to this UI and the given list; it reaches the chooser through the
        // UI.
        return new DoubleClickListener(this, list);
    }
    
    public void setApproveButtonText(String text) { 
    }

    /**
     * A null pane is ignored and any earlier pane is kept. Otherwise the pane is stored and given
     * this tab's title and help HTML.
     */
    public void setOptionPane(VOptionPane pane) { 
        if ( pane == null )
            return;
        this.optionPane = pane;
        optionPane.setTitle(this.remoteTitle);
        optionPane.setHelpHTML(this.remoteHelp);
    }


    /**
     * On a double click it maps the click point to a row, hands that entry's URL to the chooser
     * and approves. Any Throwable is swallowed, so a double click on an empty list, where
     * locationToIndex gives -1 and getElementAt fails, does nothing.
     */
    protected static class DoubleClickListener extends MouseAdapter {
    
        JList list;
        private final ServerToolBoxChooserUI  ui;
 
        public DoubleClickListener(ServerToolBoxChooserUI ui, JList list) {
            this.ui = ui;
            this.list = list;
        }
    
        public void mouseClicked(MouseEvent e) {
            try { 
                if(e.getClickCount() == 2) {    
                    int index = list.locationToIndex(e.getPoint());
                    Object o = list.getModel().getElementAt(index);
                    VConfigurationInfo selectedTB = (VConfigurationInfo)o;                    
                    ui.chooser.setToolBoxURL(selectedTB.getURL());
                    //open it
                    ui.chooser.approveSelection();            
                }
            } catch ( Throwable x ){
            }
        }
    }

    /**
     * The superclass call still sets selection and focus colours. The text and icon are then
     * replaced with the entry's name and small icon. Every list value must be a VConfigurationInfo
     * or the cast throws.
     */
    protected static class TBRenderer extends DefaultListCellRenderer {
        private final ServerToolBoxChooserUI  ui;
        protected TBRenderer(ServerToolBoxChooserUI ui) {
            super();            
            this.ui = ui;
        }

        public Component getListCellRendererComponent(JList list,
                                                  Object value, // value to display
                                                  int index, // cell index
                                                  boolean isSelected,
                                                  // is the cell selected
                                                  boolean b2) {// the list and the cell have the focus                                  
            super.getListCellRendererComponent(list, value, index, isSelected, b2);
            VConfigurationInfo info = (VConfigurationInfo)value;
            setText(info.getName());
            setIcon(ConsoleUtility.loadImageIcon(info.getSmallIcon(), ""));
            return this;
        }

    }

    /**
     * Starts an asynchronous load of the toolbox list for host h, or for the combo's selected item
     * when h is null. It returns without doing anything while a query is alive or when no host is
     * available. Otherwise it clears the field, the description and the list, and turns on the
     * busy state. It then starts the query thread and a watchdog.
     */
    protected void seedRemoteTBList(String h) {
        try { 
            if ( queryThread != null && queryThread.isAlive() )
                return;
            if ( h == null )
                h = (String)serverComboBox.getSelectedItem();
            // still?
            if ( h == null)
                return;
            chooser.showBusyState(true);
            
            remoteTBField.setText("");
            description.setText("");
            tbList.setModel(new DefaultListModel()); // empty list
            // The viewport may still show an error panel from the previous attempt, so the empty
            // list is put back before the new query.
            tbListPane.setViewportView(tbList);
            chooser.getContentPane().validate();
            chooser.getContentPane().repaint();
            // run reads host when it starts, so host must be assigned before queryThread.start.
            this.host = h;
            // Fire off a separate thread to query the remote server
            queryThread = new Thread(this);
            queryThread.start();
            // fire off a watchdog thread to kill the Query thread after 
            // the network timeout.
            watchDog = new Thread(new Runnable(){
                    // After sleeping netTimeout milliseconds, this interrupts the query if it is
                    // still alive, clears the results and ends the busy state. If run finishes
                    // first it interrupts this sleep; the resulting exception is only traced as a
                    // warning.
                    public void run() { 
                        try { 
                            Thread.currentThread().sleep(netTimeout);
                            // queryThread is read when the sleep ends, not when the watchdog
                            // starts.
                            if ( !queryThread.isAlive() )
                                return;
                            queryThread.interrupt();
                            tbList.setModel(new DefaultListModel());
                            remoteTBField.setText("");
                            description.setText("");
                            chooser.showBusyState(false);                        
                        } catch (Throwable x) { 
                            Debug.trace("TB Chooser", Debug.WARNING, "Watchdog interrupt", x);
                        }
                    }
                });
            watchDog.start();
        } catch (Throwable x) { 
            Debug.trace("TB Chooser", Debug.WARNING,
                        "Unexpected error", x);
        }
    }


    // Runs on the query thread started by seedRemoteTBList, which
    // starts no new query while a previous one is still alive.
    public void run() {
        // Waits 1.5 seconds before querying. An interrupt during that sleep, for example from the
        // watchdog, lands in the Throwable branch and shows the host-unreachable panel.
        try { 
            Thread.currentThread().sleep(1500);
            int port    = ManagerUtility.parsePortFromString(host);
            // A negative port from parsePortFromString means none was given, so 898 is used.
            if ( port < 0 )
                port = 898;
            host = ManagerUtility.parseHostFromString(host);
            // Make sure we have a valid host (y'know sometimes someone will
            // wake the front end up with a bogus name...)
            InetAddress hostAddr = InetAddress.getByName(host);
            URLConnection tbQuery;
            
            java.util.Locale loc = ResourceManager.currentLocale;
            if ( loc == null )
                loc = java.util.Locale.getDefault();
            tbQuery = new URL("http://"+host+":"+port+"/toolboxes/").openConnection();
            
            // The Locale request property carries the locale's toString form, such as en_US:
            // ResourceManager.currentLocale, or the JVM default when that is null.
            tbQuery.setRequestProperty("Locale", loc.toString());
            
            // The response body must be a Java-serialized VConfigurationInfo array. Any other type
            // fails the cast and falls to the Throwable branch, which shows the host-unreachable
            // panel.
            ObjectInputStream tbInfo = new ObjectInputStream(
                new BufferedInputStream(tbQuery.getInputStream()));
            VConfigurationInfo[] infoList = (VConfigurationInfo[])tbInfo.readObject();
            // Now clean up the infoList (to change all the host names
            // to a common format
            for (int i = 0; i < infoList.length; i ++)
                infoList[i].setURL(cleanURL(infoList[i].getURL()));
            // Puts the list back in the viewport first, because a failed earlier load may have
            // left an error panel there.
            tbListPane.setViewportView(tbList);
            tbList.setModel(new TBListModel(infoList));
            remoteTBField.setText("");
            description.setText("");
        } catch (UnknownHostException x) { 
            Debug.trace("TB Chooser", Debug.WARNING,
                        "Unknown Host", x);
            tbList.setModel(new DefaultListModel());
            remoteTBField.setText("");
            description.setText("");
            tbListPane.setViewportView(hostNotFound);
        } catch (IOException x) { 
            Debug.trace("TB Chooser", Debug.WARNING,
                        "Server Not Running", x);
            tbList.setModel(new DefaultListModel());
            remoteTBField.setText("");
            description.setText("");
            tbListPane.setViewportView(serverDown);
        } catch (Throwable x)  {
            Debug.trace("TB Chooser", Debug.WARNING,
                        "Query interrupt", x);
            tbList.setModel(new DefaultListModel());
            remoteTBField.setText("");
            description.setText("");
            tbListPane.setViewportView(hostUnreachable);
        }
        // Interrupting the watchdog stops it early. Otherwise, after a new query reassigns
        // queryThread, this old watchdog would later interrupt the new query and clear its
        // results.
        try{
            if (watchDog != null && watchDog.isAlive()){
                watchDog.interrupt();
            } 
        } catch ( Throwable x ){
            x.printStackTrace();
        }
        // The viewport contents have changed, so the pane is revalidated and repainted, and the
        // busy state ends on every path.
        chooser.getContentPane().validate();
        chooser.getContentPane().repaint();
        chooser.showBusyState(false);
    }

    // This function normalizes all incoming hostnames
    // (to one form for consistency)
    protected static URL cleanURL(URL in) {
        try { 
            String newURL = in.toString();
            // First, change the hostname
            int begin = newURL.indexOf("//");
            int end = newURL.indexOf(":", begin+2);
            if ( end == -1 )
                end = newURL.indexOf("/", begin+2);
            InetAddress addr = 
                InetAddress.getByName(newURL.substring(begin+2, end));
            newURL = newURL.substring(0, begin+2)+
                addr.getHostName() + newURL.substring(end, newURL.length());
            return(new URL(newURL));
        } catch (Throwable x) {
            return(in);
        }
    }
    
    
    /**
     * Wraps a fixed array. Its listener methods do nothing because the contents never change after
     * construction; each load installs a new model instead.
     */
    protected class TBListModel implements ListModel {
        protected VConfigurationInfo[] infoList = null;

        public TBListModel(VConfigurationInfo[] infoList) {
            this.infoList = infoList;
        }

        public void addListDataListener(ListDataListener l) { }
        public Object getElementAt(int i) { 
            return infoList[i]; 
        }
        public int getSize() { 
            return infoList.length;
        }
        public void removeListDataListener(ListDataListener l) {
        }
    }
    
    /**
     * Returns at once when nothing is selected, which also happens when the model is replaced. The
     * field shows the aliasified form of the URL, while the chooser is given the raw URL. Any
     * failure clears the list, field and description, disables approve and sets the chooser's URL
     * to null.
     */
    protected void handleTBListSelection() {
        try { 
            if ( tbList.isSelectionEmpty() )
                return;
            VConfigurationInfo info = 
                (VConfigurationInfo)tbList.getSelectedValue();
            URL url = info.getURL();
            remoteTBField.setText(ConfigManagement.aliasifyURL(url).toString());
            description.setText(info.getDescription());
            approveButton.setEnabled(true);
            chooser.setToolBoxURL(url);
        } catch (Throwable x) { 
            remoteTBField.setText("");
            tbList.setModel(new DefaultListModel());
            description.setText("");
            approveButton.setEnabled(false);
            chooser.setToolBoxURL(null); 
        }
    }

    /**
     * Parses the typed text as a URL and unaliasifies it, reversing the aliasified form the field
     * displays. It then builds a configuration from it before approving, so a URL that cannot be
     * loaded throws before the chooser is given it. Any failure is logged and resets the same
     * widgets as a failed list selection.
     */
    protected void handleURLEntry() { 
        try { 
            String text = remoteTBField.getText();
            URL url = new URL(text);
            url = ConfigManagement.unaliasifyURL(url);
            VBaseConfiguration conf = 
                VBaseConfiguration.createConfiguration(url, 
                                                       ResourceManager.currentLocale);
            chooser.setToolBoxURL(url);          
            chooser.approveSelection();
        } catch (Throwable x) { 
            Debug.trace("ConsoleManager", Debug.ERROR, "Problem loading toolbox", x);
            remoteTBField.setText("");
            tbList.setModel(new DefaultListModel());
            description.setText("");
            approveButton.setEnabled(false);
            chooser.setToolBoxURL(null);
        }
    }

    protected JButton getApproveButton(ToolBoxChooser chooser) {
       return this.approveButton;
    }


    /**
     * Error view shown in place of the toolbox list: an error icon on the left, a title on top and
     * a wrapped message below. A type outside 0..2 is treated as 0.
     */
    static class ErrMsgPanel extends JPanel {

        private final ServerToolBoxChooserUI ui;
        
        protected JLabel title = null;
        protected JTextArea desc = null;
        protected ImageIcon errIcon = null;
        // 0 = host not found, 1 = server down, 2 = host unreachable
        protected int type = 0;

        public ErrMsgPanel(ServerToolBoxChooserUI ui, int t) {
            super();
            this.ui = ui;
            type = t;
            if ( type < 0 || type > 2 )
                type = 0;
            this.setLayout(new BorderLayout());
            this.setBorder(new EmptyBorder(5,5,5,5));
            JPanel west = new JPanel();
            west.setBorder(new EmptyBorder(0,0,0,5));
            west.setLayout(new BoxLayout(west, BoxLayout.Y_AXIS));
            if ( errIcon == null )
                errIcon = 
                    ConsoleUtility.
                    loadImageIcon("images/Event_Err16.gif", getClass());
            west.add(new JLabel(errIcon));
            west.add(Box.createVerticalGlue());
            this.add(west, BorderLayout.WEST);
            JPanel center = new JPanel(new BorderLayout());
            center.add(title = new JLabel(), BorderLayout.NORTH);
            center.add(desc = new JTextArea(), BorderLayout.CENTER);
            desc.setEditable(false);
            // Non-opaque so the panel background shows through and the message reads like a label
            // rather than an input box.
            desc.setOpaque(false);
            desc.setLineWrap(true);
            desc.setWrapStyleWord(true);
            this.add(center, BorderLayout.CENTER);
            this.installStrings();
        }

        /**
         * Picks the title and message resource pair that matches the panel's type.
         */
        protected void installStrings() {
            if ( type == 0 ) {
                title.setText(ImplResourceManager.getString("Host Not Found"));
                desc.setText(ImplResourceManager.getString("NoServerFound"));
            } else if ( type == 1 ) {
                title.setText(ImplResourceManager.getString("Server Not Running"));
                desc.setText(ImplResourceManager.getString("NoServerOnHost"));
            } else if ( type == 2 ) {
                title.setText(ImplResourceManager.getString("Connection Timeout"));
                desc.setText(ImplResourceManager.getString("ConnectionTimeout"));
            }
        }
    }
}
