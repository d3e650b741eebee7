/*
 * Runs the host manager as a console tool. The constructor loads the resource bundle, builds the
 * menu bar, tool bar and tree, and puts a busy panel on the root scope node. The console then
 * supplies the tool context and properties and calls init, which gets the ServiceWrapper and
 * checks read authorization. A failure at that point is recorded by shutDown and raised as a
 * CriticalStopException by the next start. A successful start enables the icon views and announces
 * the selected navigation node. Listener vectors carry console actions, property changes and
 * navigation events outward, and a synchronized busy count drives the console's working flag.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ChangeAppState;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.Gears;
import com.sun.admin.cis.common.LogWindow;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VLogEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VAboutBox;
import com.sun.management.viper.console.gui.VBusyPanel;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * The top level class for the tool.
 *
 */

public class VHostMgr implements Tool, PropertyChangeListener,
                               VConsoleActionListener {

    /**
     * Stays null until init obtains it from the application context, and stays null if that lookup
     * fails.
     */
    private ServiceWrapper hostMgr;
    private VConsoleProperties properties  = null;
    private VDisplayModel displayModel    = null;
    private JFrame consoleFrame           = null;
    private ApplicationContext applicationContext = null;
    private ToolInfrastructure infrastructure = null;
    /**
     * True only between a successful start and stop; consoleAction ignores every event while it is
     * false.
     */
    private boolean bRunning              = false;
    /**
     * Every fireConsoleAction call goes synchronously to each entry, in the order they were added.
     */
    private Vector  consoleListeners      = new Vector();
    /**
     * Entries are also attached to the console properties once setProperties supplies them, so
     * they hear changes from both sources.
     */
    private Vector  propertyChangeListeners = new Vector();
    private Vector  navigationSelectionListeners = new Vector();
    private Vector  contentInstances      = new Vector();
    private MainMenuBar menuBar           = null;
    private MainToolBar toolBar           = null;
    private HostMgrTree theTree           = null;
    private ResourceBundle resourceBundle = null;
    /**
     * Counts nested waitOn calls not yet matched by waitOff; only changes between zero and one
     * update the console's working flag.
     */
    private int busyCount                 = 0;
    /**
     * Set by shutDown and checked by start, which turns a failure found during init into a
     * CriticalStopException.
     */
    private AdminException shutdownException = null;
    /**
     * Set the first time start throws, so later start calls return quietly instead of reporting
     * the same failure again.
     */
    private boolean isCriticalStop = false;
    /**
     * Read from the hostmgr.traceDevice system property; Trace acts only on stdout, stderr or
     * window, and null or any other value turns tracing off.
     */
    private String traceDevice = null;
    private LogWindow traceWindow = null;

    /**
     * The constructor takes no arguments.
     */
    public VHostMgr() {
        // Load the resourcebundle.
        try {
            // If the bundle can't be loaded, the field is left null and the tool carries on with
            // that null bundle.
            resourceBundle = ResourceManager.getBundle("com.sun.admin.hostmgr.client.resources.Resources",
                                                        this.getClass());
        } catch (Exception e) {
            e.printStackTrace();
            resourceBundle = null;
        }

        // Registers the tool with itself first; properties is still null, so the listener is only
        // stored and is attached to the console properties later by setProperties.
        addPropertyChangeListener(this);
        menuBar = new MainMenuBar(this);
        toolBar = new MainToolBar(this);
        // The tree must exist before getScopeNode is used below, because the scope node is the
        // tree's root node.
        theTree = new HostMgrTree(this);

        // Set up a tracing device (if given)
        try {
            // Reading a system property can throw, for example a SecurityException, and any
            // failure simply leaves tracing off.
            traceDevice = System. getProperty("hostmgr.traceDevice");
        } catch (Exception ee) {
            traceDevice = null ;
        }

        // Start up a thread for "Entering gears"
        new Thread() {
          // Gears is constructed on its own thread, so the constructor does not wait for that
          // constructor to finish.
          public void run() {
            new Gears();
          }
        }.start();

        // Show a busy panel in the top level pane while the networks are fetched
        String key = "FetchNetworksTitle";
        String title = ResourceStrings.getString(resourceBundle, key);
        VBusyPanel busyPanel = new VBusyPanel(title);
        // The busy panel stays as the root result pane until other code replaces it; shutDown
        // clears it to null.
        getScopeNode().setResultPane(busyPanel);
        fireConsoleAction(new VConsoleEvent(this, "vconsole.updatescope",
                                            getScopeNode()));
     }

    /**
     * Gets the ServiceWrapper and checks the read authorization
     */
    public void init(ToolInfrastructure infrastructure) throws
        CriticalStopException {

      this.infrastructure = infrastructure;

      // Get the ServiceWrapper (for the proxy)
      try {
        // Needs setToolContext to have been called first, since applicationContext is only created
        // there and is null before it.
        hostMgr = applicationContext.getServiceWrapper(infrastructure);
      }
      catch (AdminException ae2) {
        // State 30 puts the scope node into the error state in shutDown; the early return keeps
        // the authorization check below from running on a null hostMgr.
        shutDown(ae2, 30, "LoadFailure", "LoadFailure");
        return;
      }

      // Shut down if the user has no read authorization
      if ( !hostMgr.hasReadAuthorization() )  {
        // State 20 gives the warning state rather than the error state; the user's identity name
        // is passed to the exception for its message.
        shutDown(new HostException("EXM_HST_GUI_NO_AUTHS", 
                                   infrastructure.getIdentity().getName()), 
                 20, "AuthFailure", "AuthFailure");
        return;
      }
    }

    /**
     * Records the exception for start, builds an HTML message, marks the root node with an error
     * state for State 30 or a warning state for any other value, and logs a VLogEvent whose type
     * and message texts come from the Type and Message bundle keys. It throws nothing itself; the
     * failure only stops the tool when start is called.
     */
    public void shutDown(AdminException ae, int State, String Type,
                         String Message) {

      // Save the exception in the case of a forced Shutdown
      shutdownException = ae;

      StringBuffer sb = new StringBuffer();
      String localizedTool = ResourceStrings.getString(resourceBundle, "DESCRIPTION");
      // The result is the HTML and BODY start tags, the localized tool description, a closing and
      // opening paragraph tag, the exception's message, a closing paragraph tag and the closing
      // tags.
      sb.append("<HTML><BODY>");
      sb.append(localizedTool);
      sb.append("</p><p>");

      sb.append(ae.getLocalizedMessage());

      sb.append("</p>");
      sb.append("</BODY></HTML>");

      // Change the state of the ScopeNode (error or warning)
      String errorString = sb.toString();
      if (State == 30) {
        ChangeAppState.setErrorState( getScopeNode(), errorString );
      } else {
        ChangeAppState.setWarningState( getScopeNode(), errorString );
      }

      // Log the error
      String key = Type;
      String typetext = ResourceStrings.getString(resourceBundle, key);
      key = Message;
      String messagetext = ResourceStrings.getString(resourceBundle, key);
      String detailtext=ae.getLocalizedMessage();
      VLogEvent event = new VLogEvent(this, State , new Date(),
                                      typetext, messagetext, detailtext, ae, null);
      fireConsoleAction(new VConsoleEvent(this, "vconsole.logevent", event));
      // Clearing the result pane removes the busy panel set by the constructor, and the update
      // event asks the console to redisplay the node.
      getScopeNode().setResultPane(null);

      fireConsoleAction( new VConsoleEvent(this, "vconsole.updatescope", getScopeNode()) );
    }


    /**
     * Start the tool
     */
    public void start() throws CriticalStopException {

      // The first start after a failed init shows the error dialog and throws; any later start
      // returns without doing anything.
      if (shutdownException != null) {
        // Stop the thrashing if we double throw!
        if (isCriticalStop == true)
          return;

        // The creation thru init of the VHostMgr object was rejected
        // for some reason. Stop now

        reportErrorException(shutdownException);

        isCriticalStop = true;
        // Thow the CriticalStopException.
        throw new CriticalStopException(shutdownException.getLocalizedMessage());
      }

      // Set before the view setup, so console actions are handled even while the first navigation
      // event is still being delivered.
      bRunning = true;

      // Enable the icon views and default to details
      properties.setProperty("vconsole.iconviewsenabled",
                             "smalllargelistdetails");
      // An empty iconstyle means none has been chosen yet, so details becomes the default; an
      // existing choice is kept.
      if (properties.getProperty("vconsole.iconstyle").length() == 0) {
        properties.setProperty("vconsole.iconstyle", "details");
      }

      // Show it
      fireNavigationSelection(new VConsoleEvent(this,
                              "vconsole.scopeselected",
                              displayModel.getSelectedNavigationNode()));
    }


    /**
     * Stop the tool
     */
    public void stop() throws CriticalStopException {
        // Repeated stop calls notify the listeners only once per start, because bRunning is
        // cleared on the first call.
        if (bRunning == false) {
            return;
        }
        bRunning = false;
        fireToolStopped();
    }

    /**
     * Destroy the tool.
     */
    public void destroy() {
        // Notifies the listeners whether or not the tool was ever started or stopped.
        fireToolDestroyed();
    }
    /**
     * This interface is called when the user invokes the tool on
     * the command line.
     */
    public int runCommandLine(String[] args,
            InputStream stdin,
            PrintStream stdout,
            PrintStream stderr) {

        // This tool does not accept command line input.
        return -1;
    }
    /**
     * Pass console properties to the tool.
     */
    public void setProperties(VConsoleProperties properties) {

        // Cache the properties
        this.properties = properties;
        // A null argument is cached, which leaves displayModel and consoleFrame as they were and
        // attaches no listeners.
        if (properties == null) {
            return;
        }
        // Setup properties
        displayModel = (VDisplayModel)properties.getPropertyObject("vconsole.displaymodel");
        consoleFrame = (JFrame)properties.getPropertyObject("vconsole.frame");
        // Attaches the listeners collected before properties existed, including the tool itself;
        // listeners added later are attached directly by addPropertyChangeListener.
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            properties.addPropertyChangeListener((PropertyChangeListener)propertyChangeListeners.elementAt(i));
        }
        // Force a buttoncheckbox refresh.
        firePropertyChanged(new PropertyChangeEvent(this,
                "vconsole.buttondisplay", "",
                properties.getProperty("vconsole.buttondisplay")));
    }
    /**
     * Adds a PropertyChangeLister to the list of listeners that
     * will be called in the event of a PropertyChange.
     */
    public void addPropertyChangeListener(PropertyChangeListener li) {
        // A null listener is ignored, so the loops that fire events never meet a null entry from
        // this method.
        if (li == null) {
            return;
        }
        propertyChangeListeners.addElement(li);
        if (properties != null) {
            properties.addPropertyChangeListener(li);
        }
    }
    /**
     * Sets the tool context.
     */
    public void setToolContext(ToolContext context) {
      // Set up the Application context
      applicationContext = new ApplicationContext(this,context);
    }

   /**
    * Returns the ApplicationContext associated with the tool
    */
    public ApplicationContext getApplicationContext() {
      return applicationContext;
    }
    /**
     * Returns the properties associated with the tool
     */
    public VConsoleProperties getProperties() {
        return properties;
    }
    /**
     * Returns the display model associated with the tool
     */
    public VDisplayModel getDisplayModel() {
        return displayModel;
    }
    // ---------------------------------------------------------------
    // propertyChange()
    // ---------------------------------------------------------------
    public void propertyChange(PropertyChangeEvent event) {
        // Keeps the cached display model and frame in step with the console; all other property
        // names are ignored.
        String key = event.getPropertyName();
        if (key.equals("vconsole.displaymodel")) {
            displayModel = (VDisplayModel)event.getNewValue();
        } else if (key.equals("vconsole.frame")) {
            consoleFrame = (JFrame)event.getNewValue();
        }
    }

    /**
     * Add a console listener to receive console events (such as
     * display log, update scope, etc.)
     */
    public void addConsoleActionListener(VConsoleActionListener li) {
        if (li == null) {
            return;
        }
        consoleListeners.addElement(li);
    }

    /**
     * Fire a console action to be serviced by the VConsole.
     * @param event The VConsoleEvent object describing the action.
     */
    public void fireConsoleAction(VConsoleEvent event) {
        for (int i = 0; i < consoleListeners.size(); i++) {
            ((VConsoleActionListener)consoleListeners.elementAt(i)).consoleAction(event);
        }
    }

    /**
     * Fire a property change to be serviced by any PropertyChangeListeners.
     * @param event PropertyChangeEvent describing the change.
     */
    public void firePropertyChanged(PropertyChangeEvent event) {
        // Calls the listeners directly in registration order, without going through the console
        // properties.
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            ((PropertyChangeListener)propertyChangeListeners.elementAt(i)).propertyChange(event);
        }
    }

    /**
     * Adds a listener for events fired when the user navigation has changed
     * in the console.
     * @param li The listener that should now receive events.
     */
    public void addNavigationSelectionListener(NavigationSelectionListener li) {
        navigationSelectionListeners.addElement(li);
    }

    /**
     * Fires a NavigationSelectionEvent to the listeners
     */
    private void fireNavigationSelection(VConsoleEvent event) {
        // Each listener gets the event's payload cast to VScopeNode, so the payload must be a
        // scope node.
        for (int i = 0; i < navigationSelectionListeners.size(); i++) {
            ((NavigationSelectionListener)navigationSelectionListeners.elementAt(i)).valueChanged((VScopeNode)event.getPayload());
        }
    }

    /**
     * Notifies the listeners that the tool stopped
     */
    private void fireToolStopped() {
        for (int i = 0; i < navigationSelectionListeners.size(); i++) {
            ((NavigationSelectionListener)navigationSelectionListeners.elementAt(i)).toolStopped();
        }
    }

    /**
     * Notifies the listeners that the tool is destroyed
     */
    private void fireToolDestroyed() {
        for (int i = 0; i < navigationSelectionListeners.size(); i++) {
            ((NavigationSelectionListener)navigationSelectionListeners.elementAt(i)).toolDestroyed();
        }
    }

    /**
     * consoleAction is called from the console when an event is fired
     * @param event The VConsoleEvent
     */
    public void consoleAction(VConsoleEvent event) {

        // If we are not running, just return
 		if (bRunning == false) {
            return;
        }

        String id = event.getID();
        if (id.equals("vconsole.refresh")) {
            ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Refresh");
            new HostActionsListener(this,false).actionPerformed(evt);

        } else if (id.equals("vconsole.sechelpselection")) {
            // For this event the payload is a Vector of paths, which is handed on unchanged to the
            // content's onSelection.
            Vector paths = (Vector)event.getPayload();
            ((TreeNodeData)getCurrentNode().getPayload()).getContent().onSelection(paths);

        } else if (id.equals("vconsole.scopechildopened")) {
            ((TreeNodeData)getCurrentNode().getPayload()).getContent().onDoubleClick();

        } else if (id.equals("vconsole.delete")) {
            ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Delete");
            new HostActionsListener(this,false).actionPerformed(evt);

        } else if (id.equals("vconsole.displayproperties")) {
            ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ViewProps");
            new HostActionsListener(this,false).actionPerformed(evt);

        } else if (id.equals("vconsole.sortup")) {
            ((TreeNodeData)getCurrentNode().getPayload()).getContent().saveSortPreferences();

        } else if (id.equals("vconsole.sortdown")) {
            ((TreeNodeData)getCurrentNode().getPayload()).getContent().saveSortPreferences();
        }

    }

    /**
     * Displays an about box for the tool.
     */
    public void aboutTool() {

        VAboutBox aboutBox = new VAboutBox();

        // Set the title
        StringBuffer sb = new StringBuffer();
        // The about box title is the marketing name, a space and the version, all taken from the
        // bundle.
        String key = "MARKETING_NAME";
        String name = ResourceStrings.getString(resourceBundle, key);
        sb.append(name);
        sb.append(" ");
        key = "VERSION";
        String version = ResourceStrings.getString(resourceBundle, key);
        sb.append(version);
        aboutBox.setTitle(sb.toString());

        // Set the description
        key = "Copyright";
        name = ResourceStrings.getString(resourceBundle, key);
        aboutBox.setDescription(name);

        // Set the AboutBox size
        Dimension bounds = aboutBox.getMinimumSize();
        FontMetrics metrics = aboutBox.getFontMetrics(aboutBox.getFont());
        // Allow for 2 more lines then the minimum
        bounds.height += (2*metrics.getHeight());
        aboutBox.setMinimumSize(bounds);

        // Create the dialog and center on the console.
        VDialog dialog = new VDialog(consoleFrame, true);
        aboutBox.setContainer(dialog);

        // Formulate a dialog title
        ActionString actionString = new ActionString(resourceBundle, "HelpAbout");
        dialog.setTitle(actionString.getString());

        // Set the size of the about box
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(aboutBox, BorderLayout.CENTER);
        dialog.pack();
        // The dialog is modal and is centred over the console frame.
        dialog.showCenter(consoleFrame);
    }

    public VScopeNode getScopeNode() {
        return theTree.getRootNode();
    }

    public MainMenuBar getMenuBar() {
        return menuBar;
    }

    public MainToolBar getToolBar() {
        return toolBar;
    }


    public Vector getContentInstances() {
        return contentInstances;
    }

    public VScopeNode getCurrentNode() {
        return theTree.getCurrentNode();
    }

    /**
     * This returns the ServiceWrapper
     *
     * @return ServiceWrapper the proxy between the client and the server
     */
    public ServiceWrapper getHostMgr() {
        return hostMgr;
    }

    /**
     * returns the tree inside the display pane
     *
     * @return HostMgrTree
     */
    public HostMgrTree getTree() {
        return theTree;
    }

    /**
     * Returns the main frame
     *
     */
    public JFrame getFrame() {
        return consoleFrame;
    }

    /**
     * Returns the resourcebundle for Localization
     * @return ResourceBundle
     */
    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * Sets the information bar (in the console) when a selection is made.
     * Pass in an empty string if you do not
     * wish to display any information for the current selection.
     */
    public void setInfoBar(String info) {
        // An empty string is sent as a single space, and a null argument throws at length().
        if (info.length() == 0) {
            info = " ";
        }
        fireConsoleAction(new VConsoleEvent(this, "vconsole.updateselinfo", info));
    }
    /**
     * Sets the status bar (in the console). Pass
     * in an empty string if you do not wish to display any information
     * to the user.
     */
    public void setStatusBar(String status) {
        // Like setInfoBar, an empty string becomes a single space before the update event is
        // fired.
        if (status.length() == 0) {
            status = " ";
        }
        fireConsoleAction(new VConsoleEvent(this, "vconsole.updatestatus", status));
    }

    /**
     * Utility method that loads an icon.
     * @param gifName The name of the file within the images directory.
     */
    public ImageIcon loadImageIcon(String gifName) {

        ImageIcon retIcon = null;

        StringBuffer sb = new StringBuffer();
        sb.append("images/");
        sb.append(gifName);
        String imageName = sb.toString();
        // The path is resolved relative to this class, so host.gif becomes images/host.gif.
        retIcon = ConsoleUtility.loadImageIcon(imageName, this.getClass());

        return retIcon;
    }

    /**
     * Reports the error and its embedded errors
     *
     */
    public void reportErrorException(Exception e) {
      // Drill down through the embedded exceptions.
      String tr = "";
      // Walks the exception chain and adds each message on a new line. For example, an
      // AdminException wrapping another AdminException that wraps an IOException gives three
      // lines. The loop stops after the first exception that is not an AdminException, or after an
      // AdminException with nothing embedded.
      while (e != null) {
        if (e instanceof AdminException) {
          // See if we have an embedded exception and report it.
          AdminException ae1 = (AdminException)e;
          tr += "\n" + ae1.getLocalizedMessage();

          if (ae1.isEmbeddedException()) {
            e = ae1.getEmbeddedException();
          } else {
            // No embedded exception
            e = null;
          }
        } else {
          // We have a non AdminException, so use getMessage()
          tr += "\n" + e.getMessage();
          e = null;
        }
      }

      // Format the Error dialog
      String t = ResourceStrings.getString(resourceBundle, "ErrorTitle");
      // The message text starts with a newline, because every message in the chain is prefixed
      // with one.
      ErrorDialog d = new ErrorDialog( getFrame(), t, tr);
    }

    /**
     * Increments the busy count.
     */
    public void waitOn() {
        setBusy(true);
    }

    /**
     * Decrements the busy count. When it gets
     * decremented to zero, the Tool is no longer busy.
     */
    public void waitOff() {
        setBusy(false);
    }

    /**
     * tests the wait state as indicated here
     */
    public boolean isWaitOn() {
        // The tool counts as busy while any waitOn call is still unmatched by waitOff.
        return ((busyCount > 0)?true:false);
    }

    /**
     * Safely increments or decrements tool busyCount. The count
     * never goes below zero. Updates busy property
     */
    private synchronized void setBusy(boolean newBusyState) {
        // Synchronized so that concurrent waitOn and waitOff calls can't lose counts. For example,
        // waitOn, waitOn, waitOff leaves the count at 1 and the flag still true. An extra waitOff
        // at zero keeps the count at zero and sets the flag to false again. It needs properties to
        // be set.
        if (newBusyState) {
            busyCount++;
            if (busyCount == 1) {
                properties.setProperty("vconsole.working", "true");
            }
        } else {
            busyCount--;
            busyCount = Math.max(0, busyCount) ;
            if (busyCount == 0) {
                properties.setProperty("vconsole.working", "false");
            }
        }
    }

    /**
     * Put messages to debug us through
     */
    public void Trace( String mess) {
        // Make sure we are enabled
        if ( traceDevice == null )
          return;

        // Decide the direction to go in
        if ( traceDevice.equals("stdout") ) {
          // Any device name other than stdout, stderr or window drops the message.
          System.out.println( mess );
          return;
        } else if ( traceDevice.equals("stderr") ) {
          System.err.println( mess );
          return;
        } else if ( traceDevice.equals("window") == false ) {
          return;
        }

        // Without a frame, dump all output to stdout
        if ( getFrame() == null ) {
          // With the window device chosen but no console frame yet, messages go to standard
          // output.
          System.out.println( mess );
          return;
        }

        // Launch a TraceWindow
        if (traceWindow == null) {
          // The trace window is created once on first use and reused for every later message.
          traceWindow = new LogWindow( getFrame(), 40, 40 );
          traceWindow.setTitle( "Computers & Networks Trace Window" );
          traceWindow.setVisible( true );
        }

        // Say our bit
        traceWindow.appendToLog( mess );
    }

}
