package com.sun.management.viper.console.tty;

import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsole;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleLF;
import com.sun.management.viper.console.VConsoleManager;
import com.sun.management.viper.console.VConsoleModel;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.CommandOption;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * The base of a terminal console: a console that talks to the user through
 * an input stream and two print streams instead of windows. A subclass
 * installs its console manager in initManager() and runs its tools in
 * start().
 * <p>
 * init() makes the properties (in memory, with the default preferences)
 * and calls initManager(). The console passes its own console events to
 * its listeners (the manager and the tools) and hands the events it
 * receives to its look and feel, if it has one. It answers the requests
 * to show the about text ("vconsole.displayabout"), the help text
 * ("vconsole.displayhelp") and to exit ("vconsole.exitconsole").
 */
public abstract class VTTYConsole implements VConsole {

    protected VConsoleManager consoleManager = null;
    protected VConsoleProperties properties = null;
    protected VConsoleModel dataModel = null;
    protected VConsoleLF lookAndFeel = null;
    protected ToolContext toolContext = null;
    protected Vector listeners = new Vector();

    protected InputStream inputS = System.in;
    protected PrintStream outputS = System.out;
    protected PrintStream errorS = System.err;

    public VTTYConsole() {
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

    public void init(ToolInfrastructure infrastructure)
        throws CriticalStopException {
        initProperties();
        initManager();
    }

    public void stop() throws CriticalStopException {
    }

    public void destroy() {
        if (consoleManager != null) {
            consoleManager.shutDown();
            consoleManager.destroy();
        }
    }

    /**
     * Runs the console on the given streams.
     *
     * @return 0
     */
    public int runCommandLine(String[] args, InputStream in, PrintStream out,
                              PrintStream err) {
        if (in != null) {
            inputS = in;
        }
        if (out != null) {
            outputS = out;
        }
        if (err != null) {
            errorS = err;
        }
        try {
            start();
        } catch (CriticalStopException e) {
            errorS.println(e.getMessage());
            return 1;
        }
        return 0;
    }

    public void setToolContext(ToolContext context) {
        toolContext = context;
    }

    public void setProperties(VConsoleProperties properties) {
        this.properties = properties;
        if (lookAndFeel != null) {
            lookAndFeel.setProperties(properties);
        }
    }

    public VConsoleProperties getProperties() {
        return properties;
    }

    public void setLookAndFeel(VConsoleLF lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
        if (lookAndFeel != null) {
            lookAndFeel.addConsoleActionListener(this);
            lookAndFeel.setProperties(properties);
            lookAndFeel.setModel(dataModel);
        }
    }

    public void setModel(VConsoleModel model) {
        dataModel = model;
        if (dataModel != null) {
            dataModel.setProperties(properties);
        }
        if (lookAndFeel != null) {
            lookAndFeel.setModel(model);
        }
    }

    public VConsoleModel getModel() {
        return dataModel;
    }

    public VScopeNode getScopeNode() {
        return dataModel == null ? null : (VScopeNode)dataModel.getRoot();
    }

    public void addConsoleActionListener(VConsoleActionListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    /**
     * Sends an event to the listeners; a failing listener does not keep
     * the event from the others.
     */
    protected void notifyListeners(VConsoleEvent event) {
        Vector copy = (Vector)listeners.clone();
        for (int i = 0; i < copy.size(); i++) {
            try {
                ((VConsoleActionListener)copy.elementAt(i)).consoleAction(event);
            } catch (Throwable t) {
                Debug.trace("TTYConsole", Debug.ERROR,
                            "Listener failed on " + event.getID(), t);
            }
        }
    }

    public void consoleAction(VConsoleEvent event) {
        if (event == null || event.getID() == null) {
            return;
        }
        String id = event.getID();
        if (id.equals("vconsole.exitconsole")) {
            if (promptUserToExitAllConsoles() == 0) {
                destroy();
            }
        } else if (id.equals("vconsole.displayabout")) {
            showAboutInfo();
        } else if (id.equals("vconsole.displayhelp")) {
            showHelpInfo();
        } else if (lookAndFeel != null && event.getSource() != lookAndFeel) {
            lookAndFeel.consoleAction(event);
        }
    }

    /**
     * Asks the user whether to exit.
     *
     * @return 0 to exit, 1 to stay
     */
    protected int promptUserToExitAllConsoles() {
        try {
            outputS.print(ResourceManager.getString("Exit the console? (y/n) "));
            outputS.flush();
            String answer = CommandOption.readLine(inputS);
            if (answer != null && answer.trim().toLowerCase().startsWith("y")) {
                return 0;
            }
        } catch (Exception e) {
            Debug.trace("TTYConsole", Debug.WARNING, "Cannot read answer", e);
        }
        return 1;
    }

    protected void showAboutInfo() {
        outputS.println(ResourceManager.getString("Terminal Console"));
    }

    protected void showHelpInfo() {
        outputS.println(ResourceManager.getString("The terminal console runs the command line of a tool of a management server."));
    }
}
