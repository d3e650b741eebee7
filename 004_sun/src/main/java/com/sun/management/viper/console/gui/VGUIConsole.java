package com.sun.management.viper.console.gui;

import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsole;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleLF;
import com.sun.management.viper.console.VConsoleManager;
import com.sun.management.viper.console.VConsoleModel;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VLogEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.lf.VDefaultLF;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * The graphical console: a panel, put into a window with setContainer(),
 * that shows the data model of its console manager through its look and
 * feel, and runs the tools of the model.
 * <p>
 * init() makes the properties (initProperties()), the look and feel
 * (installLookAndFeel(), unless one was set) and the manager
 * (initManager()). The console keeps the display model under
 * "vconsole.displaymodel" and its frame under "vconsole.frame".
 * <p>
 * The console passes the events it receives on to its listeners (the look
 * and feel, the manager and the tools), except to the sender; the look and
 * feel gets them on the event dispatch thread. Of the user's actions (the
 * events of the look and feel) it handles its own commands itself
 * ("vconsole.exitconsole", "vconsole.openconsole", "vconsole.saveconsole",
 * "vconsole.saveconsoleas", "vconsole.displayabout", "vconsole.displayhelp",
 * "vconsole.filter"); when the user selects a scope node, the tool it
 * belongs to is started and the tool selected before is stopped. Help sets
 * ("vconsole.addhelpset") and links ("vconsole.hyperlinkevent") go to the
 * help viewer.
 */
public abstract class VGUIConsole extends JPanel implements VConsole {

    /** The consoles that have a window and have not exited. */
    protected static Vector openConsoles = new Vector();

    protected VConsoleManager consoleManager = null;
    protected VConsoleProperties properties = null;
    protected VConsoleModel dataModel = null;
    protected VConsoleLF lookAndFeel = null;
    protected VDisplayModel displayModel = new VDisplayModel();
    protected Container container = null;
    protected String consoleTitle = "";
    protected Vector listeners = new Vector();
    protected VConsoleActionListener helpViewer = null;
    protected ToolContext toolContext = null;
    protected Tool activeTool = null;
    protected PropertyChangeListener propertyListener;

    public VGUIConsole() {
        super(new BorderLayout());
        setPreferredSize(new Dimension(900, 650));
        propertyListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                consolePropertyChanged(e);
            }
        };
    }

    /**
     * Installs the console manager: creates it, initializes it for this
     * console and makes the two listen to each other.
     */
    protected abstract void initManager();

    /**
     * Makes the console's properties.
     */
    protected void initProperties() {
        setProperties(VConsoleProperties.newInstance());
    }

    /**
     * Sets the default look and feel.
     */
    protected void installLookAndFeel() {
        setLookAndFeel(new VDefaultLF());
    }

    public void init(ToolInfrastructure infrastructure) throws CriticalStopException {
        initProperties();
        if (lookAndFeel == null) {
            installLookAndFeel();
        }
        initManager();
    }

    public void setConsoleTitle(String title) {
        consoleTitle = title == null ? "" : title;
        updateTitle();
    }

    /**
     * Shows the console title, and the open toolbox, on the window.
     */
    protected void updateTitle() {
        String t = consoleTitle;
        String tb = properties == null ? null : properties.getProperty("vconsole.currenttoolbox");
        if (tb != null && tb.length() > 0) {
            t = t + " (" + tb + ")";
        }
        if (container instanceof Frame) {
            ((Frame)container).setTitle(t);
        } else if (container instanceof Dialog) {
            ((Dialog)container).setTitle(t);
        } else if (container instanceof JInternalFrame) {
            ((JInternalFrame)container).setTitle(t);
        }
    }

    public void setLookAndFeel(VConsoleLF lf) {
        if (lookAndFeel instanceof Component) {
            remove((Component)lookAndFeel);
        }
        listeners.removeElement(lookAndFeel);
        lookAndFeel = lf;
        if (lf == null) {
            return;
        }
        lf.addConsoleActionListener(this);
        listeners.insertElementAt(lf, 0);
        if (properties != null) {
            lf.setProperties(properties);
        }
        if (lf instanceof Component) {
            add((Component)lf, BorderLayout.CENTER);
        }
        if (dataModel != null) {
            lf.setModel(dataModel);
        }
        revalidate();
        repaint();
    }

    public void setProperties(VConsoleProperties p) {
        if (properties != null) {
            properties.removePropertyChangeListener(propertyListener);
        }
        properties = p;
        if (p == null) {
            return;
        }
        p.setPropertyObject("vconsole.displaymodel", displayModel);
        if (container instanceof JFrame) {
            p.setPropertyObject("vconsole.frame", container);
        }
        applyFonts();
        p.addPropertyChangeListener(propertyListener);
        if (lookAndFeel != null) {
            lookAndFeel.setProperties(p);
        }
        if (dataModel != null) {
            dataModel.setProperties(p);
        }
        updateTitle();
    }

    public VConsoleProperties getProperties() {
        return properties;
    }

    public void setToolContext(ToolContext context) {
        toolContext = context;
    }

    /**
     * Puts the console into a window (a VContainer, a frame, dialog,
     * internal frame or applet, or any container). Closing a window exits
     * the console.
     */
    public void setContainer(Container c) {
        container = c;
        if (c == null) {
            return;
        }
        if (c instanceof VContainer) {
            ((VContainer)c).setComponent(this);
        } else if (c instanceof RootPaneContainer) {
            Container cp = ((RootPaneContainer)c).getContentPane();
            cp.setLayout(new BorderLayout());
            cp.add(this, BorderLayout.CENTER);
        } else {
            c.add(this);
        }
        if (c instanceof JFrame) {
            ((JFrame)c).setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        }
        if (c instanceof Window) {
            ((Window)c).addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    exitConsole();
                }
            });
        }
        if (properties != null && c instanceof JFrame) {
            properties.setPropertyObject("vconsole.frame", c);
        }
        if (!openConsoles.contains(this)) {
            openConsoles.addElement(this);
        }
        updateTitle();
    }

    /**
     * Shows a new data model; the tool running is stopped.
     */
    public void setModel(final VConsoleModel m) {
        dataModel = m;
        if (m != null) {
            m.setProperties(properties);
        }
        runOnEDT(new Runnable() {
            public void run() {
                stopActiveTool();
                displayModel.setSelectedNavigationNode(null);
                displayModel.clearSelection();
                if (lookAndFeel != null) {
                    lookAndFeel.setModel(m);
                }
                updateTitle();
            }
        });
    }

    public VConsoleModel getModel() {
        return dataModel;
    }

    public VScopeNode getScopeNode() {
        return dataModel == null ? null : (VScopeNode)dataModel.getRoot();
    }

    public void stop() throws CriticalStopException {
        stopActiveTool();
    }

    public void destroy() {
        stopActiveTool();
        if (consoleManager != null) {
            consoleManager.shutDown();
            consoleManager.destroy();
        }
    }

    /**
     * The graphical console has no command line.
     *
     * @return -1
     */
    public int runCommandLine(String[] args, InputStream in, PrintStream out,
                              PrintStream err) {
        return -1;
    }

    public void addConsoleActionListener(VConsoleActionListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    /**
     * Sends an event to the listeners (the look and feel, the manager and
     * the tools) except its sender; a failing listener does not keep the
     * event from the others.
     */
    protected void notifyListeners(final VConsoleEvent event) {
        Vector ls = (Vector)listeners.clone();
        for (int i = 0; i < ls.size(); i++) {
            final VConsoleActionListener l = (VConsoleActionListener)ls.elementAt(i);
            if (l == event.getSource()) {
                continue;
            }
            if (l == lookAndFeel) {
                runOnEDT(new Runnable() {
                    public void run() {
                        l.consoleAction(event);
                    }
                });
                continue;
            }
            try {
                l.consoleAction(event);
            } catch (Throwable t) {
                Debug.trace("Console", Debug.ERROR, "Listener failed on " + event.getID(), t);
            }
        }
    }

    public void consoleAction(final VConsoleEvent event) {
        if (event == null || event.getID() == null) {
            return;
        }
        String id = event.getID();
        if (id.equals("vconsole.addhelpset") || id.equals("vconsole.hyperlinkevent")) {
            runOnEDT(new Runnable() {
                public void run() {
                    createDialogs();
                    helpViewer.consoleAction(event);
                }
            });
        } else if (lookAndFeel != null && event.getSource() == lookAndFeel) {
            userAction(event);
        } else {
            notifyListeners(event);
        }
    }

    /**
     * An action of the user in the look and feel.
     */
    protected void userAction(VConsoleEvent event) {
        String id = event.getID();
        try {
            if (id.equals("vconsole.exitconsole")) {
                exitConsole();
            } else if (id.equals("vconsole.openconsole")) {
                new Thread("OpenConsole") {
                    public void run() {
                        openConsole(null);
                    }
                }.start();
            } else if (id.equals("vconsole.saveconsole")) {
                consoleManager.saveConsole();
            } else if (id.equals("vconsole.saveconsoleas")) {
                consoleManager.saveConsoleAs();
            } else if (id.equals("vconsole.displayabout")) {
                showAboutInfo();
            } else if (id.equals("vconsole.displayhelp")) {
                showHelpOverview();
            } else if (id.equals("vconsole.filter")) {
                showFilterDialog();
            } else if (id.equals("vconsole.scopeselected")) {
                scopeSelected(event);
            } else {
                notifyListeners(event);
            }
        } catch (Throwable t) {
            Debug.trace("Console", Debug.ERROR, "Problem with " + id, t);
        }
    }

    /**
     * The user selected a scope node: stops the tool that ran, tells the
     * listeners and starts the tool of the node.
     */
    protected void scopeSelected(VConsoleEvent event) {
        Object p = event.getPayload();
        VScopeNode node = p instanceof VScopeNode ? (VScopeNode)p : null;
        stopActiveTool();
        notifyListeners(event);
        Tool tool = node == null ? null : node.findTool();
        if (tool != null) {
            activeTool = tool;
            try {
                tool.start();
            } catch (CriticalStopException e) {
                consoleAction(new VConsoleEvent(this, "vconsole.logevent",
                    new VLogEvent(this, 30, new Date(), ResourceManager.getString("Tool Stopped"),
                                  e.getMessage(), node.getText(), e, node)));
            } catch (Throwable t) {
                Debug.trace("Console", Debug.ERROR, "Tool failed to start", t);
            }
        }
    }

    protected void stopActiveTool() {
        Tool t = activeTool;
        activeTool = null;
        if (t == null) {
            return;
        }
        try {
            t.stop();
        } catch (Throwable e) {
            Debug.trace("Console", Debug.WARNING, "Tool failed to stop", e);
        }
    }

    /**
     * Makes the console's dialogs: the help viewer.
     */
    protected void createDialogs() {
        if (helpViewer == null) {
            helpViewer = new HelpViewer();
        }
    }

    /**
     * Shows or ends the busy state of the console's window.
     */
    protected void showBusyState(boolean busy) {
        if (container instanceof VContainer) {
            ((VContainer)container).showBusyState(busy);
        }
    }

    /**
     * Opens a toolbox through the manager.
     *
     * @param toolboxURL the toolbox, or null to let the user choose one
     */
    public void openConsole(String toolboxURL) {
        if (consoleManager == null) {
            return;
        }
        try {
            consoleManager.openConsole(toolboxURL);
        } catch (Exception e) {
            Debug.trace("Console", Debug.INFORMATION, "No toolbox opened", e);
        }
    }

    protected void showAboutInfo() {
        VAboutBox box = new VAboutBox();
        box.setTitle(consoleTitle);
        Frame owner = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, this);
        VDialog dlg = new VDialog(owner, consoleTitle, true);
        box.setContainer(dlg);
        box.requestDefaultFocus();
        dlg.showCenter(this);
        dlg.dispose();
    }

    protected void showHelpOverview() {
        createDialogs();
        helpViewer.consoleAction(new VConsoleEvent(this, "vconsole.displayhelp", null));
    }

    /**
     * Shows the filter dialog of the selected scope node's filter control.
     */
    protected void showFilterDialog() {
        VScopeNode node = displayModel.getSelectedNavigationNode();
        VFilter f = node == null ? null : node.getFilterControl();
        if (f == null && node != null && node.getInternalRoot() != null) {
            f = node.getInternalRoot().getFilterControl();
        }
        if (f == null) {
            return;
        }
        final VFilter filter = f;
        final VOptionPane pane = new VOptionPane();
        pane.setTitle(ResourceManager.getString("Filter"));
        Frame owner = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, this);
        final VDialog dlg = new VDialog(owner, true);
        Action show = new AbstractAction(ResourceManager.getString("Show Results")) {
            public void actionPerformed(ActionEvent e) {
                dlg.setVisible(false);
                filter.setFilterEnabled(true);
            }
        };
        JButton clear = new JButton(ResourceManager.getString("Clear"));
        clear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                filter.clearFilter();
            }
        });
        JButton cancel = new JButton(ResourceManager.getString("CANCEL_BUTTON"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dlg.setVisible(false);
            }
        });
        filter.setProperties(properties);
        filter.setFilterAction(show);
        filter.setOptionPane(pane);
        filter.getFilterEnabled();
        pane.getButtonPane().add(new JButton(show));
        pane.getButtonPane().add(clear);
        pane.getButtonPane().add(cancel);
        pane.setContainer(dlg);
        pane.showCenter(this);
        dlg.dispose();
    }

    /**
     * Stops the tools and the manager and closes the console's window;
     * the program ends when the last console exits.
     */
    protected void exitConsole() {
        destroy();
        openConsoles.removeElement(this);
        if (container instanceof Window) {
            ((Window)container).dispose();
        } else if (container instanceof JInternalFrame) {
            ((JInternalFrame)container).dispose();
        }
        if (openConsoles.isEmpty() && container instanceof Window) {
            System.exit(0);
        }
    }

    /**
     * Takes the fonts and colors of the properties into the
     * ResourceManager.
     */
    protected void applyFonts() {
        String[] keys = {
            "vconsole.menufont", "vconsole.menucolor", "vconsole.labelfont",
            "vconsole.labelcolor", "vconsole.bodyfont", "vconsole.bodycolor"
        };
        for (int i = 0; i < keys.length; i++) {
            applyFont(keys[i], properties.getPropertyObject(keys[i]));
        }
    }

    protected void applyFont(String key, Object value) {
        if (value instanceof Font) {
            if (key.equals("vconsole.menufont")) {
                ResourceManager.menuFont = (Font)value;
            } else if (key.equals("vconsole.labelfont")) {
                ResourceManager.labelFont = (Font)value;
            } else if (key.equals("vconsole.bodyfont")) {
                ResourceManager.bodyFont = (Font)value;
            }
        } else if (value instanceof Color) {
            if (key.equals("vconsole.menucolor")) {
                ResourceManager.menuColor = (Color)value;
            } else if (key.equals("vconsole.labelcolor")) {
                ResourceManager.labelColor = (Color)value;
            } else if (key.equals("vconsole.bodycolor")) {
                ResourceManager.bodyColor = (Color)value;
            }
        }
    }

    /**
     * Follows the working state, the open toolbox and the fonts.
     */
    protected void consolePropertyChanged(final PropertyChangeEvent e) {
        final String key = e.getPropertyName();
        if (key == null) {
            return;
        }
        if (key.equals("vconsole.working")) {
            runOnEDT(new Runnable() {
                public void run() {
                    setCursor(Cursor.getPredefinedCursor("true".equals(e.getNewValue())
                        ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
                }
            });
        } else if (key.equals("vconsole.currenttoolbox")) {
            runOnEDT(new Runnable() {
                public void run() {
                    updateTitle();
                }
            });
        } else if (key.endsWith("font") || key.endsWith("color")) {
            applyFont(key, e.getNewValue());
        }
    }

    protected static void runOnEDT(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /**
     * The help viewer: the help sets of the console and its tools, merged,
     * in a window. It takes "vconsole.addhelpset" (a HelpSet),
     * "vconsole.displayhelp" and "vconsole.hyperlinkevent" (a help ID or a
     * URL to show).
     */
    protected class HelpViewer implements VConsoleActionListener {

        /**
         * The first help set added; the later ones are added to it, and
         * JavaHelp merges their views into its navigators.
         */
        protected HelpSet master = null;
        protected JHelp help = null;
        protected JFrame frame = null;
        protected boolean changed = true;

        public void consoleAction(VConsoleEvent evt) {
            String id = evt.getID();
            Object p = evt.getPayload();
            try {
                if (id.equals("vconsole.addhelpset") && p instanceof HelpSet) {
                    if (master == null) {
                        master = (HelpSet)p;
                    } else {
                        master.add((HelpSet)p);
                    }
                    changed = true;
                } else if (id.equals("vconsole.displayhelp")) {
                    showViewer();
                } else if (id.equals("vconsole.hyperlinkevent") && p != null) {
                    showViewer();
                    showLink(p.toString());
                }
            } catch (Throwable t) {
                Debug.trace("HelpViewer", Debug.WARNING, "Problem with " + id, t);
            }
        }

        protected void showViewer() {
            if (frame == null) {
                frame = new JFrame(ResourceManager.getString("Console Help"));
                frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
                frame.setSize(700, 500);
            }
            if (changed || help == null) {
                help = master == null ? new JHelp() : new JHelp(master);
                frame.getContentPane().removeAll();
                frame.getContentPane().add(help, BorderLayout.CENTER);
                changed = false;
            }
            frame.setLocationRelativeTo(VGUIConsole.this);
            frame.setVisible(true);
            frame.toFront();
        }

        protected void showLink(String link) throws Exception {
            try {
                help.setCurrentID(link);
            } catch (Exception e) {
                help.setCurrentURL(new URL(link));
            }
        }
    }
}
