/*
 * Looks up or deletes one entry in a console configuration file: a legacy tool, a regular tool, a
 * toolbox URL node or a folder. It can also copy a toolbox from a URL, or write a new
 * configuration that holds a single toolbox. exec parses the options and picks a branch by the
 * target value. Each check method loads the configuration, walks its node tree (optionally under a
 * folder path) and hands nodes to a matching child-node method, which ends the whole search by
 * throwing once it has recorded a status. setExecStatus keeps only the first status after exec
 * resets it to -99, so outer catch blocks reporting 1 never overwrite an earlier 0 or 2. The
 * static folderName holds the path prefix built while descending folders and is reset to "/"
 * between top-level searches.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.CommandOption;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.ResourceManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The option fields keep their parsed values on the instance after parseArgs, and retVal carries
 * the outcome from exec to getExecStatus and from there to main's exit call.
 */
public class checktool implements toolInf  {
    
    /**
     * Configuration read by the check methods, tried first as a URL and then as a file path.
     */
    private CommandOption fileinOption = new CommandOption(
            "in-file", "Input file", "f", 1, true, false, null, false);
    /**
     * The delete paths write the whole edited configuration here, urlLink copies the toolbox here,
     * and the toolbox target writes its new configuration here.
     */
    private CommandOption fileoutOption = new CommandOption(
            "out-file", "output file", "o", 1, true, false, null, false);
    /**
     * Compared exactly, with String.equals, against each ToolNode's class name by the legacy and
     * tool matchers.
     */
    private CommandOption classOption = new CommandOption(
            "CLASS", "Class name of tool", "c", 1, true, false, null, false);
    /**
     * Read through getValues; each value is a key:value pair split at its first colon, e.g.
     * Command:/usr/bin/x gives key Command and value /usr/bin/x.
     */
    private CommandOption argsOption = new CommandOption(
            "args", "Application Arguments", "p", 1, true, true, null, false);
    /**
     * Takes host or host:port; only the legacy and tool targets read it, splitting at the first
     * colon.
     */
    private CommandOption serverOption = new CommandOption(
            "server", "Server where tool is located",
            "s", 1, true, false, null, false);
    /**
     * Matched against a tool's stored scope by the tool target, after a stored scope starting with
     * file:/ is treated as absent; the toolbox target stores it on the new node.
     */
    private CommandOption scopeOption = new CommandOption(
            "scope", "Scope of tool", "S", 1, true, false, null, false);
    /**
     * Matched as text against toolbox URL nodes by the tbxURL target, and used as the source to
     * copy by the urlLink target.
     */
    private CommandOption tbxURLOption = new CommandOption(
            "tbxURL", "ToolBox URL","t", 1, true, false, null, false);
    /**
     * exec normalizes it to start and end with a slash, e.g. Admin/Users becomes /Admin/Users/,
     * the form the folder searches compare against.
     */
    private CommandOption folderOption = new CommandOption(
            "folder name", "Folder Path", "F", 1, true, false, null, false);
    /**
     * Its trimmed value picks the exec branch; a value outside the six listed names prints usage
     * with status 1.
     */
    private CommandOption targetOption = new CommandOption(
            "target", "smcconf target - legacy|tool|tbxURL|urlLink|folder|toolbox", "T", 1, false, false, null, false);
    /**
     * Only the exact value check reports without changing anything; the matchers treat any other
     * value as a delete.
     */
    private CommandOption operationOption = new CommandOption(
            "operation", "operation - check/delete", "O", 1, false, false, null, false);
    /**
     * Folder name for the folder target and toolbox name for the toolbox target.
     */
    private CommandOption NameOption = new CommandOption(
            "Folder/Toolbox Name", "Folder/Toolbox Name", "n", 1, true, false, null, false);
    private CommandOption DescOption = new CommandOption(
            "Folder/Toolbox Description", "Folder/Toolbox Description",
            "d", 1, true, false, null, false);
    /**
     * Icon values containing :/ must parse as a URL, or the folder target stops with status 3 for
     * the small icon or 4 for the large one.
     */
    private CommandOption SmallIconOption = new CommandOption(
            "Folder/Toolbox Small Icon", "Folder/Toolbox Small Icon", "m", 1, true, false, null, false);
    private CommandOption LargeIconOption = new CommandOption(
            "Folder/Toolbox Large Icon", "Folder/Toolbox Large Icon", "L", 1, true, false, null, false);
    /**
     * When set, exec throws the usage text with status 0 before reading any other option.
     */
    private CommandOption helpOption = new CommandOption(
            "help", "Help", "h", 0, true, false, null, false);
    /**
     * Path prefix, always ending in a slash, of the folders entered so far by findFolderNode and
     * getFolderNode; it is static and shared, so callers reset it to "/" between top-level
     * searches or the next candidate path would carry a stale prefix.
     */
    private static String folderName = "/";
    
    /**
     * Exit status; -99 means nothing has been recorded yet, and getExecStatus returns that value
     * if exec ends without any branch setting it.
     */
    private int retVal;
    /**
     * Gets the exit status of the main function for this class.
     */
    public int getExecStatus() {
        return retVal;
    }
    
    /**
     * Records st only while the status is still unset (-99), so the first status wins. A matcher
     * that sets 0 and throws keeps that 0 even though the enclosing catch blocks call
     * setExecStatus(1) on the way out; a direct assignment to retVal bypasses this rule.
     */
    private void setExecStatus(int st) {
        if(retVal == -99) retVal = st;
    }
    
    /**
     * Runs one command: parses options, dispatches on the target value and leaves the outcome in
     * retVal. Many outcomes, including a successful check, arrive as an exception, often with an
     * empty message, after the status has been recorded; a normal return from a check method
     * instead has its value assigned to retVal.
     */
    public void exec(String[] args) throws Exception {
        // -99 marks the status as not yet set
        retVal = -99;
        ResourceManager.seed(false);
        CommandParser cp = new CommandParser("checktool",
                "Tool to check existing tools", true, System.in, System.out);
        cp.addOption(fileinOption);
        cp.addOption(fileoutOption);
        cp.addOption(classOption);
        cp.addOption(argsOption);
        cp.addOption(serverOption);
        cp.addOption(scopeOption);
        cp.addOption(tbxURLOption);
        cp.addOption(folderOption);
        cp.addOption(targetOption);
        cp.addOption(operationOption);
        cp.addOption(NameOption);
        cp.addOption(DescOption);
        cp.addOption(SmallIconOption);
        cp.addOption(LargeIconOption);
        cp.addOption(helpOption);
        String inputFile = null;
        String classname = null;
        String scope = null;
        String outputFile = null;
        String tbxURL = null;
        String server = null;
        String message = null;
        String folder = null;
        // Filled from the -p values for the legacy and tool targets; its toString form is what the
        // matchers compare against a tool's stored parameters.
        Properties params = new Properties();
        
        // Server Port Option
        int serverPort = -1;
        
        // A parse failure is reported as status 1 through the thrown exception.
        if (!cp.parseArgs(args)) {
            retVal = 1;
            throw new Exception("Failed to parse args");
        }
        
        // Help is delivered as the exception message; main prints the usage text and exits with
        // the 0 set here.
        if (helpOption.wasSet()) {
            retVal = 0;
            message = cp.getUsage(null);
            throw new Exception(message);
        }
        
        if (fileinOption.wasSet()) inputFile = ((String)fileinOption.getValue());
        
        // Target and operation are read without a wasSet check, unlike the other options, and are
        // trimmed before any comparison.
        String target = ((String)targetOption.getValue()).trim();
        String operation = ((String)operationOption.getValue()).trim();
        
        if (classOption.wasSet()) {
            classname = ((String)classOption.getValue()).trim();
        }
        if (fileoutOption.wasSet()) {
            outputFile = ((String)fileoutOption.getValue()).trim();
        }
        
        // Get folder path if the option was set
        if ( folderOption.wasSet() ) {
            // Example: Admin/Users becomes /Admin/Users/; the folder searches build paths as
            // slash-joined names with a trailing slash, so an exact match needs this form.
            folder = ((String)folderOption.getValue()).trim();
            if (!folder.startsWith("/")) {
                folder = "/" + folder;
            }
            if (!folder.endsWith("/")) {
                folder = folder + "/";
            }
        }
        
        if(target.equals("legacy")) {
            String argsStr = null;
            // Get the server name if set
            if(serverOption.wasSet()) {
                server = ((String)serverOption.getValue()).trim();
                // Check to see if port is set
                int sep = server.indexOf(':');
                // A colon splits host and port: host:8080 gives server host and port 8080, host:
                // keeps port -1, and a non-numeric port makes the Integer constructor throw
                // NumberFormatException.
                if (sep >= 0) {
                    String servr = server;
                    server = servr.substring(0, sep);
                    servr = servr.substring(sep+1).trim();
                    if(servr.length() > 0) {
                        serverPort = new Integer(servr).intValue();
                    }
                }
            }
            if (argsOption.wasSet()){
                for (Enumeration args1 = argsOption.getValues().elements();
                args1.hasMoreElements();) {
                    String prop = ((String)args1.nextElement()).trim();
                    int sep = prop.indexOf(":");
                    // Each -p value is trimmed and split at its first colon; a value with no colon
                    // makes substring(0, -1) throw.
                    params.setProperty(prop.substring(0, sep), prop.substring(sep+1));
                }
                // argsStr stays null when -p was not given, and the matchers then accept only
                // tools with no stored parameters.
                argsStr = params.toString();
            }
            
            // For the legacy target, a Command parameter must name an existing file before the
            // configuration is searched; otherwise status 1 is set directly.
            String filePath = params.getProperty("Command");
            if (filePath != null) {
                // check if the file exists or not..
                File cF = new File(filePath);
                if (!cF.exists()) {
                    retVal = 1;
                    throw new Exception("Cannot find the specified executable path \"" + filePath + "\"");
                }
            }
            // The normalized folder path is passed in the scope position, so checkLegacyTool
            // searches under that folder when -F was given and the whole tree otherwise.
            retVal = checkLegacyTool(inputFile, outputFile, classname, argsStr, folder, server, serverPort, operation);
            
        }
        else if (target.equals("tool")) {
            if (scopeOption.wasSet()) scope = ((String)scopeOption.getValue()).trim();
            
            String argsStr = null;
            // Get the server name if set
            if(serverOption.wasSet()) {
                server = ((String)serverOption.getValue()).trim();
                // Check to see if port is set
                int sep = server.indexOf(':');
                if (sep >= 0) {
                    String servr = server;
                    server = servr.substring(0, sep);
                    servr = servr.substring(sep+1).trim();
                    if(servr.length() > 0) {
                        serverPort = new Integer(servr).intValue();
                    }
                }
            }
            if (argsOption.wasSet()){
                for (Enumeration args1 = argsOption.getValues().elements();
                args1.hasMoreElements();) {
                    String prop = ((String)args1.nextElement()).trim();
                    int sep = prop.indexOf(":");
                    params.setProperty(prop.substring(0, sep), prop.substring(sep+1));
                }
                argsStr = params.toString();
            }
            // Unlike the legacy branch, the parameters get no file check here, the folder goes in
            // its own argument, and scope is matched against the tools.
            retVal = checkViperTool(inputFile, outputFile, classname, scope,
                    server, operation, argsStr, serverPort, folder);
            
        }
        else if (target.equals("tbxURL")) {
            // Without -t, tbxURL stays null and is passed on as the URL to match.
            if (tbxURLOption.wasSet()) tbxURL = ((String)tbxURLOption.getValue()).trim();
            retVal = checkTbxUrlTool(inputFile, outputFile, tbxURL, operation, folder);
        }
        else if (target.equals("urlLink")) {
            tbxURL = null;
            // Nothing runs without -t, so retVal stays -99 and that value reaches System.exit in
            // main.
            if (tbxURLOption.wasSet()) {
                tbxURL = ((String)tbxURLOption.getValue()).trim();
                retVal = checkUrlLink(tbxURL, outputFile);
            }
            
        }
        else if (target.equals("folder")) {
            scope = null;
            tbxURL = null;
            String description = null;
            String smallIcon = null;
            String largeIcon = null;
            
            // Example: /Users/ and Users both become Users; a name that still holds a slash after
            // the strip, such as A/B, is rejected.
            String Foldername = ((String)NameOption.getValue()).trim();
            //Accept even if folder name has "/" at the beginning
            if (Foldername.startsWith("/")) {
                Foldername = Foldername.substring(1, Foldername.length());
            }
            if (Foldername.endsWith("/")) {
                Foldername = Foldername.substring(0, Foldername.length() - 1);
            }
            if (Foldername.indexOf("/") > 0) {
                throw new Exception("Invalid '/' character in folder name" +
                        ((String)NameOption.getValue()).trim());
            }
            if ( folder != null && !folder.endsWith("/") ) {
                folder = folder + "/";
            }
            if ( DescOption.wasSet() ) {
                description = ((String)DescOption.getValue()).trim();
            }
            
            if ( SmallIconOption.wasSet() ) {
                smallIcon = ((String)SmallIconOption.getValue()).trim();
                // The icon checks can end the command early with status 3 or 4 before the folder
                // is searched.
                checkIconValidity(smallIcon, true);
            }
            
            if ( LargeIconOption.wasSet() ) {
                largeIcon = ((String)LargeIconOption.getValue()).trim();
                checkIconValidity(largeIcon, false);
            }
            // With no -F the folder is looked for at the root, so checkFolder searches for /Name/.
            if (folder == null) folder = "/";
            retVal = checkFolder(inputFile, outputFile, folder, operation, Foldername);
        }
        else if (target.equals("toolbox")) {
            String Name = null;
            String description = null;
            String smallIcon = null;
            String largeIcon = null;
            if (scopeOption.wasSet()) scope = ((String)scopeOption.getValue()).trim();
            if (NameOption.wasSet()) Name = ((String)NameOption.getValue()).trim();
            if ( DescOption.wasSet() ) description = ((String)DescOption.getValue()).trim();
            if ( SmallIconOption.wasSet() ) smallIcon = ((String)SmallIconOption.getValue()).trim();
            if ( LargeIconOption.wasSet() ) largeIcon = ((String)LargeIconOption.getValue()).trim();
            
            // Builds a fresh configuration holding a single toolbox node made from the options and
            // writes it to the -o file, creating the file first if needed; this branch does not
            // read the input file.
            VBaseConfiguration vconf = null;
            PrintStream out = System.out;
            FileOutputStream fos = null;
            try {
                File file = new File(outputFile);
                if (!file.exists()) file.createNewFile();
                fos = new FileOutputStream(outputFile);
                vconf = VBaseConfiguration.createConfiguration();
                ToolBoxNode toolBoxNode = vconf.createToolBoxNode(Name, description,
                        null, smallIcon, largeIcon, scope, null);
                // The version attribute of the new node is fixed at 0.0.
                toolBoxNode.setAttribute("Version","0.0");
                vconf.appendChild(toolBoxNode);
                vconf.write(fos);
                retVal = 0;
            }
            catch(Exception gex) {
                // Any failure, such as a missing -o (new File with a null path throws), gives
                // status 1 and rethrows the message framed by newlines.
                retVal = 1;
                throw new Exception("\n" + gex.getMessage() + "\n");
            }
            finally {
                // The stream is closed whether or not writing succeeded; a failure in close would
                // replace any exception already in flight.
                if (fos != null) fos.close();
            }
        } else {
            // An unrecognized target prints the usage text with status 1.
            retVal = 1;
            throw new Exception(cp.getUsage(null));
        }
    }
    
    /** Entry when the class is instantiated by shell. */
    public static void main(String[] args) {
        // Runs exec once and exits with the recorded status, even when exec throws.
        checktool tl = new checktool();
        try {
            tl.exec(args);
        } catch (Exception e) {
            // Empty-message exceptions are silent status signals from the matchers, so only
            // non-empty messages are printed.
            if (e.getMessage() != null && e.getMessage().length() > 0) {
                System.out.println(e.getMessage());
            }
        }
        System.exit(tl.getExecStatus());
    }
    
    /**
     * Validates an icon value; only values containing :/ are treated as URLs and must parse, so
     * plain paths pass unchecked. A parse failure records 3 for a small icon or 4 for a large one
     * and throws an empty exception; otherwise it returns 0.
     */
    private int checkIconValidity(String icon, boolean smallIcon) throws Exception {
        String path = null;
        int errorCode = 0;
        int iconSize = 0;
        
        if (smallIcon) {
            errorCode = 3;
            iconSize = 16;
        } else {
            errorCode = 4;
            iconSize = 32;
        }
        URL localURL;
        if ( icon.indexOf(":/") >= 0 ) {
            try {
                localURL = new URL(icon);
            } catch (Exception  exe) {
                setExecStatus(errorCode);
                throw new Exception("");
            }
        }
        return 0;
    } //checkIconValidity
    
    
    /**
      * Copies the toolbox found at the given location to the local path
      *
      */
    protected int checkUrlLink(String url, String locPath) throws Exception {
        
        // Copies the text of a toolbox to locPath and returns 0; a bare name is first turned into
        // a file: URL under the toolboxes directory of viper.rthome.
        String fileSeparator = System.getProperty("file.separator");
        
        if (url.indexOf("://") < 0 && !url.startsWith("file:")) {
            // this is not a url
            if (url.indexOf(fileSeparator)  < 0 && !url.endsWith(".tbx")) {
                // if the url does not have file separator and toolbox ext
                String filename = url;
                url = filename + fileSeparator + filename;
            }
            // check if the url starts with the fileSeparator
            if (!url.startsWith(fileSeparator)) {
                // now this is not starting, default to the toolbox location
                String defLoc = new String(System.getProperty("viper.rthome") +
                        "/toolboxes/");
                // The default location is joined with / whatever the platform separator is.
                url = "file:"+defLoc+url;
            } else {
                url = "file:"+url;
            }
        }
        if (!url.endsWith(".tbx")) {
            // Add .tbx extension to the url if it is not present
            url = url+".tbx";
        }
        BufferedReader reader = null;
        DataOutputStream writer = null;
        try {
            // create a URL Connection
            URL tempURL = new URL(url);
            // A malformed URL and any IOException while opening or reading are both reported as
            // status 1, carrying the original message.
            URLConnection connection = tempURL.openConnection();
            
            // create a reader from the buffered input Stream
            reader =  new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));
            
            // The parent directory of locPath is created if missing; a locPath with no separator
            // uses the current directory, e.g. out.tbx is written to ./out.tbx.
            int sepIdx = locPath.lastIndexOf(fileSeparator);
            String lowTool = sepIdx < 0 ? "." : locPath.substring(0, sepIdx);
            // does the directory exist, if not create it
            File dir = new File(lowTool);
            if (!dir.exists()) dir.mkdirs();
            String line = null;
            // now the file to write to
            File file = new File(locPath);
            if (!file.exists()) file.createNewFile();
            writer = new
                    DataOutputStream(new FileOutputStream(locPath));
            // Copies line by line, so each line, the last included, ends with a single \n in the
            // output, and the text is re-encoded with the platform default charset.
            while ((line = reader.readLine()) != null) {
                // write a line
                writer.write((line + "\n").getBytes());
            }
            reader.close();
            writer.close();
            return 0;
        }
        catch(MalformedURLException mal) {
            setExecStatus(1);
            throw new Exception(mal.getMessage());
        }
        catch(IOException ioe){
            setExecStatus(1);
            throw new Exception(ioe.getMessage());
        }
        finally {
            // The nested finally closes the writer even if closing the reader throws.
            try {
                if (reader != null) reader.close();
            } finally {
                if (writer != null) writer.close();
            }
        }
    }
    
    /**
      * Checks the existence of a TbxURL Tool for the URL
      *
      */
    protected int checkTbxUrlTool(String local_tools_file, String outFile, String url,
            String operation,String folder) throws Exception {
        
        // Searches the configuration for a toolbox URL node equal to url, either anywhere in the
        // tree or, when folder is given, among the direct children of that folder. A match reports
        // 0 by exception (deleting first for a delete); a miss returns 1, or reports 2 when the
        // folder itself is not found.
        VBaseNode folderNode = null;
        int status = -1;
        try {
            VBaseConfiguration config = null;
            try {
                // local_tools_file is tried as a URL first; a MalformedURLException, e.g. for a
                // plain path like /var/tools.xml, makes it a file URL instead.
                config = VBaseConfiguration.createConfiguration(new URL(local_tools_file), true, true);
            } catch(MalformedURLException mexe) {
                config = VBaseConfiguration.createConfiguration(new File(local_tools_file).toURL(), true, true);
            }
            VBaseNode rootNode = (VBaseNode) config.getRootNode();
            // A null root returns 1, which exec stores as the status.
            if(rootNode == null) {
                return 1;
            }
            // An empty configuration cannot hold the entry: check reports 1 and any other
            // operation reports 2.
            if(!rootNode.children().hasMoreElements()) {
                if(operation.equals("check")) {
                    setExecStatus(1);//The Url does not exist
                    throw new Exception("");
                }else {
                    setExecStatus(2);//Delete Unsuccessfull because this tool does not exist
                    throw new Exception("");
                }
            }
            // TnodeFound turns false only when the folder path is located, and that selects the
            // direct-children search below.
            boolean TnodeFound = true;
            Enumeration Toplevel = rootNode.children();
            
            while (Toplevel.hasMoreElements()) {
                VBaseNode rNode = (VBaseNode) Toplevel.nextElement();
                // Without a folder the last top-level node counts as found
                folderNode = rNode;
                // Without a folder, each top-level subtree is searched recursively; a match throws
                // out of this loop, so reaching its end means none matched.
                if ( folder == null ) {
                    checkTbxUrlChildNode(rNode,url,operation,
                            outFile,config,folder);
                } else {
                    folderNode = findFolderNode(rNode, folder);
                    // findFolderNode leaves folderName at the prefix it descended to, so it is
                    // reset before the next top-level node is tried.
                    folderName = "/";
                    if ( folderNode != null ) {
                        // Its a folder
                        TnodeFound = false;
                        break;
                    }
                }
            }
            if ( !TnodeFound ) {
                try {
                    // Look for the tool inside the folder that was found
                    Enumeration e = folderNode.children();
                    while (e.hasMoreElements()) {
                        VBaseNode recN = (VBaseNode) e.nextElement();
                        if ( recN != null ) {
                            checkTbxUrlChildNode(recN,url,operation,outFile,
                                    config,folder);
                        }
                    } //while
                    // Do not do anything, since the earlier call to this
                    // method will exit when it can write it
                } catch (Exception excp) {
                    setExecStatus(1);
                    throw excp;
                }
            } //if
            // folderNode is null only when a folder was requested and the last attempt missed it,
            // which gives status 2 for either operation.
            if (folderNode == null) {
                if(operation.equals("check")) {
                    setExecStatus(2);
                    throw new Exception("");
                }else {
                    setExecStatus(2);
                    throw new Exception("");
                }
            }
            // Reaching here means the search finished without a match.
            return 1;
            
        }
        catch (Exception e) {
            // Each failure inside, the deliberate status exceptions included, passes through here;
            // setExecStatus(1) only takes effect when nothing was recorded, e.g. after a
            // configuration load error.
            setExecStatus(1);
            throw e;
        }
    }
    
    /**
      * Checks the existence of a Folder
      *
      */
    protected int checkFolder(String local_tools_file, String outFile,
            String folder, String operation, String FolderName) throws Exception {
        
        // Checks for or deletes the folder named FolderName directly under the folder path, e.g.
        // folder /Admin/ and name Users look for /Admin/Users/. Found: check reports 0, delete
        // removes it, writes the configuration and reports 0; not found reports 1 for check and 2
        // otherwise.
        String foldername = null;
        VBaseNode Node = null;
        int status = -1;
        try {
            VBaseConfiguration config = null;
            try {
                config = VBaseConfiguration.createConfiguration(new URL(local_tools_file), true, true);
            } catch(MalformedURLException mexe) {
                config = VBaseConfiguration.createConfiguration(new File(local_tools_file).toURL(), true, true);
            }
            VBaseNode rootNode = (VBaseNode) config.getRootNode();
            
            if(rootNode == null) {
                return 1;
            }
            if(!rootNode.children().hasMoreElements()) {
                if(operation.equals("check")) {
                    setExecStatus(1);//The Folder does not exist
                    throw new Exception("");
                }else {
                    setExecStatus(2);//Delete Unsuccessfull because this Folder does not exists
                    throw new Exception("");
                }
            }
            
            // For a non-root parent path, each top-level node is searched for it with
            // getFolderNode, and folderName is reset after each miss.
            if (!folder.equals("/")) {
                Enumeration toplevel = rootNode.children();
                while (toplevel.hasMoreElements()) {
                    VBaseNode rNode = (VBaseNode) toplevel.nextElement();
                    Node = getFolderNode(rNode,folder);
                    if(Node != null) {
                        break;
                    }
                    folderName = "/";
                    
                }
            }
            
            //Check if the Folder exists prior to deleting it
            String fold = folder + FolderName+ "/";
            
            // fold is the full path of the wanted folder; each top-level subtree is searched for
            // it, and a hit throws out of the method with the status already set.
            Enumeration toplevel = rootNode.children();
            
            while (toplevel.hasMoreElements()) {
                VBaseNode rNode = (VBaseNode) toplevel.nextElement();
                Node = getFolderNode(rNode,fold);
                if(Node != null) {
                    if(operation.equals("check")) {
                        setExecStatus(0);
                        throw new Exception("");
                    }else {
                        // Delete goes through checkFolderChildNode, which removes the node, writes
                        // the whole configuration to outFile and throws with status 0.
                        checkFolderChildNode(Node, operation,
                                outFile, config,fold,FolderName);
                    }
                } else {
                    // A miss resets the shared prefix before the next top-level node.
                    folderName = "/";
                }
            }
            // Reaching this point means no top-level subtree held the path.
            if (Node == null) {
                if(operation.equals("check")) {
                    setExecStatus(1);
                    throw new Exception("");
                }else {
                    setExecStatus(2);
                    throw new Exception("");
                }
            }
            return 1;
        }
        catch (Exception e) {
            setExecStatus(1);
            throw e;
        }
    }
    
    /**
      * Checks the existence of a Vtool Tool for the Class name and the scope
      *
      */
    protected int checkViperTool(String local_tools_file, String outFile,
            String clsName, String scope, String server,
            String operation, String application_args,
            int serverPort, String folder) throws Exception {
        
        // The same search as checkTbxUrlTool, but for a ToolNode matching class, scope, server,
        // port and parameters through checkViperChildNode; folder limits the search to that
        // folder's direct children.
        String foldername = null;
        VBaseNode folderNode = null;
        try {
            VBaseConfiguration config = null;
            try {
                config = VBaseConfiguration.createConfiguration(new URL(local_tools_file), true, true);
            } catch(MalformedURLException mexe) {
                config = VBaseConfiguration.createConfiguration(new File(local_tools_file).toURL(), true, true);
            }
            VBaseNode rootNode = (VBaseNode) config.getRootNode();
            if(rootNode == null) {
                return 1;
            }
            
            if(!rootNode.children().hasMoreElements()) {
                if(operation.equals("check")) {
                    setExecStatus(1);//The tool does not exist
                    throw new Exception("");
                }else {
                    setExecStatus(2);//Delete Unsuccessfull because this tool does not exist
                    throw new Exception("");
                }
            }
            boolean TnodeFound = true;
            Enumeration toplevel = rootNode.children();
            
            while (toplevel.hasMoreElements()) {
                VBaseNode rNode = (VBaseNode) toplevel.nextElement();
                // Without a folder the last top-level node counts as found
                folderNode = rNode;
                if ( folder == null ) {
                    checkViperChildNode(rNode, clsName, scope, server,
                            application_args, operation, outFile,
                            config, serverPort, folder);
                } else {
                    folderNode = findFolderNode(rNode, folder);
                    folderName = "/";
                    if ( folderNode != null ) {
                        // Its a folder
                        TnodeFound = false;
                        break;
                    }
                }
            }
            if ( !TnodeFound ) {
                try {
                    // Look for the tool inside the folder that was found
                    Enumeration e = folderNode.children();
                    while (e.hasMoreElements()) {
                        VBaseNode recN = (VBaseNode) e.nextElement();
                        if ( recN != null ) {
                            checkViperChildNode(recN, clsName, scope,
                                    server, application_args, operation, outFile,
                                    config, serverPort, folder);
                        }
                    } //while
                    // Do not do anything, since the earlier call to this
                    // method will exit when it can write it
                } catch (Exception excp) {
                    setExecStatus(1);
                    throw excp;
                }
            } //if
            if (folderNode == null) {
                if(operation.equals("check")) {
                    setExecStatus(2);
                    throw new Exception("");
                }else {
                    setExecStatus(2);
                    throw new Exception("");
                }
            }
            return 1;
        }
        catch (Exception e) {
            setExecStatus(1);
            throw e;
        }
    }
    
    
    /**
      * Checks the existence of a LocalTool for the Class Name and arguments
      *
      */
    protected int checkLegacyTool(String local_tools_file, String outFile,
            String clsName, String cargs, String scope,
            String server, int serverPort, String operation) throws Exception {
        
        // The same search as checkViperTool, using checkLegacyChildNode; here the parameter called
        // scope carries the folder path from exec, and when it is non-null only that folder's
        // direct children are compared.
        String foldername = null;
        VBaseNode folderNode = null;
        try {
            VBaseConfiguration config = null;
            try {
                config = VBaseConfiguration.createConfiguration(new URL(local_tools_file), true, true);
            } catch(MalformedURLException mexe) {
                config = VBaseConfiguration.createConfiguration(new File(local_tools_file).toURL(), true, true);
            }
            VBaseNode rootNode = (VBaseNode) config.getRootNode();
            if(rootNode == null) {
                return 1;
            }
            
            if(!rootNode.children().hasMoreElements()) {
                if(operation.equals("check")) {
                    setExecStatus(1);//The tool does not exist
                    throw new Exception("");
                }else {
                    setExecStatus(2);//Delete Unsuccessfull because this tool does not exist
                    throw new Exception("");
                }
            }
            boolean TnodeFound = true;
            Enumeration toplevel = rootNode.children();
            
            while (toplevel.hasMoreElements()) {
                VBaseNode rNode = (VBaseNode) toplevel.nextElement();
                // Without a folder the last top-level node counts as found
                folderNode = rNode;
                if ( scope == null ) {
                    checkLegacyChildNode(rNode,clsName,cargs, scope,
                            server, serverPort, operation, outFile, config);
                } else {
                    folderNode = findFolderNode(rNode, scope);
                    folderName = "/";
                    if ( folderNode != null ) {
                        // Its a folder
                        TnodeFound = false;
                        break;
                    }
                }
            }
            if ( !TnodeFound ) {
                try {
                    // Look for the tool inside the folder that was found
                    Enumeration e = folderNode.children();
                    while (e.hasMoreElements()) {
                        VBaseNode recN = (VBaseNode) e.nextElement();
                        if ( recN != null ) {
                            checkLegacyChildNode(recN,clsName,cargs, scope,
                                    server, serverPort, operation, outFile, config);
                        }
                    } //while
                    // Do not do anything, since the earlier call to this
                    // method will exit when it can write it
                } catch (Exception excp) {
                    setExecStatus(1);
                    throw excp;
                }
            } //if
            if (folderNode == null) {
                if(operation.equals("check")) {
                    setExecStatus(2);
                    throw new Exception("");
                }else {
                    setExecStatus(2);
                    throw new Exception("");
                }
            }
            return 1;
        }
        catch (Exception e) {
            setExecStatus(1);
            throw e;
        }
    }
    
    /**
     * Matches a ToolNode on class name, parameter string, trimmed server name and port; null on
     * both sides counts as equal, null on one side does not. A match ends the search by throwing
     * after status 0, deleting first unless the operation is check; otherwise it returns 1,
     * recursing into children only when ScopeOfTool is null.
     */
    protected int checkLegacyChildNode(VBaseNode Node, String clsName, String args,
            String ScopeOfTool, String ServerNM, int ServerPort,
            String operation, String OutputFile, VBaseConfiguration localConfig)
            throws Exception {
        String tool_classname = null;
        boolean ToolFound = false;
        String caller_args = args;
        
        if(Node == null) return 1;
        
        if (Node instanceof ToolNode) {
            tool_classname = ((ToolNode)Node).getClassName();
            // A ToolNode with a different class returns at once, without looking at its children.
            if (!tool_classname.equals(clsName)) return 1;
            Properties params = ((ToolNode)Node).getParameters();
            String argString = null;
            if (params != null) argString = params.toString();
            // Parameters compare by their Properties.toString form, the same form exec built from
            // -p, e.g. {Command=/bin/x} on both sides.
            if ((argString != null) || (caller_args != null)) {
                if ((argString == null) || (caller_args == null)) return 1;
                if (!argString.equals(caller_args)) return 1;
            }
            String servername = ((ToolNode)Node).getServerName();
            if (servername != null) {
                servername = servername.trim();
                if (servername.length() <= 0) servername = null;
            }
            if (servername != null) {
                servername = servername.trim();
                if (servername.length() <= 0) servername = null;
            }
            // A blank stored server name counts as none, so such a tool matches a call made
            // without -s.
            if ((servername != null) || (ServerNM != null)) {
                if ((servername == null) || (ServerNM == null)) return 1;
                if (!servername.equals(ServerNM)) return 1;
            }
            int serverport = ((ToolNode)Node).getServerPort();
            // -1 means no port; a tool with port 898 against a caller without a port, or the
            // reverse, is not a match.
            if ((serverport != -1) || (ServerPort != -1)) {
                if ((serverport == -1) || (ServerPort == -1)) return 1;
                if (serverport != ServerPort) return 1;
            }
            ToolFound = true;
        }
        if (ToolFound) {
            // Any operation other than check is a delete.
            if (operation.equals("check")) {
                setExecStatus(0);
                //The Tool Exists
                throw new Exception("");
            } else {
                // The node is detached from the in-memory tree, and the whole configuration, not
                // just the changed part, is written over OutputFile.
                Node.removeFromParent();
                //Flush To outputstream
                PrintStream ps = System.out;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(OutputFile);
                    localConfig.write(fos);
                } catch (Exception gex) {
                    // A write failure records status 1, and the throw skips the setExecStatus(0)
                    // below.
                    setExecStatus(1);
                    throw gex;
                } finally {
                    if (fos != null) fos.close();
                }
                //Delete Successful
                setExecStatus(0);
                // Success is signalled by throwing, which unwinds every recursive level and the
                // caller's loops.
                throw new Exception("");
            }
        } else {
            // With a folder given, the caller already iterates that folder's children, so no
            // recursion happens here.
            if (ScopeOfTool == null) {
                try {
                    Enumeration RecurColons = Node.children();
                    while (RecurColons.hasMoreElements()) {
                        VBaseNode RecurChildNode = (VBaseNode) RecurColons.nextElement();
                        checkLegacyChildNode(RecurChildNode,clsName,args,
                                ScopeOfTool,ServerNM,ServerPort,operation,OutputFile,localConfig);
                    }
                    return 1;
                } catch (Exception r) {
                    // A match deeper down arrives here with its status already recorded, so this
                    // setExecStatus(1) does not change it.
                    setExecStatus(1);
                    throw r;
                }
            } else {
                return 1;
            }
        }
    }//checkLegacyChildNode
    
    
    /**
     * Returns the FolderNode whose path equals ScopeOfTool, descending only through folders whose
     * path is a prefix of it, or null. Candidate paths are folderName plus the node name plus a
     * slash; for /A/B/, folder A gives /A/, a prefix, so folderName becomes /A/, and its child B
     * gives /A/B/, an exact match.
     */
    protected VBaseNode getFolderNode(VBaseNode Node, String ScopeOfTool) throws Exception {
        String foldername = null;
        if(Node instanceof FolderNode && Node.getName() != null) {
            foldername = folderName + Node.getName() + "/";
            if (ScopeOfTool.startsWith(foldername)) {
                // On an exact match folderName is left at the parent prefix; it is extended only
                // when descending further.
                if (ScopeOfTool.equals(foldername)) {
                    return Node;
                } else {
                    folderName = foldername;
                }
            } else {
                // A folder off the path stops the descent in this branch.
                return null;
            }
            try {
                VBaseNode folderNode = null;
                Enumeration Colons = Node.children();
                while (Colons.hasMoreElements()) {
                    VBaseNode ChildNode = (VBaseNode) Colons.nextElement();
                    // Children without a name are skipped before recursion.
                    if (ChildNode.getName() != null) {
                        folderNode = getFolderNode(ChildNode,ScopeOfTool);
                        if( folderNode != null)
                            break;
                    }
                }
                return folderNode;
            } catch (Exception e) {
                setExecStatus(1);
                throw e;
            }
        }
        // Non-folder and unnamed nodes are never returned.
        return null;
    }
    
    /**
      * Retrieves the Folder for the given Node else returns null
      *
      */
    protected VBaseNode findFolderNode(VBaseNode Node, String ScopeOfTool) throws Exception {
        // The same prefix walk as getFolderNode, used by the tool searches; here folderName is
        // extended before the equality test, so on a hit it equals the found path, and unnamed
        // children go to the recursion, which returns null for them.
        String foldername = null;
        if(Node instanceof FolderNode && Node.getName() != null) {
            foldername = folderName + Node.getName() + "/";
            if (ScopeOfTool.startsWith(foldername)) {
                folderName = foldername;
                if (ScopeOfTool.equals(folderName)) {
                    return Node;
                } else {
                    try {
                        VBaseNode folderNode = null;
                        Enumeration Colons = Node.children();
                        while (Colons.hasMoreElements()) {
                            VBaseNode ChildNode = (VBaseNode) Colons.nextElement();
                            folderNode = findFolderNode(ChildNode,ScopeOfTool);
                            if( folderNode != null)
                                break;
                        }
                        return folderNode;
                    } catch (Exception e) {
                        setExecStatus(1);
                        throw e;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Acts on a node already located by getFolderNode: any FolderNode counts as the match, so
     * check reports 0 and any other operation deletes it and writes the configuration, both by
     * throwing. A non-folder returns 1, recursing into its children only when ScopeOfTool is null,
     * and checkFolder passes a non-null path.
     */
    protected int checkFolderChildNode(VBaseNode Node,String operation,String
            OutputFile, VBaseConfiguration localConfig, String ScopeOfTool,String nedname) throws Exception {
        boolean ToolFound = false;
        if(Node == null) return 1;
        
        if (Node instanceof FolderNode) {
            ToolFound = true;
        }
        if (ToolFound) {
            if (operation.equals("check")) {
                setExecStatus(0);
                throw new Exception("");
            } else {
                Node.removeFromParent();
                //Flush To outputstream
                PrintStream ps = System.out;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(OutputFile);
                    localConfig.write(fos);
                } catch (Exception gex) {
                    setExecStatus(1);
                    throw gex;
                } finally {
                    if (fos != null) fos.close();
                }
                //Delete Successful
                setExecStatus(0);
                throw new Exception("");
            }
        } else {
            if (ScopeOfTool == null) {
                try {
                    Enumeration RecurColons = Node.children();
                    while (RecurColons.hasMoreElements()) {
                        VBaseNode RecurChildNode = (VBaseNode) RecurColons.nextElement();
                        checkFolderChildNode(RecurChildNode,operation,
                                OutputFile,localConfig,ScopeOfTool,nedname);
                    }
                    return 1;
                } catch (Exception r) {
                    setExecStatus(1);
                    throw r;
                }
            } else {
                return 1;
            }
        }
    }//checkFolderChildNode
    
    /**
     * Matches a ToolNode on class name, scope, trimmed server name, port and parameters, with null
     * on both sides counting as equal. A match reports 0 by throwing, deleting first unless the
     * operation is check; a miss returns 1 and recurses into children only when ScopeOfTool is
     * null.
     */
    protected int checkViperChildNode(VBaseNode Node, String clsName, String scope,
            String server, String app_args,
            String operation, String OutputFile, VBaseConfiguration localConfig,
            int serverPort,String ScopeOfTool) throws Exception {
        String tool_classname = null;
        String tool_scope = null;
        boolean ToolFound = false;
        String caller_args = app_args;
        
        if(Node == null) return 1;
        if (Node instanceof ToolNode) {
            tool_classname = ((ToolNode)Node).getClassName();
            if (!tool_classname.equals(clsName)) return 1;
            tool_scope = ((ToolNode)Node).getScope();
            // A stored scope starting with file:/ is treated as no scope, so such a tool matches
            // only a call made without -S.
            if (tool_scope != null && tool_scope.startsWith("file:/")){
                tool_scope = null;
            }
            if ((scope != null) || (tool_scope != null)) {
                if ((scope == null) || (tool_scope == null)) return 1;
                if (!scope.equals(tool_scope)) return 1;
            }
            String servername = ((ToolNode)Node).getServerName();
            if (servername != null) {
                servername = servername.trim();
                if (servername.length() <= 0) servername = null;
            }
            if ((servername != null) || (server != null)) {
                if ((servername == null) || (server == null)) return 1;
                if (!servername.equals(server)) return 1;
            }
            int serverport = ((ToolNode)Node).getServerPort();
            if ((serverport != -1) || (serverPort != -1)) {
                if ((serverport == -1) || (serverPort == -1)) return 1;
                if (serverport != serverPort) return 1;
            }
            Properties params = ((ToolNode)Node).getParameters();
            if ((params != null) || (caller_args != null)) {
                if ((params == null) || (caller_args == null)) return 1;
                // Parameters compare as Properties.toString text against the string exec built
                // from -p.
                if (!params.toString().equals(caller_args)) return 1;
            }
            ToolFound = true;
        }
        if (ToolFound) {
            if (operation.equals("check")) {
                setExecStatus(0);
                //The Tool Exists
                throw new Exception("");
            } else {
                Node.removeFromParent();
                //Flush To outputstream
                PrintStream ps = System.out;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(OutputFile);
                    localConfig.write(fos);
                } catch (Exception gex) {
                    setExecStatus(1);
                    throw gex;
                } finally {
                    if (fos != null) fos.close();
                }
                //Delete Successful
                setExecStatus(0);
                throw new Exception("");
            }
        } else {
            // Without a folder every descendant is tried; the first match throws and stops the
            // walk.
            if (ScopeOfTool == null) {
                try {
                    Enumeration RecurColons = Node.children();
                    while (RecurColons.hasMoreElements()) {
                        VBaseNode RecurChildNode = (VBaseNode) RecurColons.nextElement();
                        checkViperChildNode(RecurChildNode,clsName,scope,
                                server,app_args,
                                operation,OutputFile,localConfig,serverPort,ScopeOfTool);
                    }
                    return 1;
                } catch (Exception r) {
                    setExecStatus(1);
                    throw r;
                }
            } else {
                return 1;
            }
        }
    } //checkViperChildNode
    
    protected int checkTbxUrlChildNode(VBaseNode Node, String urlname,
            String operation, String OutputFile,
            VBaseConfiguration localConfig,String ScopeOfTool) throws Exception {
        String url = null;
        boolean ToolFound = false;
        if(Node == null) return 1;
        if (Node instanceof ToolBoxURLNode) {
            url = ((ToolBoxURLNode)Node).getURL().toString();
            if (url != null) url = url.trim();
            // Two nulls count as a match, one null as a miss.
            if ((urlname == null) && (url == null)) {
                ToolFound = true;
            } else {
                if ((urlname == null) || (url == null)) return 1;
                if (!urlname.equals(url)) return 1;
                ToolFound = true;
            }
        }
        if (ToolFound) {
            if (operation.equals("check")) {
                setExecStatus(0);
                throw new Exception("");
            } else {
                // Deletion detaches the node and then writes the whole configuration to
                // OutputFile.
                Node.removeFromParent();
                //Flush To outputstream
                PrintStream ps = System.out;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(OutputFile);
                    localConfig.write(fos);
                } catch (Exception gex) {
                    setExecStatus(1);
                    throw gex;
                } finally {
                    if (fos != null) fos.close();
                }
                //Delete Successful
                setExecStatus(0);
                throw new Exception("");
            }
        } else {
            if (ScopeOfTool == null) {
                try {
                    Enumeration RecurColons = Node.children();
                    while (RecurColons.hasMoreElements()) {
                        VBaseNode RecurChildNode = (VBaseNode) RecurColons.nextElement();
                        checkTbxUrlChildNode(RecurChildNode,urlname,operation,
                                OutputFile,localConfig,ScopeOfTool);
                    }
                    return 1;
                } catch (Exception r) {
                    setExecStatus(1);
                    throw r;
                }
            } else {
                return 1;
            }
        }
    } //checkTbxUrlChildnode
    
}
