/*
 * Sets up the GUI console subclass: its title, frame icon, properties file, console manager, look
 * and feel, about box and preferences pane, and it chooses which toolbox to open at start. The
 * constructor loads the icon into a static once. initProperties and initManager set up the
 * properties and a GUIConsoleManager that exchanges console events with this console in both
 * directions. setInitialOptions forwards the command-line options to that manager, and start then
 * opens the given toolbox, the one named by the load-on-startup properties, or a default toolbox
 * URL on the local host.
 */
package com.sun.management.viperimpl.console.gui;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleLF;
import com.sun.management.viper.console.VConsoleManager;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.gui.VAboutBox;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VFrame;
import com.sun.management.viper.console.gui.VGUIConsole;
import com.sun.management.viper.console.gui.VSplashScreen;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.SMCVersion;
import com.sun.management.viperimpl.console.BaseConsoleManager;
import com.sun.management.viperimpl.console.BaseConsoleOptionsManager;
import com.sun.management.viperimpl.console.config.VBaseConfiguration;
import com.sun.management.viperimpl.console.gui.lf.SMCLF;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.URL;

import javax.help.HelpSet;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class SMCConsole extends VGUIConsole {
    protected static VAboutBox aboutBox = null;
    protected static PreferencesPane prefsPane = null;
    /**
     * Static, so all console instances share one icon; imageClass also serves as the flag showing
     * the icon was already loaded.
     */
    protected static Class imageClass = null;
    protected static ImageIcon frameIcon = null;
    /**
     * Toolbox given to setInitialOptions; when set, start opens it directly instead of reading the
     * properties.
     */
    protected String initialToolBox = null;

    public SMCConsole() {
        VSplashScreen.setMessageText(ImplResourceManager.getString("Setting look & feel..."));
        // Console title
        setConsoleTitle(getMyConsoleTitle() + " " + smcVersion());
        try {
            // Picks the 48-pixel image when the file separator is "/" and the 16-pixel image
            // otherwise; any failure is swallowed and leaves frameIcon null, which setContainer
            // tolerates.
            if (imageClass == null) {
                imageClass = Class.forName("com.sun.management.viperimpl.console.gui.SMCConsole");
                String parse = System.getProperty("file.separator");
                if (parse.equals("/")) {
                    frameIcon = ConsoleUtility.loadImageIcon("images/smc_48.gif", imageClass);
                } else {
                    frameIcon = ConsoleUtility.loadImageIcon("images/smc_16.gif", imageClass);
                }
            }
        }
        catch (Throwable ex) {
        }
    }

    protected String getMyConsoleTitle() {
        return ImplResourceManager.getString("Solaris Management Console");
    }

    protected String getMyAboutTitle() {
        return ImplResourceManager.getString("About Solaris Management Console");
    }

    protected VConsoleLF getMyLookAndFeel() {
        return null;
    }

    protected VConsoleManager getMyManager() {
        return new GUIConsoleManager();
    }

    protected void initProperties() {
        // Console settings are read from and kept under the name .smc.properties through
        // VConsoleProperties.
        VConsoleProperties props = VConsoleProperties.newInstance(".smc.properties");
        setProperties(props);
    }

    protected void initManager() {
        try {
            VSplashScreen.setMessageText(ImplResourceManager.getString("Setting console manager..."));
            // Install the console manager
            super.consoleManager = getMyManager();
            super.consoleManager.init(this, null);
            addConsoleActionListener(super.consoleManager);
            super.consoleManager.addConsoleActionListener(this);
            super.consoleManager.setProperties(properties);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run after initManager, because it casts consoleManager to BaseConsoleManager to forward
     * the options; a null manager or one of another type throws here.
     */
    public void setInitialOptions(String server, String domain, String user, String password,
            String role, String rolePass, String launchTbx, String locale,
            AdminMgmtScope scope, String[] extraArgs, boolean starterror,
            boolean batchRun, boolean withoutGui, InputStream xin, PrintStream xout, PrintStream xerr) {
        this.initialToolBox = launchTbx;
        ((BaseConsoleManager)consoleManager).setInitialOptions(domain, user, password,
            role, rolePass, launchTbx, locale, scope, extraArgs, starterror, batchRun, withoutGui,
            xin, xout, xerr);
    }

    /**
     * Decision order: an existing dataModel opens nothing, then an initial toolbox opens directly,
     * then vconsole.loadonstartup is read. A value of vconsole.hometoolbox or vconsole.lasttoolbox
     * opens the URL stored under that key (null if missing), and any other value opens an empty
     * console. Any throwable is logged and rethrown as CriticalStopException.
     */
    public void start() throws CriticalStopException {
        try {
            // Start the feedback
            showBusyState(true);
            notifyListeners(new VConsoleEvent(this, "vconsole.updatestatus",
                            ImplResourceManager.getString("Starting Console...")));
            // Create the dialogs here
            createDialogs();
            if (dataModel != null) {
                // The application model already exists in some form
                // meaning we load no toolbox
                showBusyState(false);
            } else if (initialToolBox != null) {
                // This is a direct toolbox launch
                showBusyState(false);
                openConsole(initialToolBox);
            } else {
                // Find load on startup option
                String loadonstartup = properties.getProperty("vconsole.loadonstartup");
                // Did we find one
                if (loadonstartup != null) {
                    // Get the option selected
                    String selected = null;
                    if (loadonstartup.equals("vconsole.hometoolbox")) {
                        // Get the home toolbox
                        selected = properties.getProperty("vconsole.hometoolbox");
                    } else if (loadonstartup.equals("vconsole.lasttoolbox")) {
                        // Get the last toolbox
                        selected = properties.getProperty("vconsole.lasttoolbox");
                    } else {
                        // Load nothing
                        openConsole((String)null);
                        showBusyState(false);
                        return;
                    }
                    // Open selected toolbox option
                    showBusyState(false);
                    openConsole(selected);
                } else {
                    try {
                        String host = InetAddress.getLocalHost().getHostName();
                        String serverURL =
                            "http://" + host + ":" + 898 + "/toolboxes/smc.tbx";
                        // Check that the smc.tbx exists in the web area
                        VBaseConfiguration.createConfiguration(new URL(serverURL),
                                        ResourceManager.currentLocale);
                        // Set the values
                        properties.setProperty("vconsole.loadonstartup",
                            "vconsole.hometoolbox");
                        properties.setProperty("vconsole.hometoolbox", serverURL);
                        // Open the console
                        showBusyState(false);
                        openConsole(serverURL);
                    }
                    catch (Throwable ex) {
                        // Could not use the smc.tbx, load nothing
                        showBusyState(false);
                        openConsole((String)null);
                    }
                }
            }
        }
        catch (Throwable ex) {
                Debug.trace("Console", Debug.ERROR, "Problem starting console", ex);
                // Cannot start for some reason
                throw new CriticalStopException(ex.getMessage());
        }
    }

    public void setContainer(Container frame) {
        // Gives frame containers the shared icon; when frameIcon is null the call throws inside
        // the try and the icon is simply not set.
        super.setContainer(frame);
        try {
            if (frame instanceof Frame)
                ((Frame)frame).setIconImage(frameIcon.getImage());
        }
        catch (Throwable ex) {
        }
    }

    public void consoleAction(VConsoleEvent event) {
        // Let the super handle the standard stuff
        super.consoleAction(event);
        // The preferences pane is a static singleton created on first request with its own VFrame.
        // Properties are applied and init is rerun on every request so it shows current values,
        // and it is centred on the component stored under vconsole.frame.
        if (event.getID().equals("vconsole.displaypreferences")) {
            try {
                if (prefsPane == null) {
                    prefsPane = new PreferencesPane();
                    VFrame panePrefsFrame = new VFrame();
                    prefsPane.setContainer(panePrefsFrame);
                }
                // Fresh data every time please
                prefsPane.setProperties(properties);
                prefsPane.init();
                Component comp =
                    (Component)properties.getPropertyObject("vconsole.frame");
                prefsPane.showCenter(comp);
                prefsPane.start();
            }
            catch (Exception ex) {
            }
        }
    }

    protected static String smcVersion() {
        return SMCVersion.getVersion();
    }

    protected static String viperVersion() {
        return "1.1";
    }

    /**
     * The about box is built on first use and kept in a static shared by all consoles.
     */
    protected void showAboutInfo() {
        if (aboutBox == null)
            createAboutBox();
        // Show it
        aboutBox.getContainer().showCenter(null);
    }

    protected void showHelpOverview() {
        super.showHelpOverview();
        // After the base behaviour, sends a hyperlink event to helpViewer so it jumps to the
        // smc_userguide_overview topic.
        VConsoleEvent event = new VConsoleEvent(this, "vconsole.hyperlinkevent", "smc_userguide_overview");
        helpViewer.consoleAction(event);
    }

    /**
     * The help viewer gets the console's own help set first, as the tools' help sets come to it.
     */
    protected void createDialogs() {
        if (helpViewer != null)
            return;
        super.createDialogs();
        try {
            ClassLoader loader = SMCConsole.class.getClassLoader();
            URL helpSetURL = HelpSet.findHelpSet(loader,
                "com/sun/management/viperimpl/console/gui/helpset/smc",
                ResourceManager.currentLocale);
            helpViewer.consoleAction(new VConsoleEvent(this, "vconsole.addhelpset",
                new HelpSet(loader, helpSetURL)));
        }
        catch (Throwable ex) {
            Debug.trace("Console", Debug.WARNING, "Could not load the console's helpset", ex);
        }
    }

    protected void createAboutBox() {
        // Create an about box
        aboutBox = new VAboutBox();
        aboutBox.setTitle(getMyConsoleTitle() + " " + SMCVersion.getVersion());
        // Set description
        StringBuffer buf = new StringBuffer();
        buf.append(ImplResourceManager.getString("About_Copyright"));
        buf.append("\n");
        buf.append(ImplResourceManager.getString("Build date: "));
        buf.append("2006/09/14");
        buf.append("\n\n");
        buf.append(ImplResourceManager.getString("About_Copyright_fr"));
        aboutBox.setDescription(buf.toString());
        // Default focus
        aboutBox.requestDefaultFocus();
        // Container
        String dialogType = properties.getProperty("vconsole.dialogtype");
        // Only an unset dialog type or vconsole.frame gives the box a modal VDialog owned by the
        // frame stored in the properties.
        if (dialogType == null || dialogType.equals("vconsole.frame")) {
            JFrame frame = (JFrame)properties.getPropertyObject("vconsole.frame");
            VDialog adlg = new VDialog(frame, getMyAboutTitle(), true);
            aboutBox.setContainer(adlg);
            adlg.setComponent(aboutBox);
        } else {
            VDialog adlg = new VDialog((JFrame)null, getMyAboutTitle(), true);
            aboutBox.setContainer(adlg);
            adlg.setComponent(aboutBox);
        }
    }

    protected void installLookAndFeel() {
        // Override standard implementation of this
        super.setLookAndFeel(new SMCLF());
    }

    public static void main(String[] args) {
        BaseConsoleOptionsManager.main(args);
    }
}
