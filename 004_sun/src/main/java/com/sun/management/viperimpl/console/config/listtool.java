/*
 * Command-line tool that prints the node tree of a configuration as indented text art. main parses
 * -f and -l and lists only when -l is given. It exits with 0 after listing or when there is
 * nothing to list, and with 1 on a parse failure or a load error. listConfiguration loads the
 * configuration and hands its root to printTree, which recursively prints each node through
 * printNode and then a closing underline whose depth comes from indent.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.CommandOption;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.ResourceManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

public class listtool {

    // List Option
    private static CommandOption listOption = new CommandOption("list",
            "List Legacy Tools", "l", 0, true, false, null, false);
    // in-file
    private static CommandOption fileinOption = new CommandOption("in-file",
            "Input file", "f", 1, false, false, null, false);

    public static void main(String[] args) {

        ResourceManager.seed(false);

        CommandParser parser;
        parser = new CommandParser("listtool", "Tool to list legacy tools",
                true, System.in, System.out);
        parser.addOption(fileinOption);
        parser.addOption(listOption);

        if (!parser.parseArgs(args)) {
            System.out.println("Failed to parse args");
            System.exit(1);
        }

        // The -f value is passed on unchanged; listConfiguration decides whether it is a URL or a
        // file path.
        String fileName = (String) fileinOption.getValue();

        if (listOption.wasSet()) {
            listConfiguration(fileName);
        }
        System.exit(0);
    }

    // list all configuration manager objects
    protected static void listConfiguration(String url) {
        VBaseConfiguration config = null;
        try {
            // The name is tried as a URL first, e.g. "file:/tmp/c.xml"; a string the URL parser
            // rejects, such as a plain path, is retried as a local file.
            try {
                config = VBaseConfiguration.createConfiguration(new URL(url),
                        true);
            } catch (MalformedURLException mex) {
                config = VBaseConfiguration.createConfiguration(((new File(url))
                        .toURL()), true);
            }
            VBaseNode node = (VBaseNode) config.getRootNode();

            // nothing to list without a root node
            if (node == null)
                return;

            printTree(node, 0);

        } catch (Exception ex) {
            // Any failure while loading or printing ends the process with status 1 after the stack
            // trace.
            ex.printStackTrace();
            System.exit(1);
        }
    }

    // print tree by traversing the subtree nodes
    protected static void printTree(VBaseNode node, int level) {
        // A line holding only the indent bars separates each node from the output before it.
        System.out.println(indent(level));

        printNode(node, level);

        // Children are printed one level deeper, and each level adds "|  " to the indent.
        Enumeration kids = node.children();
        while (kids != null && kids.hasMoreElements()) {
            printTree((VBaseNode) kids.nextElement(), level + 1);
        }

        // Closing underline: from level 2 on, the last two characters of the indent are dropped,
        // 54 underscores are appended and the line is padded to 76 characters, so level 2 gives "|
        // |" plus 72 underscores. At levels 0 and 1 the plain indent is printed.
        String ind = indent(level);
        if (ind.length() > 3) {
            ind = ind.substring(0, (ind.length() - 2));
            ind = ind + "______________________________________________________";
            if (ind.length() < 76) {
                int pad = 76 - ind.length();
                for (int k = 0; k < pad; k++)
                    ind = ind + "_";
            }
        }
        System.out.println(ind);
    }

    /**
     * Each level adds the three characters "|  ", so level n yields 3n characters.
     */
    protected static String indent(int num) {
        String str = "";
        for (int i = 0; i < num; i++)
            str = str + "|  ";
        return str;
    }

    // print config manager node
    protected static void printNode(VBaseNode node, int level) {
        if (node instanceof FolderNode) {
            String str = "";
            String indent = indent(level);
            // The last three indent characters are replaced by "+--"; levels 0 and 1 use "+--"
            // alone.
            if (indent.length() > 3) {
                str = indent.substring(0, indent.length() - 3);
                str = str + "+--";
            } else {
                str = "+--";
            }
            System.out.println(str + node.getNodeName() + ": " + node.getName()
                    + " (scope = " + node.getScope() + ")");
        } else if (node instanceof ToolNode) {
            String str = "";
            String indent = indent(level);
            // Tool and toolbox URL lines trim three characters from the indent, so they rely on
            // level being at least 1.
            str = indent.substring(0, indent.length() - 3);

            String classname = ((ToolNode) node).getClassName();
            // Ordinary tools show their class name; the legacy launcher instead shows its Name,
            // Command and Type parameters, each blank when absent.
            if (!classname
                    .equals("LegacyAppTool.client.LaunchLegacyAppTool")) {
                System.out.println(str + "+--" + node.getNodeName()
                        + " (scope = " + node.getScope() + ")");
                System.out.println(str + "|\t" + "name  = " + classname);
            } else {
                System.out.println(str + "+--" + "Legacy Tool" + " (scope = "
                        + node.getScope() + ")");
                Properties props = ((ToolNode) node).getParameters();
                if (props != null) {
                    System.out.println(str + "|\t" + "name    = "
                            + props.getProperty("Name", "").trim());
                    System.out.println(str + "|\t" + "command = "
                            + props.getProperty("Command", "").trim());
                    System.out.println(str + "|\t" + "type    = "
                            + props.getProperty("Type", "").trim());
                } else {
                    System.out.println(str + "|\t" + "No Properties");
                }
            }
        } else if (node instanceof ToolBoxURLNode) {
            String str = "";
            String indent = indent(level);
            str = indent.substring(0, indent.length() - 3);

            String toolBoxURL = ((ToolBoxURLNode) node).getURL().toString()
                    .trim();

            System.out.println(str + "+--" + node.getNodeName() + " (scope = "
                    + node.getScope() + ")");
            System.out.println(str + "|\t" + "tbxURL = " + toolBoxURL);
        } else if (node instanceof ToolBoxNode) {
            // Toolbox nodes print with the full indent and no branch marker; node types not
            // matched above print nothing.
            System.out.println(indent(level) + node.getNodeName() + ": "
                    + node.getName() + " (scope = " + node.getScope() + ")");
        }
    }

}
