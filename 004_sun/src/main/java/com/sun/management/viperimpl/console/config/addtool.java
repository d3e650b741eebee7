/*
 * Command-line tool that reads a configuration file, adds one entry to it and writes the whole
 * configuration to a file or to standard output. exec parses the options and normalizes the folder
 * path, server, port and properties. It then loads the configuration and, when a folder is named,
 * walks the tree through findFolderNode to choose the parent node. It appends a toolbox URL node
 * when -t is given, a folder node when -n is given, and a tool node otherwise. retVal carries the
 * outcome to main, which prints any exception message and exits with that status.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.CommandOption;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

// Tool to add tools, folders and toolbox URLs to a configuration
public class addtool implements toolInf {
    // Scope
    private CommandOption scopeOption = new CommandOption("scope",
            "Scope of tool", "S", 1, true, false, null, false);

    // Name of server
    private CommandOption serverOption = new CommandOption("server",
            "Server where tool is located", "s", 1, true, false, "localhost",
            false);

    // ClassName
    private CommandOption classOption = new CommandOption("class",
            "Class name of tool", "c", 1, true, false, null, false);

    // Properties
    private CommandOption propsOption = new CommandOption("key:value",
            "Properties", "p", 1, true, true, null, false);

    // FolderPath
    private CommandOption folderOption = new CommandOption("folder path",
            "Folder Path", "F", 1, true, true, null, false);

    // TBX URL
    private CommandOption tbxOption = new CommandOption("tbxURL",
            "ToolBox URL", "t", 1, true, false, null, false);

    // Load
    private CommandOption loadOption = new CommandOption("load",
            "Load on console init", "l", 0, true, false, null, false);

    // Background
    private CommandOption bgOption = new CommandOption("background",
            "Don't block on load", "b", 0, true, false, null, false);

    // FolderName
    private CommandOption NameOption = new CommandOption(
            "Folder/Toolbox Name", "Folder/Toolbox Name", "n", 1, true, false,
            null, false);

    // FolderDesc
    private CommandOption DescOption = new CommandOption(
            "Folder/Toolbox Description", "Folder/Toolbox Description", "d", 1,
            true, false, null, false);

    // FolderSmallIcon
    private CommandOption SmallIconOption = new CommandOption(
            "Folder/Toolbox Small Icon", "Folder/Toolbox Small Icon", "m", 1,
            true, false, null, false);

    // FolderLargeIcon
    private CommandOption LargeIconOption = new CommandOption(
            "Folder Large Icon", "Folder Large Icon", "L", 1, true, false,
            null, false);

    // help
    private CommandOption helpOption = new CommandOption("help", "Help", "h",
            0, true, false, null, false);
    // in-file
    private CommandOption fileinOption = new CommandOption("in-file",
            "Input file", "f", 1, false, false, null, false);
    // out-file
    private CommandOption fileoutOption = new CommandOption("out-file",
            "Output file", "o", 1, true, false, "-", false);

    // Current folder name during xml node traversal
    private static String folderName = "/";

    // Legacy Tool name
    private static String legacyToolName = "LegacyAppTool.client.LaunchLegacyAppTool";
    /**
     * Exit status, 0 for success and 1 for failure; -99 means no outcome has been recorded yet.
     */
    private int retVal = -99;

    /**
     * Returns exec'd status indicating success or failure
     * 
     * @return retVal 0 for success 1 for failure
     */
    public int getExecStatus() {
        return retVal;
    }

    /**
     * Sets the exec()'d status, unless it has already been set
     */
    private void setExecStatus(int sts) {
        // Only the first status sticks, so a later call cannot overwrite the status set where the
        // failure happened; direct assignments to retVal in exec are not bound by this.
        if (retVal == -99) {
            retVal = sts;
        }
    }

    /**
     * Parses the arguments and writes the configuration with the new entry
     * 
     * @param args
     * @throws Exception
     */
    public void exec(String[] args) throws Exception {
        ResourceManager.seed(false);

        // instantiate a Command Parser
        CommandParser parser;
        parser = new CommandParser("addtool", "Tool to add tools", true,
                System.in, System.out);

        // Add all the options to the Command Parser
        parser.addOption(fileinOption);
        parser.addOption(fileoutOption);
        parser.addOption(scopeOption);
        parser.addOption(serverOption);
        parser.addOption(classOption);
        parser.addOption(propsOption);
        parser.addOption(tbxOption);
        parser.addOption(folderOption);
        parser.addOption(loadOption);
        parser.addOption(bgOption);
        parser.addOption(NameOption);
        parser.addOption(DescOption);
        parser.addOption(SmallIconOption);
        parser.addOption(LargeIconOption);
        parser.addOption(helpOption);

        String inFileName;
        String outFileName = null;

        String className = null;
        String scope = null;
        String server = null;
        String tbxURL = null;
        String folder = null;

        boolean load;

        boolean background;

        Properties props = new Properties();

        int portNum = -1; // default port

        // parse args and add to properties based on selected options
        if (!parser.parseArgs(args)) {
            retVal = 1;
            throw new Exception("Failed to parse args");
        }

        // Help is reported by throwing the usage text with status 0; main prints the message, and
        // nothing is read or written.
        if (helpOption.wasSet()) {
            retVal = 0;
            throw new Exception(parser.getUsage(null));
        }

        inFileName = (String) fileinOption.getValue();

        // Output defaults to standard output and is replaced only when -o is actually given; the
        // finally block below closes it only in that case.
        OutputStream os = System.out;
        try {
            if (fileoutOption.wasSet()) {
                outFileName = (String) fileoutOption.getValue();
                os = new FileOutputStream(outFileName);
            }
        } catch (Exception e) {
            retVal = 1;
            throw new Exception("\n" + e + "\n");
        }

        if (scopeOption.wasSet()) {
            scope = (String) scopeOption.getValue();
        }

        if (tbxOption.wasSet()) {
            tbxURL = (String) tbxOption.getValue();
        }

        if (folderOption.wasSet()) {
            folder = (String) folderOption.getValue();
            // The folder gets a leading and a trailing slash, so "Apps/Net" becomes "/Apps/Net/",
            // the same form findFolderNode builds for its comparisons.
            if (!folder.startsWith("/"))
                folder = "/" + folder;
            if (!folder.endsWith("/"))
                folder += "/";
        }

        if (serverOption.wasSet()) {
            server = (String) serverOption.getValue();

            // A port may follow the host after a colon: "host:8080" gives server "host" and port
            // 8080, while "host:" keeps the default port of -1.
            int n = server.indexOf(':');

            if (n >= 0) {
                // port number?
                String serverOnly = server;
                server = serverOnly.substring(0, n);
                serverOnly = serverOnly.substring(n + 1);
                if (serverOnly.length() > 0) {
                    portNum = (new Integer(serverOnly)).intValue();
                }
            }
        }

        if (loadOption.wasSet()) {
            load = true;
        } else {
            load = false;
        }

        if (bgOption.wasSet()) {
            background = true;
        } else {
            background = false;
        }

        // properties
        if (propsOption.wasSet()) {
            // Each -p value is trimmed and split at its first colon, so " Name:my tool" stores key
            // "Name" with value "my tool"; every value must contain a colon.
            for (Enumeration it = (propsOption.getValues()).elements(); it
                    .hasMoreElements();) {
                String theProperty = (String) it.nextElement();
                theProperty = theProperty.trim();
                int n = theProperty.indexOf(":");
                props.setProperty(theProperty.substring(0, n), theProperty
                        .substring(n + 1));
            }
        }

        // Class Name
        if (classOption.wasSet()) {
            className = (String) classOption.getValue();
            className = className.trim();
        }

        try {
            // Create the configuration structure using the input file name
            VBaseConfiguration config = VBaseConfiguration.createConfiguration(
                    ((new File(inFileName)).toURL()), true, true);
            // rootNode starts at the configuration root and is the node the new entry is appended
            // to, unless a folder match below replaces it.
            VBaseNode rootNode = (VBaseNode) config.getRootNode();

            // Create the tree appropriate for entry
            if (folder != null) {
                // Only top-level children are tried as starting points, and the first whose
                // subtree holds the folder becomes the parent. After each miss the shared
                // folderName is reset to "/", because findFolderNode extends it as it matches path
                // prefixes. If no child matches, the entry goes under the root.
                for (Enumeration it = rootNode.children(); it
                        .hasMoreElements();) {
                    VBaseNode child = findFolderNode((VBaseNode) it
                            .nextElement(), folder);
                    if (child != null) {
                        rootNode = child;
                        break;
                    } else {
                        folderName = "/";
                    }
                }
            }

            // Append the specified item either as a nested Folder, a tool or
            // a toolbox URL
            if (tbxURL == null) {
                // A name without a toolbox URL means a folder entry; description and icons are
                // trimmed when given and stay null otherwise.
                if (NameOption.wasSet()) {
                    String desc = null;
                    String smallIcon = null;
                    String largeIcon = null;
                    String name = ((String) NameOption.getValue())
                            .trim();
                    desc = (DescOption.getValue() == null) ? desc
                            : ((String) DescOption.getValue()).trim();
                    smallIcon = (SmallIconOption.getValue() == null) ? smallIcon
                            : ((String) SmallIconOption.getValue()).trim();
                    largeIcon = (LargeIconOption.getValue() == null) ? largeIcon
                            : ((String) LargeIconOption.getValue()).trim();
                    rootNode.appendChild(config.createFolderNode(name, desc,
                            smallIcon, largeIcon, scope));
                } else {
                    // Without -n this is a tool entry, so -c must have been given or className is
                    // null here.
                    ToolNode toolNode = null;
                    // The legacy launcher class takes its display name from the "Name" property
                    // and is hidden from the tree view.
                    if (className.equals(legacyToolName)) {
                        // Need to add the legacy name here to the parameters
                        toolNode = config.createToolNode(server,
                                portNum, className, load, background, scope,
                                props, props.getProperty("Name"), null, null,
                                null);
                        toolNode.setTreeDisplay(false); // not shown in the tree
                    } else {
                        toolNode = config.createToolNode(server,
                                portNum, className, load, background, scope,
                                props);
                    }
                    rootNode.appendChild(toolNode);
                }
            } else {
                // The URL is checked first; the node gets the string as typed, not the
                // file:-prefixed form used for the check.
                checkURLValidity(tbxURL, inFileName, outFileName);
                rootNode.appendChild(config.createToolBoxURLNode(tbxURL));
            }

            // Writes the whole modified configuration, not just the new entry.
            config.write(os);
        } catch (Exception e) {
            retVal = 1;
            throw e;
        } finally {
            // Standard output is left open; only a stream opened for -o is closed, on success or
            // on failure.
            if (os != System.out) {
                os.close();
            }
        }

        // Success is recorded only after the configuration has been written.
        retVal = 0;
    }

    // Main
    public static void main(String[] args) {
        addtool at = new addtool();
        try {
            at.exec(args);
        } catch (Exception e) {
            // Help text and error messages travel in the exception; an empty message prints
            // nothing.
            if (e.getMessage() != null && e.getMessage().length() > 0)
                System.out.println(e.getMessage());
        }
        // The process exit code is whatever exec recorded, or -99 if it stopped before recording a
        // status.
        System.exit(at.getExecStatus());
    }

    /**
     * Checks if the given argument represents a valid URL
     */
    protected int checkURLValidity(String tbxURL, String fileName,
            String outFileName) throws Exception {

        String fileSep = System.getProperty("file.separator");

        // The .tbx suffix is required before any URL parsing.
        if (!tbxURL.endsWith(".tbx")) {
            setExecStatus(1);
            throw new Exception(
                    "Toolbox URL should always end with \".tbx\" extension.");
        }

        // A bare absolute path such as "/opt/tools/a.tbx" on a system whose separator is "/"
        // becomes "file:/opt/tools/a.tbx" so the URL constructor accepts it; strings containing
        // "://" or already starting with "file:" are left alone.
        if ((tbxURL.indexOf("://") < 0) && (!tbxURL.startsWith("file:"))
                && tbxURL.startsWith(fileSep)) {
            tbxURL = "file:" + tbxURL;
        }

        try {
            // The URL is built only to test that it parses, and the object is discarded.
            new URL(tbxURL);
            return 0;
        } catch (MalformedURLException e) {
            setExecStatus(1);
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Finds the XML node corresponding to the folder specified from the command
     * line.
     */
    protected VBaseNode findFolderNode(VBaseNode node, String folder)
            throws Exception {

        VBaseNode folderNode = null;

        // Only folder nodes that have a name can lie on the path; anything else ends this branch.
        if (!(node instanceof com.sun.management.viperimpl.console.config.FolderNode)) {
            return null;
        }

        if (node.getName() == null) {
            return null;
        }

        // folderName holds the path of the folders matched so far, so this is the candidate path
        // for node, e.g. "/Apps/" for a top-level folder named Apps.
        String name = folderName + node.getName() + "/";

        // If the wanted folder does not start with this path the branch is pruned; otherwise the
        // path is kept in folderName for the children's comparisons.
        if (!folder.startsWith(name))
            return null;
        else
            folderName = name;

        // Exact match: for folder "/Apps/Net/", the child "Net" of "Apps" gives "/Apps/Net/" and
        // is returned.
        if (folder.equals(folderName))
            return node;

        try {
            // Depth-first search over the children; the first descendant that matches is returned.
            for (Enumeration children = node.children(); children
                    .hasMoreElements();) {
                if ((folderNode = findFolderNode(
                        (VBaseNode) children.nextElement(), folder)) != null)
                    return folderNode;
            }
        } catch (Exception e) {
            setExecStatus(1);
            throw e;
        }
        return null;
    }
}
