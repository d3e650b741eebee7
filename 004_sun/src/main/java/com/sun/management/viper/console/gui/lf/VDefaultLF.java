package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleLF;
import com.sun.management.viper.console.VConsoleModel;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VConsoleNavigator;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * The default look and feel of the graphical console: the menu bar, the
 * tool bar (with the tool bar of the selected node's tool beside it), the
 * location bar, the navigator with the event log under its result view,
 * the information pane, and the status bar (status text, the progress of a
 * tool, the selection information and the filter state).
 * <p>
 * The parts send the user's actions to the notifier, which lets the other
 * parts follow them and passes them on to the look and feel's listeners
 * (the console) as events of the look and feel itself. The events the
 * console gives to consoleAction() go to all the parts.
 * The View menu's properties ("vconsole.toolpane", "vconsole.locationpane",
 * "vconsole.statuspane", "vconsole.infopane") show and hide the bars and
 * panes.
 */
public class VDefaultLF extends JPanel implements VConsoleLF, PropertyChangeListener {

    /** The class whose images (images/...) the look and feel uses. */
    public static Class imageClass = null;

    protected VMenuBar menuBar = null;
    protected VToolBar toolBar = null;
    protected VLocationBar locationBar = null;
    protected VConsoleNavigator consoleNavigator = null;
    protected VHelpPane helpPane = null;
    protected VEventPane eventPane = null;

    /** The parts that follow the console events. */
    protected Vector listeners = new Vector();
    /** The listeners of the look and feel (the console). */
    protected Vector consoleListeners = new Vector();
    /** Receives the user's actions from the parts. */
    protected VConsoleActionListener notifier;

    protected VConsoleProperties properties = null;
    protected VConsoleModel model = null;
    protected boolean created = false;

    protected JPanel toolPane;
    protected JPanel toolToolBarHolder;
    protected JSplitPane infoSplit;
    protected JPanel statusBar;
    protected JLabel statusLabel;
    protected JLabel infoLabel;
    protected JLabel filteredLabel;
    protected JPanel progressHolder;
    protected JProgressBar workingBar;

    public VDefaultLF() {
        super(new BorderLayout());
        notifier = new VConsoleActionListener() {
            public void consoleAction(VConsoleEvent evt) {
                userAction(evt);
            }
        };
    }

    /**
     * Makes and lays out the parts if that has not been done.
     */
    protected void ensureComponents() {
        if (!created) {
            createComponents();
            layoutComponents();
        }
    }

    /**
     * Makes the parts.
     */
    protected void createComponents() {
        created = true;
        listeners.removeAllElements();
        createMenuBar();
        createToolBar();
        createLocationBar();
        createNavigator();
        createHelpPane();
        createEventPane();
        createStatusBar();
    }

    protected void createMenuBar() {
        menuBar = new VMenuBar();
        menuBar.addConsoleActionListener(notifier);
        addLFConsoleActionListener(menuBar);
    }

    protected void createToolBar() {
        toolBar = new VToolBar();
        toolBar.addConsoleActionListener(notifier);
    }

    protected void createLocationBar() {
        locationBar = new VLocationBar();
        locationBar.addConsoleActionListener(notifier);
        addLFConsoleActionListener(locationBar);
    }

    protected void createNavigator() {
        consoleNavigator = new VConsoleNavigator();
        consoleNavigator.addConsoleActionListener(notifier);
        addLFConsoleActionListener(consoleNavigator);
    }

    protected void createHelpPane() {
        helpPane = new VHelpPane();
        helpPane.setDefaultMessage(ResourceManager.getString("Select an item to see its description here."));
        helpPane.addConsoleActionListener(notifier);
        addLFConsoleActionListener(helpPane);
    }

    protected void createEventPane() {
        eventPane = new VEventPane(imageClass != null ? imageClass : VDefaultLF.class);
        addLFConsoleActionListener(eventPane);
    }

    protected void createStatusBar() {
        statusBar = new JPanel(new BorderLayout(8, 0));
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        statusLabel = new JLabel(" ");
        infoLabel = new JLabel(" ");
        filteredLabel = new JLabel(ResourceManager.getString("Filtered"));
        filteredLabel.setVisible(false);
        progressHolder = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        workingBar = new JProgressBar();
        workingBar.setIndeterminate(true);
        workingBar.setVisible(false);
        progressHolder.add(filteredLabel);
        progressHolder.add(workingBar);
        statusBar.add(infoLabel, BorderLayout.WEST);
        statusBar.add(statusLabel, BorderLayout.CENTER);
        statusBar.add(progressHolder, BorderLayout.EAST);
    }

    /**
     * Lays the parts out and hands the event log to the navigator as an
     * auxiliary component.
     */
    protected void layoutComponents() {
        removeAll();
        JPanel north = new JPanel();
        north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
        if (menuBar != null) {
            menuBar.setAlignmentX(Component.LEFT_ALIGNMENT);
            north.add(menuBar);
        }
        toolPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        toolPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        if (toolBar != null) {
            toolPane.add(toolBar);
        }
        toolToolBarHolder = new JPanel(new BorderLayout());
        toolPane.add(Box.createHorizontalStrut(8));
        toolPane.add(toolToolBarHolder);
        north.add(toolPane);
        if (locationBar != null) {
            locationBar.setAlignmentX(Component.LEFT_ALIGNMENT);
            north.add(locationBar);
        }
        add(north, BorderLayout.NORTH);

        infoSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, consoleNavigator, helpPane);
        infoSplit.setResizeWeight(0.8);
        infoSplit.setOneTouchExpandable(true);
        add(infoSplit, BorderLayout.CENTER);
        add(statusBar, BorderLayout.SOUTH);

        if (eventPane != null) {
            notifyListeners(new VConsoleEvent(this, "vconsole.addauxcomponent", eventPane));
        }
        if (properties != null) {
            setProperties(properties);
        }
        if (model != null) {
            consoleNavigator.setModel(model);
        }
        revalidate();
    }

    /**
     * Adds a part that follows the console events.
     */
    protected void addLFConsoleActionListener(VConsoleActionListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    /**
     * Gives an event to the parts, except the one that sent it.
     */
    protected void notifyListeners(VConsoleEvent evt) {
        Vector ls = (Vector)listeners.clone();
        for (int i = 0; i < ls.size(); i++) {
            VConsoleActionListener l = (VConsoleActionListener)ls.elementAt(i);
            if (l == evt.getSource()) {
                continue;
            }
            try {
                l.consoleAction(evt);
            } catch (Throwable t) {
                Debug.trace("LookAndFeel", Debug.ERROR, "Part failed on " + evt.getID(), t);
            }
        }
    }

    /**
     * An action of the user in one of the parts.
     */
    protected void userAction(VConsoleEvent evt) {
        if (evt == null || evt.getID() == null) {
            return;
        }
        notifyListeners(evt);
        if (evt.getID().equals("vconsole.scopeselected")) {
            setToolToolBar(findToolBar((VScopeNode)evt.getPayload()));
        }
        VConsoleEvent out = new VConsoleEvent(this, evt.getID(), evt.getPayload());
        Vector ls = (Vector)consoleListeners.clone();
        for (int i = 0; i < ls.size(); i++) {
            ((VConsoleActionListener)ls.elementAt(i)).consoleAction(out);
        }
    }

    /**
     * Takes an event of the console (from its manager or a tool).
     */
    public void consoleAction(VConsoleEvent evt) {
        if (evt == null || evt.getID() == null) {
            return;
        }
        ensureComponents();
        String id = evt.getID();
        Object p = evt.getPayload();
        if (id.equals("vconsole.updatestatus")) {
            statusLabel.setText(p == null ? " " : p.toString());
        } else if (id.equals("vconsole.updateselinfo")) {
            infoLabel.setText(p == null ? " " : p.toString());
        } else if (id.equals("vconsole.updateprogress")) {
            setProgress(p instanceof Component ? (Component)p : null);
        }
        notifyListeners(evt);
    }

    /**
     * Shows a tool's progress component in the status bar (null removes
     * it).
     */
    protected void setProgress(Component c) {
        progressHolder.removeAll();
        progressHolder.add(filteredLabel);
        if (c != null) {
            progressHolder.add(c);
        }
        progressHolder.add(workingBar);
        statusBar.revalidate();
        statusBar.repaint();
    }

    /**
     * Shows a tool's tool bar beside the console's (null for none).
     */
    protected void setToolToolBar(JToolBar tb) {
        if (toolToolBarHolder == null) {
            return;
        }
        if (toolToolBarHolder.getComponentCount() == 1
            && toolToolBarHolder.getComponent(0) == tb) {
            return;
        }
        toolToolBarHolder.removeAll();
        if (tb != null) {
            toolToolBarHolder.add(tb, BorderLayout.CENTER);
        }
        toolPane.revalidate();
        toolPane.repaint();
    }

    /**
     * @return the menu bar of the tool a node belongs to, or null
     */
    static JMenuBar findMenuBar(VScopeNode n) {
        for (; n != null; n = (VScopeNode)n.getParent()) {
            VScopeNode ir = n.getInternalRoot();
            if (ir != null && ir.getMenuBar() != null) {
                return ir.getMenuBar();
            }
            if (n.getMenuBar() != null) {
                return n.getMenuBar();
            }
        }
        return null;
    }

    /**
     * @return the tool bar of the tool a node belongs to, or null
     */
    static JToolBar findToolBar(VScopeNode n) {
        for (; n != null; n = (VScopeNode)n.getParent()) {
            VScopeNode ir = n.getInternalRoot();
            if (ir != null && ir.getToolBar() != null) {
                return ir.getToolBar();
            }
            if (n.getToolBar() != null) {
                return n.getToolBar();
            }
        }
        return null;
    }

    public void setProperties(VConsoleProperties p) {
        ensureComponents();
        if (properties != null && properties != p) {
            properties.removePropertyChangeListener(this);
        }
        properties = p;
        if (menuBar != null) {
            menuBar.setProperties(p);
        }
        if (toolBar != null) {
            toolBar.setProperties(p);
        }
        if (locationBar != null) {
            locationBar.setProperties(p);
        }
        if (consoleNavigator != null) {
            consoleNavigator.setProperties(p);
        }
        if (p != null) {
            p.removePropertyChangeListener(this);
            p.addPropertyChangeListener(this);
            String[] keys = {
                "vconsole.toolpane", "vconsole.locationpane", "vconsole.statuspane",
                "vconsole.infopane", "vconsole.working", "vconsole.filteredstate"
            };
            for (int i = 0; i < keys.length; i++) {
                propertyChange(new PropertyChangeEvent(p, keys[i], null, p.getProperty(keys[i])));
            }
        }
    }

    public VConsoleProperties getProperties() {
        return properties;
    }

    public void setModel(VConsoleModel m) {
        ensureComponents();
        model = m;
        if (consoleNavigator != null) {
            consoleNavigator.setModel(m);
        }
    }

    public void addConsoleActionListener(VConsoleActionListener l) {
        ensureComponents();
        if (l != null && !consoleListeners.contains(l)) {
            consoleListeners.addElement(l);
        }
    }

    /**
     * Shows and hides the bars and panes after the View properties.
     */
    public void propertyChange(final PropertyChangeEvent evt) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    propertyChange(evt);
                }
            });
            return;
        }
        String key = evt.getPropertyName();
        boolean off = "false".equals(evt.getNewValue());
        if ("vconsole.toolpane".equals(key)) {
            toolPane.setVisible(!off);
        } else if ("vconsole.locationpane".equals(key) && locationBar != null) {
            locationBar.setVisible(!off);
        } else if ("vconsole.statuspane".equals(key)) {
            statusBar.setVisible(!off);
        } else if ("vconsole.infopane".equals(key) && helpPane != null) {
            helpPane.setVisible(!off);
            infoSplit.resetToPreferredSizes();
        } else if ("vconsole.working".equals(key)) {
            workingBar.setVisible("true".equals(evt.getNewValue()));
        } else if ("vconsole.filteredstate".equals(key)) {
            filteredLabel.setVisible("true".equals(evt.getNewValue()));
        } else {
            return;
        }
        revalidate();
        repaint();
    }
}
