/*
 * Wizard card that lets the user pick a toolbox from a list downloaded from a server, or type its
 * URL by hand. start seeds the list from the TOOLBOXURLSERVER property unless TOOLBOXURLTOOLBOX is
 * already set. seedRemoteTBlist clears the view, records the host and starts run on a background
 * thread, plus a watchdog thread that interrupts it after netTimeOut. run reads a serialized
 * VConfigurationInfo array over HTTP, limiting which classes may be deserialized, and hands the
 * result to the event thread; on failure it swaps an error panel into the list's place. Selecting
 * or clicking an entry fills the URL and description fields, updateStatus gates forward movement
 * on a non-blank URL, and stop stores that URL in TOOLBOXURLTOOLBOX.
 */
package com.sun.management.viperimpl.console.editor.lf.toolboxurlwizard;

import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.resources.ContextHelpLoader;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.console.ManagerUtility;
import com.sun.management.viperimpl.console.config.ConfigManagement;
import com.sun.management.viperimpl.console.config.VConfigurationInfo;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Makes an HTTP query to get the list of available ToolBoxes. The download URL is in prop
 * <code>TOOLBOXURLTOOLBOX</code>
 */

public class ToolBoxURLSelection extends VWizardCard implements Runnable {

    private JLabel stepLabel = null;

    private JLabel instructionLabel = null;

    private JLabel toolboxesLabel = null;

    private JLabel descriptionLabel = null;

    private JLabel url_label = null;

    private JTextField urlField = null;

    private JList toolboxList = null;

    private JScrollPane toolboxScrollPane = null;

    private JTextArea descriptionArea = null;

    private JScrollPane descriptionScrollPane = null;

    /**
     * Server string with any protocol prefix removed. run later overwrites it with the bare host
     * name once the port has been parsed off.
     */
    private String host = null;

    /**
     * Server string exactly as passed to seedRemoteTBlist, prefix included.
     */
    private String fullHostString = null;

    // tell watchdog timer who to interrupt
    private Thread serverQueryThread = null;

    // used if hung - then we interrupt it
    private Thread myWatchDog = null;

    /**
     * How long we will wait before giving up on the server, in milliseconds.
     */
    protected static int netTimeOut = 20000;

    /**
     * Error panels built once in the constructor and swapped into the toolbox scroll pane by
     * showQueryError when a query fails. Subclasses can override the create methods to supply
     * their own.
     */
    protected ErrMsgPanel hostNotFound = null;

    protected ErrMsgPanel serverDown = null;

    protected ErrMsgPanel hostUnreachable = null;

    /**
     * Context help HTML, resolved in the constructor from a resource key and installed by init.
     */
    protected transient String selectionHelp = null;

    public ToolBoxURLSelection() {
        super();
        hostNotFound = createHostNotFound();
        serverDown = createServerDown();
        hostUnreachable = createHostUnreachable();
        selectionHelp = ImplResourceManager.getString("ToolBoxURLSelectionHelp");
        selectionHelp = ContextHelpLoader.getContextHelp(selectionHelp, null);
    }

    protected ErrMsgPanel createHostNotFound() {
        return new ErrMsgPanel(this, ErrMsgPanel.HOST_NOT_FOUND);
    }

    protected ErrMsgPanel createServerDown() {
        return new ErrMsgPanel(this, ErrMsgPanel.SERVER_DOWN);
    }

    protected ErrMsgPanel createHostUnreachable() {
        return new ErrMsgPanel(this, ErrMsgPanel.HOST_UNREACHABLE);
    }

    /**
     * Seeds the remote TB List JList. The query runs on its own thread; a watch dog timer, set by
     * netTimeOut, interrupts it if it hangs.
     */
    protected void seedRemoteTBlist(String _host) {
        // The whole body is guarded, so any failure (for example the widgets being null because
        // init has not run) is only traced.
        try {
            // if we got null just return as nothing is happening
            if (_host == null)
                return;
            // clear out the old stuff
            urlField.setText("");
            descriptionArea.setText("");
            // An empty model, with the list restored as the viewport, undoes any error panel that
            // showQueryError placed there earlier.
            toolboxList.setModel(new DefaultListModel());
            toolboxScrollPane.setViewportView(toolboxList);
            this.validate();
            this.repaint();

            // put in tentative server location, stripping any protocol prefix
            int protStart = _host.indexOf("//");
            if (protStart > 0)
                this.host = _host.substring(protStart + 2);
            else
                this.host = _host;

            // keep these two in sync
            fullHostString = _host;

            // The query runs this object's run method. The field is overwritten on every seed, so
            // it names the newest query.
            serverQueryThread = new Thread(this);
            serverQueryThread.start();
            // A final copy lets the watchdog compare its own query against whichever query is
            // newest when it wakes.
            final Thread queryThread = serverQueryThread;

            // start watchdog timer

            myWatchDog = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Sleeps the full netTimeOut, 20000 ms by default. When run finishes first
                        // it interrupts this sleep, and the catch below traces that and ends the
                        // watchdog.
                        Thread.currentThread().sleep(ToolBoxURLSelection.netTimeOut);
                        // query still running, get nasty
                        if (!queryThread.isAlive())
                            return;

                        // If the query is still in its initial 1.5 s sleep, this interrupt ends it
                        // there and run shows the host-unreachable panel.
                        queryThread.interrupt();
                        // If seedRemoteTBlist has started a newer query since, the view belongs to
                        // that query and is left alone.
                        if (queryThread != serverQueryThread)
                            return;

                        // reset all visuals to nothing
                        SwingUtilities.invokeLater(new Runnable() {
                            // Cleared on the event thread because Swing components must be changed
                            // there, not from this watchdog thread.
                            public void run() {
                                toolboxList.setModel(new DefaultListModel());
                                urlField.setText("");
                                descriptionArea.setText("");
                            }
                        });

                    } catch (Throwable t) {
                        Debug.trace("TB Chooser", Debug.WARNING, "Watchdog interrupt", t);
                    }
                }
            });

            myWatchDog.start();
        } catch (Throwable t) {
            Debug.trace("TB Chooser", Debug.WARNING, "Unexpected error", t);
        }
    }

    public void start() {
        super.start();
        // Backward movement is always allowed from this card.
        setProperty("vwp.canmovebackward", "vwp.true");
        // on subsequent start up (such as Back button, do not reseed) test if we have the complete
        // prop, if so do not seed

        // if we have the property just return
        String toolbox = (String) getProperty("TOOLBOXURLTOOLBOX");
        // A stored selection means the card is being revisited, so the list is not queried again.
        // With no server property, seedRemoteTBlist returns at once.
        if (toolbox == null || toolbox.trim().length() <= 0) {
            String server = (String) getProperty("TOOLBOXURLSERVER");
            // seedRemoteTBlist does nothing if there is no hostname
            seedRemoteTBlist(server);
        }
        // Runs on every start so forward movement reflects whatever URL the field already holds.
        updateStatus(); // make sure we are enabled correctly

    }

    public void run() {
        try {
            // had to add so the hostname could get painted
            Thread.currentThread().sleep(1500);

            final VConfigurationInfo[] infos;
            // Port parsing works on host while it still holds "host:port". When no port is found,
            // 898 is used, and host is then reduced to the name alone.
            int portStart = ManagerUtility.parsePortFromString(host);
            if (portStart < 0)
                portStart = 898; // default port
            host = ManagerUtility.parseHostFromString(host);

            // Resolving the name first makes an unknown host raise UnknownHostException, so it
            // gets the host-not-found panel rather than the server-down one.
            InetAddress.getByName(host); // will throw if not found

            // Apply our locale.
            Locale loc = ResourceManager.currentLocale;
            // Falls back to the JVM default locale when the resource manager has none set.
            if (loc == null) {
                loc = Locale.getDefault();
            }

            URL appURL = new URL("http://" + host + ":" + portStart + "/toolboxes/");
            URLConnection uc = appURL.openConnection();
            // Both timeouts reuse netTimeOut, so a stalled connect or read fails with an
            // IOException and shows the server-down panel.
            uc.setConnectTimeout(netTimeOut);
            uc.setReadTimeout(netTimeOut);
            // The locale goes to the server as a request header in Locale.toString form, e.g.
            // "en_US".
            uc.setRequestProperty("Locale", loc.toString());
            // Wraps the stream so that every class, and every proxy interface, named in it must
            // pass isAcceptedClassName before it is loaded. A rejected name throws
            // InvalidClassException, an IOException, which ends in the server-down panel.
            ObjectInputStream objectInputStream = new ObjectInputStream(new BufferedInputStream(uc
                    .getInputStream())) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException,
                        ClassNotFoundException {
                    if (!isAcceptedClassName(desc.getName()))
                        throw new InvalidClassException(desc.getName(), "class not accepted");
                    return super.resolveClass(desc);
                }

                protected Class resolveProxyClass(String[] interfaces) throws IOException,
                        ClassNotFoundException {
                    for (int i = 0; i < interfaces.length; ++i) {
                        if (!isAcceptedClassName(interfaces[i]))
                            throw new InvalidClassException(interfaces[i], "class not accepted");
                    }
                    return super.resolveProxyClass(interfaces);
                }
            };
            try {
                // The stream must hold one VConfigurationInfo array. Any other type fails the cast
                // and lands in the Throwable handler.
                infos = (VConfigurationInfo[]) objectInputStream.readObject();
            } finally {
                // Closed in finally so the connection is released even when reading or casting
                // fails.
                objectInputStream.close();
            }

            // Each URL passes through cleanURL before display, so the reselection comparison below
            // uses the rewritten form.
            for (int currentInfo = 0; currentInfo < infos.length; ++currentInfo)
                infos[currentInfo].setURL(cleanURL(infos[currentInfo].getURL()));

            // The list is filled on the event thread; infos is final so this runnable can capture
            // it.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    toolboxScrollPane.setViewportView(toolboxList);
                    toolboxList.setModel(new TBListModel(infos));
                    descriptionArea.setEnabled(true);
                    // update in case we are replaying a wizard
                    if (infos != null && infos.length > 0) {
                        // When the wizard is replayed, the entry whose URL string equals
                        // OLDTOOLBOXURLTOOLBOX is reselected and its URL and description shown.
                        // Only the first match is used.
                        String selectedTo = (String) getProperty("OLDTOOLBOXURLTOOLBOX");
                        for (int j = 0; j < infos.length; ++j) {
                            if (infos[j].getURL().toString().equals(selectedTo)) {
                                toolboxList.setSelectedIndex(j);
                                urlField.setText(ConfigManagement.aliasifyURL(infos[j].getURL())
                                        .toString());
                                descriptionArea.setText(infos[j].getDescription());
                                ToolBoxURLSelection.this.validate();
                                ToolBoxURLSelection.this.repaint();
                                break;
                            }
                        }
                    } else {
                        // no toolboxes returned
                        urlField.setText("");
                        descriptionArea.setText("");
                    }
                }
            });
        } catch (java.net.UnknownHostException uhe) {
            Debug.trace("TB Chooser", Debug.WARNING, "Unknown Host", uhe);
            showQueryError(hostNotFound);
        } catch (IOException ce) {
            Debug.trace("TB Chooser", Debug.WARNING, "Server Not Running", ce);
            showQueryError(serverDown);
        } catch (Throwable t) {
            Debug.trace("TB Chooser", Debug.WARNING, "Query interrupt", t);
            showQueryError(hostUnreachable);
        }
        try {
            // kill the watchdog thread if we have one
            if (Thread.currentThread() == serverQueryThread && myWatchDog != null
                    && myWatchDog.isAlive()) {
                myWatchDog.interrupt();
            }
        } catch (Throwable t) {
        }

        this.validate();
        this.repaint();
    }

    /**
     * Empties the list and fields and shows view in the list's place, on the event thread.
     */
    private void showQueryError(final Component view) {
        // The description area stays disabled until a later successful query re-enables it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                toolboxList.setModel(new DefaultListModel());
                urlField.setText("");
                descriptionArea.setText("");
                descriptionArea.setEnabled(false);
                toolboxScrollPane.setViewportView(view);
            }
        });
    }

    /**
     * Tells whether a class read from the toolbox list stream may be loaded.
     */
    private static boolean isAcceptedClassName(String name) {
        // Counts leading '[' to peel array descriptors. Example: "[[Ljava.lang.String;" gives dims
        // 2 and element "Ljava.lang.String;", which is stripped to "java.lang.String" and
        // accepted. "[I" has a one-character element and passes as a primitive array. A plain
        // class name is checked as is.
        int dims = 0;
        while (dims < name.length() && name.charAt(dims) == '[')
            ++dims;
        String element = name.substring(dims);
        if (dims > 0) {
            if (element.length() == 1)
                return true; // primitive array
            if (element.startsWith("L") && element.endsWith(";"))
                element = element.substring(1, element.length() - 1);
        }
        // This is a prefix match, so names such as com.sun.management.viperimpl.* also pass.
        // Anything outside java. and that prefix is refused.
        return element.startsWith("java.") || element.startsWith("com.sun.management.viper");
    }

    /**
     * Fix up URL if it has alias. Unlikely, but could be alias in file so doing anyway.
     * 
     * @param url
     * @return appropriate URL
     */
    protected static URL cleanURL(URL url) {
        try {
            String urlString = url.toString();
            int firstSlash = urlString.indexOf("//");
            int firstColon = urlString.indexOf(":", firstSlash + 2);
            if (firstColon == -1)
                firstColon = (urlString.indexOf("/", firstSlash + 2));
            InetAddress ia = InetAddress
                    .getByName(urlString.substring(firstSlash + 2, firstColon));
            String localname = ia.getHostName();

            // Only the host text is replaced, by the name the resolved address reports. Scheme,
            // port, path and query are copied from the original string.
            String fixedURL = urlString.substring(0, firstSlash + 2) + localname
                    +

                    urlString.substring(firstColon, urlString.length());

            return new URL(fixedURL);
        } catch (Throwable t) {
            // Any failure, including a host that cannot be resolved, returns the URL unchanged.
            return url;
        }
    }

    public void init() {
        // init creates every widget the other methods use. seedRemoteTBlist, run, updateStatus and
        // stop all dereference these fields.
        stepLabel = new JLabel("Step 3 - " + ImplResourceManager.getString("toolboxurl_lbl4"));
        instructionLabel = new JLabel(ImplResourceManager.getString("toolboxurl_lbl5"));

        toolboxesLabel = new JLabel(ImplResourceManager.getString("Toolboxes:"));
        toolboxesLabel.setDisplayedMnemonic(ImplResourceManager.getString("Toolboxes:_mnemonic")
                .charAt(0));

        descriptionLabel = new JLabel(ImplResourceManager.getString("Description:"));
        descriptionLabel.setDisplayedMnemonic(ImplResourceManager.getString("Description:_mnemonic")
                .charAt(0));

        url_label = new JLabel(ImplResourceManager.getString("URL:"));
        url_label.setDisplayedMnemonic(ImplResourceManager.getString("URL:_mnemonic").charAt(0));

        // layout manager
        setLayout(new BorderLayout());

        JPanel tmp;

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.add(Box.createVerticalStrut(4));

        // Each row panel reports its minimum height as both preferred and maximum height. The
        // vertical BoxLayout therefore gives extra height to the list and description scroll panes
        // instead of stretching label rows.
        tmp = new JPanel() {
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                Dimension min = super.getMinimumSize();
                return new Dimension(d.width, min.height);
            }

            public Dimension getMaximumSize() {
                Dimension d = super.getMaximumSize();
                Dimension min = super.getMinimumSize();
                return new Dimension(d.width, min.height);
            }
        };
        tmp.setLayout(new FlowLayout(FlowLayout.LEFT));
        tmp.add(stepLabel);
        mainPanel.add(tmp);
        mainPanel.add(Box.createVerticalStrut(5));

        tmp = new JPanel() {
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                Dimension min = super.getMinimumSize();
                return new Dimension(d.width, min.height);
            }

            public Dimension getMaximumSize() {
                Dimension d = super.getMaximumSize();
                Dimension min = super.getMinimumSize();
                return new Dimension(d.width, min.height);
            }
        };
        tmp.setLayout(new FlowLayout(FlowLayout.LEFT));
        tmp.add(instructionLabel);
        mainPanel.add(tmp);
        mainPanel.add(Box.createVerticalStrut(5));

        tmp = new JPanel() {
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                Dimension min = super.getMinimumSize();
                return new Dimension(d.width, min.height);
            }

            public Dimension getMaximumSize() {
                Dimension d = super.getMaximumSize();
                Dimension min = super.getMinimumSize();
                return new Dimension(d.width, min.height);
            }
        };
        tmp.setLayout(new FlowLayout(FlowLayout.LEFT));
        tmp.add(toolboxesLabel);
        mainPanel.add(tmp);

        toolboxList = new JList();
        // The renderer casts each value to VConfigurationInfo, so only models holding those
        // objects can be shown.
        toolboxList.setCellRenderer(new TBRenderer(this));
        toolboxList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Keyboard and programmatic selection changes reach the fields through
        // handleTBListSelection.
        toolboxList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent tbLSE) {
                handleTBListSelection();
            }
        });
        toolboxesLabel.setLabelFor(toolboxList);

        // Clicks also fill the fields, even on an already selected entry, where no selection event
        // fires. On an empty list locationToIndex gives -1, the lookup throws, and the click is
        // ignored, but updateStatus still runs.
        toolboxList.addMouseListener(new java.awt.event.MouseListener() {
            public void mouseClicked(java.awt.event.MouseEvent mouseevent) {
                try {
                    int index = toolboxList.locationToIndex(mouseevent.getPoint());
                    VConfigurationInfo info = (VConfigurationInfo) toolboxList.getModel()
                            .getElementAt(index);
                    urlField
                            .setText(ConfigManagement.aliasifyURL(info.getURL()).toString());
                    descriptionArea.setText(info.getDescription());
                } catch (Throwable t) {
                } // skip this one if it dies

                updateStatus();
            }

            public void mouseEntered(java.awt.event.MouseEvent mouseevent) {
            }

            public void mouseExited(java.awt.event.MouseEvent mouseevent) {
            }

            public void mousePressed(java.awt.event.MouseEvent mouseevent) {
            }

            public void mouseReleased(java.awt.event.MouseEvent mouseevent) {
            }
        });
        toolboxScrollPane = new JScrollPane(toolboxList,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        mainPanel.add(toolboxScrollPane);
        mainPanel.add(Box.createVerticalStrut(5));

        tmp = new JPanel() {
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                Dimension min = super.getMinimumSize();
                return new Dimension(d.width, min.height);
            }

            public Dimension getMaximumSize() {
                Dimension d = super.getMaximumSize();
                Dimension min = super.getMinimumSize();
                return new Dimension(d.width, min.height);
            }
        };
        tmp.setLayout(new FlowLayout(FlowLayout.LEFT));
        tmp.add(url_label);
        mainPanel.add(tmp);
        urlField = new JTextField(50);
        url_label.setLabelFor(urlField);

        // Typing a URL by hand rechecks whether the wizard may move forward on every key release.
        urlField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent keyevent) {
                updateStatus();
            }
        });

        tmp = new JPanel() {
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                Dimension min = super.getMinimumSize();
                return new Dimension(d.width, min.height);
            }

            public Dimension getMaximumSize() {
                Dimension d = super.getMaximumSize();
                Dimension min = super.getMinimumSize();
                return new Dimension(d.width, min.height);
            }
        };
        tmp.setLayout(new FlowLayout(FlowLayout.LEFT));
        tmp.add(urlField);
        mainPanel.add(tmp);
        mainPanel.add(Box.createVerticalStrut(5));
        tmp = new JPanel() {
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                Dimension min = super.getMinimumSize();
                return new Dimension(d.width, min.height);
            }

            public Dimension getMaximumSize() {
                Dimension d = super.getMaximumSize();
                Dimension min = super.getMinimumSize();
                return new Dimension(d.width, min.height);
            }
        };
        tmp.setLayout(new FlowLayout(FlowLayout.LEFT));
        tmp.add(descriptionLabel);
        mainPanel.add(tmp);

        // Preferred height is fixed at 80 pixels so the description keeps a steady size inside the
        // vertical layout.
        descriptionArea = new JTextArea() {
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                return new Dimension(d.width, 80);
            }
        };
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setEditable(false);
        descriptionScrollPane = new JScrollPane(descriptionArea);
        descriptionLabel.setLabelFor(descriptionArea);
        mainPanel.add(descriptionScrollPane);
        mainPanel.add(Box.createVerticalGlue());

        // add in the top panel section
        add(mainPanel, BorderLayout.CENTER);
        this.setHelpHTML(selectionHelp);
    }

    /**
     * Going back skips validation and stores nothing. Going forward records toolboxurl-selection
     * as the card before toolboxurl-namedescription. It then refuses to leave on a blank URL,
     * showing an error dialog, and otherwise stores the trimmed URL in TOOLBOXURLTOOLBOX, which
     * start checks later to avoid querying again.
     */
    public boolean stop(boolean withCallingNext) {
        // no error mesage if you are just going back
        if (withCallingNext == false)
            return true;

        this.getManager().setPrevious("toolboxurl-namedescription", "toolboxurl-selection");

        if (withCallingNext) {
            // check to see if we actually got a URL at the end
            String toolURL = urlField.getText();

            if (toolURL == null || toolURL.trim().length() <= 0) {
                // put up dialog
                JOptionPane.showMessageDialog(this, ImplResourceManager
                        .getString("invalidtoolurl"), ImplResourceManager
                        .getString("invalidtoolurltitle"), JOptionPane.ERROR_MESSAGE);
                return false;
            }

            setProperty("TOOLBOXURLTOOLBOX", toolURL.trim());
        }
        return true;
    }

    public boolean isSubStep() {
        return (false);
    }

    public void reset() {
    }

    protected void updateStatus() {
        // enable based off of if we have an empty box or not
        if (urlField.getText() != null && urlField.getText().trim().length() > 0)
            setProperty("vwp.canmoveforward", "vwp.true");
        else
            setProperty("vwp.canmoveforward", "vwp.false");

    }

    /**
     * Called when selection from toolbox list changes
     */
    protected void handleTBListSelection() {
        // Any failure, such as a selected value that is not a VConfigurationInfo, clears the list,
        // the URL and the description, then rechecks forward movement.
        try {
            // kill it if anything is empty
            if (toolboxList.isSelectionEmpty())
                return;
            VConfigurationInfo info = (VConfigurationInfo) toolboxList.getSelectedValue();
            urlField.setText(ConfigManagement.aliasifyURL(info.getURL()).toString());
            descriptionArea.setText(info.getDescription());
            updateStatus();
        } catch (Throwable t) {
            urlField.setText("");
            // clear out the rest of the slots
            toolboxList.setModel(new DefaultListModel());
            descriptionArea.setText("");
            updateStatus();
        }
    }

    /**
     * Error message panel with an error icon on the left and a title above wrapped text on the
     * right. The type chooses which resource strings installStrings loads.
     */
    static class ErrMsgPanel extends JPanel {
        /**
         * Constant for Host Not Found message
         */
        public final static int HOST_NOT_FOUND = 0;

        /**
         * Constant for Server Down message
         */
        public final static int SERVER_DOWN = 1;

        /**
         * Constant for Host Unreachable message
         */
        public final static int HOST_UNREACHABLE = 2;

        protected JLabel title;

        protected JTextArea desc;

        protected ImageIcon errIcon;

        protected int type;

        private final ToolBoxURLSelection selection;

        public ErrMsgPanel(ToolBoxURLSelection selection, int type) {
            super();
            this.selection = selection;
            title = null;
            desc = null;
            errIcon = null;
            this.type = 0;

            // Types outside 0 to 2 fall back to HOST_NOT_FOUND.
            if (type < 0 || type > 2) {
                type = 0;
            }
            this.type = type;

            setLayout(new BorderLayout());
            setBorder(new EmptyBorder(5, 5, 5, 5));

            JPanel tmpPanel = new JPanel();
            tmpPanel.setBorder(new EmptyBorder(0, 0, 0, 5));
            tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.Y_AXIS));

            if (errIcon == null) {
                errIcon = ConsoleUtility.loadImageIcon("images/Event_Err16.gif", getClass());
            }

            JLabel iconLabel = new JLabel(errIcon);
            tmpPanel.add(iconLabel);
            tmpPanel.add(Box.createVerticalGlue());

            add(tmpPanel, BorderLayout.WEST);

            JPanel rightPanel = new JPanel(new BorderLayout());
            rightPanel.add(title = new JLabel(), BorderLayout.NORTH);
            rightPanel.add(desc = new JTextArea(), BorderLayout.CENTER);

            // Read-only and transparent, so the message reads as a wrapped label on the panel's
            // background.
            desc.setEditable(false);
            desc.setOpaque(false);
            desc.setLineWrap(true);
            desc.setWrapStyleWord(true);

            add(rightPanel, BorderLayout.CENTER);
            installStrings();
        }

        /**
         * Maps the type to a title key and a description key. The constructor has already coerced
         * type into range, so one branch always applies.
         */
        protected void installStrings() {
            if (type == HOST_NOT_FOUND) {
                title.setText(ImplResourceManager.getString("Host Not Found"));
                desc.setText(ImplResourceManager.getString("NoServerFound"));
            } else if (type == SERVER_DOWN) {
                title.setText(ImplResourceManager.getString("Server Not Running"));
                desc.setText(ImplResourceManager.getString("NoServerOnHost"));
            } else if (type == HOST_UNREACHABLE) {
                title.setText(ImplResourceManager.getString("Connection Timeout"));
                desc.setText(ImplResourceManager.getString("ConnectionTimeout"));
            }
        }
    }

    /**
     * A model class that handles the available TB list. You will probably want to set the cell
     * renderer to get the TB information to show up as something other than an ugly .toString();
     */
    protected class TBListModel implements ListModel {

        /**
         * The model wraps the given array directly, and getSize and getElementAt read from it.
         */
        protected VConfigurationInfo[] infoList = null;

        public TBListModel(VConfigurationInfo[] aList) {
            infoList = aList;
        }

        /**
         * Listener registrations are ignored, so this model never notifies the list. run shows new
         * data by installing a new model instead.
         */
        public void addListDataListener(javax.swing.event.ListDataListener l) {
        }

        /**
         * Will return the instance of VConfigurationInfo
         */

        public Object getElementAt(int index) {
            // Out-of-range indexes throw ArrayIndexOutOfBoundsException, which the click handler's
            // catch absorbs.
            return infoList[index];
        }

        public int getSize() {
            return infoList.length;
        }

        public void removeListDataListener(javax.swing.event.ListDataListener l) {
        }
    }

    /**
     * A basic cell renderer that handles each cell as a VConfigurationInfo object
     */
    protected static class TBRenderer extends DefaultListCellRenderer {
        private final ToolBoxURLSelection selection;

        protected TBRenderer(ToolBoxURLSelection selection) {
            super();
            this.selection = selection;
        }

        /**
         * Returns a renderer that will paint a VConfigurationInfo.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // The superclass call applies colours, font and border for the selection and focus
            // state. The text and icon are then replaced with the entry's name and small icon.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            // assume single type to minimize execution time
            VConfigurationInfo vci = (VConfigurationInfo) value;
            setText(vci.getName());
            setIcon(new ImageIcon(vci.getSmallIcon()));
            return this;
        }
    }

}
