/*
 * Fits the patch tool into the console's lifecycle. The constructor builds the menu, the content
 * and the scope node. The console must call setToolContext before init, because init reads the
 * ApplicationContext made there, and setProperties before start, because start and the busy flag
 * write to those properties. consoleAction, and the refresh at the end of start, turn requests
 * into command strings that a new PatchActionsListener runs. A failure in init is kept until start
 * reports it once and throws CriticalStopException. waitOn and waitOff share a counter, so nested
 * busy periods switch the console's working flag only at the first waitOn and the last waitOff.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ChangeAppState;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.ResourceStrings;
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
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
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
 * The patch tool of the GUI console: its scope node lists the patches
 * installed on the management server's system (Content), and its menu
 * (MainMenuBar) adds, downloads and deletes patches, adds patches to
 * several systems, upgrades the system with the patches it needs and
 * shows the details of a patch (PatchActionsListener), through the
 * ServiceWrapper that init gets. A failure of init is reported by the
 * next start, which then stops the tool.
 */
public class VPatchMgr implements Tool, PropertyChangeListener,
				  VConsoleActionListener, IClientResource {

    /**
     * Base name of this tool's string bundle, loaded through ResourceManager in the constructor.
     */
    private static final String RESOURCECLASS =
	"com.sun.admin.patchmgr.client.resources.Resources";

    /**
     * Stays null until init succeeds, and stays null if the service lookup fails.
     */
    private ServiceWrapper patchM = null;
    private VConsoleProperties properties = null;
    private VDisplayModel displayModel = null;
    private JFrame consoleFrame = null;
    private ApplicationContext applicationContext = null;
    private ToolContext toolContext = null;
    private ToolInfrastructure infrastructure = null;
    /**
     * Set by start and cleared by stop; consoleAction drops every event while it is false.
     */
    private boolean bRunning = false;
    private Vector consoleListeners = new Vector();
    private Vector navigationSelectionListeners = new Vector();
    private MainMenuBar menuBar = null;
    private Content content = null;
    private VScopeNode appNode = null;
    private ResourceBundle resourceBundle = null;
    /**
     * Number of waitOn calls not yet matched by waitOff; setBusy keeps it at zero or above.
     */
    private int busyCount = 0;
    /**
     * Set by shutDown; start checks it before doing any other work.
     */
    private AdminException shutdownException = null;
    /**
     * Set once start has reported shutdownException, so that a later start returns without showing
     * the error dialog again.
     */
    private boolean isCriticalStop = false;

    public VPatchMgr() {
	// If the bundle cannot be loaded, the trace is printed and resourceBundle stays null; the
	// constructor carries on and passes the null bundle to every string lookup.
	try {
	    resourceBundle = ResourceManager.getBundle(RESOURCECLASS,
						       this.getClass());
	} catch (Exception e) {
	    e.printStackTrace();
	    resourceBundle = null;
	}
	// The menu bar and content must exist before the scope node, which takes the menu bar, the
	// content's internal root and a TreeNodeData wrapping the content.
	menuBar = new MainMenuBar(this);
	content = new Content(this);
	String name = ResourceStrings.getString(resourceBundle, "BEANNAME");
	String description =
	    ResourceStrings.getString(resourceBundle, "DESCRIPTION");
	appNode = new VScopeNode(null, content.getInternalRoot(), null,
	    menuBar, null, null, loadImageIcon("smallProgram.gif"),
	    loadImageIcon("largeProgram.gif"), name, description, null, -1,
	    new TreeNodeData(content));
	appNode.setToolTipText(description);
	appNode.setHTMLText(ResourceManager.getLocalizedTextFile(
	    "html/patchmgr_overview.html", this.getClass()));
	appNode.setTool(this);
    }

    /**
     * Gets the ServiceWrapper of the management server's system.
     */
    public void init(ToolInfrastructure infrastructure)
	throws CriticalStopException {
	this.infrastructure = infrastructure;
	try {
	    // applicationContext is created in setToolContext, so that call must come first.
	    patchM = applicationContext.getServiceWrapper(infrastructure);
	} catch (AdminException e) {
	    // The failure is not thrown on: init returns normally, and the tool stops at the next
	    // start.
	    shutDown(e);
	}
    }

    /**
     * Records a failure of init for start, marks the scope node with it
     * and logs it.
     */
    public void shutDown(AdminException e) {
	shutdownException = e;
	// The node's error text is the tool description followed by the failure message in a paragraph
	// of its own.
	ChangeAppState.setErrorState(getScopeNode(), "<HTML><BODY>"
	    + ResourceStrings.getString(resourceBundle, "DESCRIPTION")
	    + "</p><p>" + e.getLocalizedMessage() + "</p></BODY></HTML>");
	String title = ResourceStrings.getString(resourceBundle, "LoadFailure");
	// Logs the failure under the LoadFailure title, with the exception attached.
	fireConsoleAction(new VConsoleEvent(this, "vconsole.logevent",
	    new VLogEvent(this, 30, new Date(), title, title,
			  e.getLocalizedMessage(), e, null)));
	// Asks the console to redraw the scope node so that its error state shows.
	fireConsoleAction(new VConsoleEvent(this, "vconsole.updatescope",
					    getScopeNode()));
    }

    public void start() throws CriticalStopException {
	// Example: the first start after a failed init shows the error chain, sets isCriticalStop and
	// throws; a second start returns at once.
	if (shutdownException != null) {
	    if (isCriticalStop) {
		return;
	    }
	    reportErrorException(shutdownException);
	    isCriticalStop = true;
	    throw new CriticalStopException(
		shutdownException.getLocalizedMessage());
	}
	bRunning = true;
	// Enables the small, large, list and details views for the tool.
	properties.setProperty("vconsole.iconviewsenabled",
			       "smalllargelistdetails");
	// Keeps an icon style that is already set; only an empty style becomes details.
	if (properties.getProperty("vconsole.iconstyle").length() == 0) {
	    properties.setProperty("vconsole.iconstyle", "details");
	}
	properties.setPropertyObject("vconsole.defaultcolumnheader",
	    ResourceStrings.getString(resourceBundle, "ColPatch"));
	properties.setProperty("vconsole.defaultcolumnwidth", "100");
	// Tells each navigation listener that the tool's own node is selected.
	for (int i = 0; i < navigationSelectionListeners.size(); i++) {
	    ((NavigationSelectionListener)navigationSelectionListeners
	     .elementAt(i)).valueChanged(getScopeNode());
	}
	// Loads the patch list at start by running the same Refresh command that a console refresh
	// sends.
	new PatchActionsListener(this).actionPerformed(new ActionEvent(this,
	    ActionEvent.ACTION_PERFORMED, "Refresh"));
    }

    public void stop() throws CriticalStopException {
	bRunning = false;
    }

    public void destroy() {
    }

    /**
     * This tool takes no command line.
     */
    public int runCommandLine(String[] args, InputStream stdin,
			      PrintStream stdout, PrintStream stderr) {
	// Returns -1 whatever the arguments, and reads and writes none of the streams.
	return -1;
    }

    public void setProperties(VConsoleProperties properties) {
	this.properties = properties;
	// A null properties object is stored but not read and not listened to. Otherwise the display
	// model and frame are read now, and later changes arrive through propertyChange.
	if (properties == null) {
	    return;
	}
	displayModel = (VDisplayModel)properties.getPropertyObject(
	    "vconsole.displaymodel");
	consoleFrame = (JFrame)properties.getPropertyObject("vconsole.frame");
	properties.addPropertyChangeListener(this);
    }

    public void setToolContext(ToolContext toolContext) {
	this.toolContext = toolContext;
	applicationContext = new ApplicationContext(this, toolContext);
    }

    public void propertyChange(PropertyChangeEvent event) {
	String key = event.getPropertyName();
	// Only the display model and the frame are tracked; changes to any other property are ignored.
	if (key.equals("vconsole.displaymodel")) {
	    displayModel = (VDisplayModel)event.getNewValue();
	} else if (key.equals("vconsole.frame")) {
	    consoleFrame = (JFrame)event.getNewValue();
	}
    }

    public void addConsoleActionListener(VConsoleActionListener li) {
	// Null listeners are dropped, but duplicates are not checked, so a listener added twice gets
	// each event twice.
	if (li != null) {
	    consoleListeners.addElement(li);
	}
    }

    public void fireConsoleAction(VConsoleEvent event) {
	for (int i = 0; i < consoleListeners.size(); i++) {
	    ((VConsoleActionListener)consoleListeners.elementAt(i))
		.consoleAction(event);
	}
    }

    public void addNavigationSelectionListener(NavigationSelectionListener li) {
	navigationSelectionListeners.addElement(li);
    }

    /**
     * The console's requests: refresh, a selection in the view, opening
     * an item (its details), delete and properties.
     */
    public void consoleAction(VConsoleEvent event) {
	// Events that arrive before start or after stop are ignored.
	if (!bRunning) {
	    return;
	}
	String id = event.getID();
	String command = null;
	if (id.equals("vconsole.refresh")) {
	    command = "Refresh";
	} else if (id.equals("vconsole.sechelpselection")) {
	    // A selection goes straight to the content and sets no command; ids not named here do
	    // nothing.
	    content.onSelection((Vector)event.getPayload());
	} else if (id.equals("vconsole.scopechildopened")
		   || id.equals("vconsole.displayproperties")) {
	    // Opening a child item and asking for properties both show the patch details.
	    command = "viewDetails";
	} else if (id.equals("vconsole.delete")) {
	    command = "Delete";
	}
	if (command != null) {
	    new PatchActionsListener(this).actionPerformed(new ActionEvent(
		this, ActionEvent.ACTION_PERFORMED, command));
	}
    }

    public void aboutTool() {
	VAboutBox aboutBox = new VAboutBox();
	aboutBox.setTitle(ResourceStrings.getString(resourceBundle,
	    "MARKETING_NAME") + " "
	    + ResourceStrings.getString(resourceBundle, "VERSION"));
	aboutBox.setDescription(ResourceStrings.getString(resourceBundle,
							  "Copyright"));
	// Modal dialog owned by the console frame and centered on it.
	VDialog dialog = new VDialog(consoleFrame, true);
	aboutBox.setContainer(dialog);
	dialog.setTitle(ResourceStrings.getString(resourceBundle,
						  "AboutBoxTitle"));
	dialog.getContentPane().setLayout(new BorderLayout());
	dialog.getContentPane().add(aboutBox, BorderLayout.CENTER);
	dialog.pack();
	dialog.showCenter(consoleFrame);
    }

    public VScopeNode getScopeNode() {
	return appNode;
    }

    public MainMenuBar getMenuBar() {
	return menuBar;
    }

    public Content getContent() {
	return content;
    }

    /** The ServiceWrapper of the management server's system. */
    public ServiceWrapper getpatchM() {
	// Null before init, or when init failed.
	return patchM;
    }

    public VConsoleProperties getProperties() {
	return properties;
    }

    public VDisplayModel getDisplayModel() {
	return displayModel;
    }

    public ToolContext getToolContext() {
	return toolContext;
    }

    public ToolInfrastructure getInfrastructure() {
	return infrastructure;
    }

    public JFrame getFrame() {
	return consoleFrame;
    }

    public ResourceBundle getResourceBundle() {
	return resourceBundle;
    }

    public void setStatusBar(String status) {
	fireConsoleAction(new VConsoleEvent(this, "vconsole.updatestatus",
	    status.length() == 0 ? " " : status));
    }

    public ImageIcon loadImageIcon(String gifName) {
	// Example: "smallProgram.gif" is loaded as "images/smallProgram.gif", relative to this class.
	return ConsoleUtility.loadImageIcon("images/" + gifName,
					    this.getClass());
    }

    /**
     * Shows an error and the errors it wraps.
     */
    public void reportErrorException(Exception e) {
	// Example: an AdminException A that embeds an IOException B gives the text "\n" + A's message
	// + "\n" + B's message. The loop stops at the first exception that is not an AdminException or
	// that embeds nothing.
	String text = "";
	while (e != null) {
	    text += "\n" + e.getLocalizedMessage();
	    if (e instanceof AdminException
		&& ((AdminException)e).isEmbeddedException()) {
		e = ((AdminException)e).getEmbeddedException();
	    } else {
		e = null;
	    }
	}
	// The dialog is owned by the console frame and titled with the ErrorTitle string.
	new ErrorDialog(getFrame(),
	    ResourceStrings.getString(resourceBundle, "ErrorTitle"), text);
    }

    public void waitOn() {
	setBusy(true);
    }

    public void waitOff() {
	setBusy(false);
    }

    /**
     * Synchronized, so that calls from several threads update busyCount and the working flag in
     * step.
     */
    private synchronized void setBusy(boolean busy) {
	// Example: waitOn, waitOn, waitOff, waitOff give counts 1, 2, 1, 0; the flag is set to true at
	// 1 on the way up and false at 0. An extra waitOff at 0 leaves the count at 0 and sets false
	// again.
	busyCount = Math.max(0, busyCount + (busy ? 1 : -1));
	if (busy ? busyCount == 1 : busyCount == 0) {
	    properties.setProperty("vconsole.working", busy ? "true" : "false");
	}
    }
}
