/*
 * Implements the console tool for the system information view. The constructor builds the scope
 * node with its menu bar, toolbar, icons and a busy panel as the first result pane. The console
 * then supplies properties and a tool context, init fetches the service wrapper, and start
 * triggers the first refresh. A failure in init is stored by shutDown, which sets the node's error
 * or warning state and logs it; the next start reports it once and throws CriticalStopException.
 * Console events are relayed to registered listeners through fireConsoleAction, and a counter
 * keeps the console's working flag on while any wait is outstanding.
 */
package com.sun.admin.sysinfo.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ChangeAppState;
import com.sun.admin.cis.common.ErrorDialog;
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
import com.sun.management.viper.console.gui.VBusyPanel;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class VSysInfo
    implements Tool,
	       PropertyChangeListener,
	       VConsoleActionListener {

    public static final int PROGRESS_WAIT = 3000;

    private VConsoleProperties properties = null;
    private ApplicationContext applicationContext = null;
    private ToolInfrastructure infrastructure = null;
    /**
     * Set by start and cleared by stop; consoleAction ignores every event while it is false.
     */
    private boolean bRunning = false;
    /**
     * Non-null once shutDown has run, after which start refuses to proceed.
     */
    private AdminException shutdownException = null;
    /**
     * Makes the stored shutdown failure get shown and thrown only on the first start after it;
     * later starts return quietly.
     */
    private boolean isCriticalStop = false;
    /**
     * Receivers of fireConsoleAction, kept in registration order; null listeners are never added.
     */
    private Vector consoleListeners = new Vector();
    private JFrame consoleFrame = null;
    private VDisplayModel displayModel;
    private AppContent appContent = null;
    private MainMenuBar menuBar = null;
    private MainToolBar toolBar = null;

    private ResourceBundle bundle = null;

    /**
     * Number of waitOn calls not yet matched by waitOff, kept at zero or above.
     */
    private int busyCount = 0;
    private VBusyPanel busyPanel = null;
    private JFrame frame = null;

    private VScopeNode appNode;
    public ImageIcon smallAppIcon;
    public ImageIcon largeAppIcon;

    private ServiceWrapper systemInfo;
    private SysInfoWidget sysInfoWidget;

    /**
     * Icon style captured at start so that stop can restore it.
     */
    private String origViewSetting = "";

    /**
     * Guarded by this object's lock and copied into the widget and menu bar on each accepted
     * change.
     */
    private boolean bDateTimeEnabled = false;

    public VSysInfo() {
	// If loading fails, bundle stays null and is still passed to every later ResourceStrings
	// lookup.
	try {
	    bundle = ResourceManager.getBundle(VSysInfoInfo.RESOURCECLASS, getClass());
	} catch(Exception e) {
	    e.printStackTrace();
	    bundle = null;
	}
	
	// The menu bar and toolbar are built before the scope node because the node takes them as
	// arguments.
	menuBar = new MainMenuBar(this);
	toolBar = new MainToolBar(this);
	smallAppIcon = loadImageIcon("smallProgram.gif");
	largeAppIcon = loadImageIcon("largeProgram.gif");
	String beanDescription =
	    ResourceStrings.getString(bundle, "DESCRIPTION");
	sysInfoWidget = new SysInfoWidget(this);
	// The node is created with the widget as its object, no display model or parent path, and load
	// state -1.
	appNode =
	    new VScopeNode(sysInfoWidget,    /* object */
			   null,             /* class */
			   null,             /* displaymodel */
			   menuBar,          /* menubar */
			   toolBar,          /* toolbar */
			   null,             /* parentcontextpath */
			   smallAppIcon,     /* small icon */
			   largeAppIcon,     /* large icon */
			   ResourceStrings.getString(bundle, "BEANNAME"), /* name */
			   beanDescription,  /* description */
			   null,             /* tooltext */
			   -1,                 /* loadstate */
			   null);            /* htmltext */
	
	String sPleaseWait =
	    ResourceStrings.getString(bundle, "FetchSysInfo");
	// The busy panel stays in the result pane until something replaces it; shutDown clears the
	// pane to null.
	busyPanel = new VBusyPanel(sPleaseWait);
	getScopeNode().setResultPane(busyPanel);
	appNode.setToolTipText(beanDescription);
	String sName =
	    ResourceManager.getLocalizedTextFile("html/sysinfo_overview.html", this.getClass());
	appNode.setHTMLText(sName);
	appNode.setTool(this);

	fireConsoleAction(new VConsoleEvent(this, "vconsole.updatescope", getScopeNode()));
    }

    public void init(ToolInfrastructure infrastructure)
	throws CriticalStopException {
	// Requires setToolContext to have run first, because applicationContext is created there and
	// is used here without a null check.
	this.infrastructure = infrastructure;
	try {
	    systemInfo = applicationContext.getServiceWrapper(infrastructure);
	} catch (AdminException e) {
	    // The failure does not propagate from init; shutDown stores it with severity 30, and start
	    // reports it later.
	    shutDown(e, 30, "LoadFailure", "LoadFailure");
	}
    }

    public void shutDown(AdminException e, int severity, String titleKey, String detailKey) {
	shutdownException = e;

	// Builds the HTML shown on the node: the tool description, followed by the exception message
	// in its own paragraph.
	String str = "<HTML><BODY>";
	str = str + ResourceStrings.getString(bundle, "DESCRIPTION");
	str = str + "</p><p>" + e.getLocalizedMessage() + "</p>";
	str = str + "</BODY></HTML>";

	// severity 30 marks a fatal failure
	if (severity == 30) {
	    ChangeAppState.setErrorState(getScopeNode(), str);
	} else {
	    ChangeAppState.setWarningState(getScopeNode(), str);
	}

	VLogEvent vle = new VLogEvent(this,
				      severity,
				      new Date(),
				      ResourceStrings.getString(bundle, titleKey),
				      ResourceStrings.getString(bundle, detailKey),
				      e.getLocalizedMessage(),
				      e,
				      null);
	fireConsoleAction(new VConsoleEvent(this, "vconsole.logevent", vle));
	// Clearing the busy panel and then announcing the scope update leaves the node showing only
	// its error or warning state.
	getScopeNode().setResultPane(null);
	fireConsoleAction(new VConsoleEvent(this, "vconsole.updatescope", getScopeNode()));
    }

    public void start() throws CriticalStopException {

	// Content is created lazily on the first start and reused afterwards, even when start then
	// stops on a stored failure.
	if (appContent == null) {
	    appContent =
		new AppContent(this);
	}

	if (shutdownException != null) {
	    if (isCriticalStop) {
		return;
	    } else {
		reportErrorException(shutdownException);
		isCriticalStop = true;
		throw new CriticalStopException(shutdownException.getLocalizedMessage());
	    }
	}
	
	bRunning = true;
	// Requires setProperties to have been called with a non-null value, because properties is used
	// here without a check.
	origViewSetting = properties.getProperty("vconsole.iconstyle");

	// Date and time editing is offered only when the service wrapper reports write authorization.
	setDateTimeEnabled(getSystemInfo().hasWriteAuthorization());

	properties.setProperty("vconsole.iconviewsenabled","false");

	// The initial load goes through the same Refresh path as a console refresh, with the scope
	// node as the event source.
	ActionEvent ae = new ActionEvent(getScopeNode(), ActionEvent.ACTION_PERFORMED,
					 "Refresh");
	SysInfoActionsListener sal = new SysInfoActionsListener(this, false);
	sal.actionPerformed(ae);
    }

    public void stop() throws CriticalStopException {
	// Calls after the first stop do nothing until start runs again.
	if (!bRunning)
	    return;

	bRunning = false;
	properties.setProperty("vconsole.iconstyle",origViewSetting);
    }

    public void destroy() {

	try {
	    applicationContext.closeConnection(infrastructure);
	} catch (AdminException e) {
	}
    }

    public int runCommandLine(String [] args,
			      InputStream stdin,
			      PrintStream stdout,
			      PrintStream stderr) {
	return -1;
    }
    
    public void setProperties(VConsoleProperties p) {
	properties = p;
	if (properties != null) {
	    // The frame and display model are read once here; afterwards propertyChange keeps the
	    // display model current and records frame changes in consoleFrame.
	    frame = (JFrame)properties.getPropertyObject("vconsole.frame");
	    displayModel = (VDisplayModel)properties.getPropertyObject("vconsole.displaymodel");
	    properties.addPropertyChangeListener(this);
	}
    }

    public void setToolContext(ToolContext toolContext) {
	applicationContext = new ApplicationContext(this, toolContext);
    }

    public ApplicationContext getApplicationContext() {
	return applicationContext;
    }

    public SysInfoWidget getSysInfoWidget() {
	return sysInfoWidget;
    }

    public VConsoleProperties getProperties() {
	return properties;
    }

    public VDisplayModel getDisplayModel() {
	return displayModel;
    }

    public void propertyChange(PropertyChangeEvent e) {

	String sProperty = e.getPropertyName();
	// The frame value goes to consoleFrame, which the about box uses as its dialog owner, while
	// getFrame still returns the frame read in setProperties.
	if (sProperty.equals("vconsole.displaymodel")) {
	    displayModel = (VDisplayModel)e.getNewValue();
	} else if (sProperty.equals("vconsole.frame")) {
	    consoleFrame = (JFrame)e.getNewValue();
	}
    }

    public void addConsoleActionListener(VConsoleActionListener vcl) {
        if (vcl != null)
            consoleListeners.addElement(vcl);
    }
    
    public void fireConsoleAction(VConsoleEvent e) {
        // Listeners are called synchronously on the caller's thread in registration order, so an
        // exception from one skips the rest.
        for (Enumeration enum_ = consoleListeners.elements(); enum_.hasMoreElements();) {
            ((VConsoleActionListener)enum_.nextElement()).consoleAction(e);
        }
    }

    public void consoleAction(VConsoleEvent e) {
        // Events that arrive before start or after stop are dropped.
        if (!bRunning)
            return;

        String id = e.getID();
        if (id.equals("vconsole.refresh")) {
	    ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
					     "Refresh");
	    SysInfoActionsListener sal = new SysInfoActionsListener(this, false);
	    sal.actionPerformed(ae);
        } else if (id.equals("vconsole.sechelpselection")) {
        } else if (id.equals("vconsole.scopechildopened")) {
	    // Content is non-null here because bRunning is set only after start has created it.
	    getContent().onDoubleClick();
	} else if (id.equals("vconsole.displayproperties")) {
        }
    }

    public Content getContent() {
	return appContent;
    }

    public void aboutTool() {
	VAboutBox vAbout = new VAboutBox();
	vAbout.setTitle(ResourceStrings.getString(bundle, "AboutBoxBanner"));
	vAbout.setDescription(ResourceStrings.getString(bundle, "Copyright"));

	// Adds room for two extra text lines: the minimum height grows by twice the font's line
	// height, so 16-pixel lines add 32 pixels.
	Dimension d = vAbout.getMinimumSize();
	FontMetrics fm = vAbout.getFontMetrics(vAbout.getFont());
	int linesHeight = 2*fm.getHeight();
	d.height += linesHeight;
	vAbout.setMinimumSize(d);

	// Modal dialog owned by consoleFrame and centred over it.
	VDialog vDialog = new VDialog(consoleFrame, true);
	vAbout.setContainer(vDialog);
	vDialog.setTitle(ResourceStrings.getString(bundle, "AboutBoxTitle"));
	vDialog.getContentPane().setLayout(new BorderLayout());
	vDialog.getContentPane().add(vAbout, BorderLayout.CENTER);
	vDialog.pack();
	vDialog.showCenter(consoleFrame);
    }

    public VScopeNode getScopeNode() {
	return appNode;
    }

    public ServiceWrapper getSystemInfo() {
	return systemInfo;
    }

    public JFrame getFrame() {
	return frame;
    }

    public ResourceBundle getResourceBundle() {
	return bundle;
    }

    public MainMenuBar getMenuBar() {
	return menuBar;
    }

    public MainToolBar getToolBar() {
	return toolBar;
    }

    public void setInfoBar(String infoText) {
	// An empty string is replaced by a single space before it is sent; a null argument fails on
	// length().
	if (infoText.length() == 0) {
	    infoText = " ";
	}
        fireConsoleAction(new VConsoleEvent(this, "vconsole.updateselinfo", infoText));
    }

    public void setStatusBar(String statusText) {
	// Same empty-string handling as setInfoBar.
	if (statusText.length() == 0) {
	    statusText = " ";
	}
        fireConsoleAction(new VConsoleEvent(this, "vconsole.updateselinfo", statusText));
    }

    public ImageIcon loadImageIcon(String filename) {
	// Images are resolved under an images/ folder relative to this class.
	return ConsoleUtility.loadImageIcon("images/" + filename, getClass());
    }

    public void reportErrorException(Exception e) {
	String sErrorMessage = "";

	// Walks the chain of embedded exceptions. Each AdminException adds its message on a new line
	// and continues with its embedded exception, while any other exception adds its message and
	// ends the walk. An AdminException wrapping an IOException therefore yields two lines.
	while (e != null) {
	    if (e instanceof AdminException) {
		AdminException ece = (AdminException)e;
		sErrorMessage = sErrorMessage + "\n" + ece.getLocalizedMessage();
		if (ece.isEmbeddedException()) {
		    e = ece.getEmbeddedException();
		} else {
		    e = null;
		}
	    } else {
		sErrorMessage = sErrorMessage + "\n" + e.getLocalizedMessage();
		e = null;
	    }	    
	}

	// The dialog receives the frame from setProperties, the localized title and the combined
	// message.
	ErrorDialog ed = new ErrorDialog(getFrame(), ResourceStrings.getString(bundle, "ErrorTitle"), sErrorMessage);
    }

    public void waitOn() {
        setBusy(true);
    }

    public void waitOff() {
        setBusy(false);
    }

    public boolean isWaitOn() {
	return busyCount > 0;
    }

    /**
     * Only transitions change the console property: the first waitOn sets working to true, the
     * call that returns the count to zero sets it to false, and nested waits in between change
     * nothing. Extra waitOff calls cannot drive the count below zero; two waitOff calls after one
     * waitOn leave 0 and set false twice.
     */
    private synchronized void setBusy(boolean bBusy) {
        if (bBusy) {
            busyCount++;
            if (busyCount == 1) {
                properties.setProperty("vconsole.working","true");
            }
        } else {
            busyCount--;
            busyCount = Math.max(0, busyCount);
            if (busyCount == 0) {
                properties.setProperty("vconsole.working","false");
            }
        }
    }

    public void addHelpListener(SysInfoContextHelpListener l, Component c) {
	// Children are handled recursively before their parent, so every descendant gets the focus
	// listener.
	if (c instanceof Container) {
	    Component[] components = ((Container)c).getComponents();
	    for(int ii = 0; ii < components.length; ii++) {
		addHelpListener(l, components[ii]);
	    }
	}

	c.addFocusListener(l);
    }

    public synchronized boolean getDateTimeEnabled() {
	return bDateTimeEnabled;
    }

    public synchronized void setDateTimeEnabled(boolean bIn) {
	// Only a switch from off to on needs write authorization; switching off or repeating the
	// current value always goes through.
	if (bIn == true &&
	    bDateTimeEnabled == false &&
	    getSystemInfo().hasWriteAuthorization() == false) {
	    /*
	     * don't allow changing the value from off to on
	     * unless it is allowed.
	     */
	    return;
	}
	// The widget and menu bar are updated on every accepted call, even when the value did not
	// change.
	bDateTimeEnabled = bIn;
	sysInfoWidget.setDateTimeEnabled(bDateTimeEnabled);
	menuBar.setDateTimeEnabled(bDateTimeEnabled);
    }
}
