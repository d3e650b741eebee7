/*
 * Lets a user choose which commands a right permits: the left tree holds denied commands grouped
 * by directory, the right tree holds permitted ones, and the SelPanel moves nodes between them.
 * Each directory or command node carries an ExecAttrObj on its Pathname or CommandDef user object.
 * A listener on the source tree model attaches a default attribute when a node leaves the source
 * tree and clears it when the node comes back. loadRight rebuilds both trees from a RightObj's
 * "cmd" entries, the security attribute dialog edits the attribute of the selected permitted node,
 * and updateRightCmdProps collects the attributes back into the RightObj. The constructor must
 * build the GUI, fill the source tree and only then attach the listeners, because the listeners
 * need the source model.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.DblTreeNode;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelPanel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ExecAttrObj;
import com.sun.admin.usermgr.common.RightObj;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Shared selection state (selectDstNode, selectDstNodeString, selectExecAttr, isCmd) is written by
 * handleDstNodeSelect and read by setSecurityAttributes and updateCmdExecAttr, so the dialog
 * always acts on the most recently selected permitted node.
 */
public class RightCmdProps extends UMgrPropsPanel {

    // CONSTANTS
    public static final String type = "cmd";

    /**
     * Assigned in the constructor before createGui runs, because the tree renderers built there
     * receive it.
     */
    private RightCmdProps rightCmdProps;    //ref to this object
    private GenInfoPanel	infoPanel;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private String rightName;
    private String policy;
    /**
     * Static, so constructing another instance replaces the panel that every instance's methods
     * refer to.
     */
    public static  SelPanel commandsBox;

    private JButton		addDirectoryBtn;
    private JButton		setSecurityAttrBtn;
    private JButton		findBtn;
    private JTextField  findField;
    private String      findString;

    /**
     * The models and roots are set in loadCommandTree; srcModel must be non-null before
     * setTreeListeners registers on it.
     */
    private DefaultTreeModel srcModel;
    private DefaultTreeModel dstModel;
    private DblTreeNode srcRoot;
    private DblTreeNode dstRoot;
    /**
     * True when the selected permitted node holds a CommandDef (a command or the root), false for
     * a directory; setSecurityAttributes uses it to pick the cast.
     */
    private boolean isCmd;
    private ActionString actionString;
    /**
     * Null whenever no attribute dialog is open; updateCmdAttrDlg and disposeCmdAttrDlg test this
     * before touching it.
     */
    private RightCmdAttrDlg cmdAttrDlg = null;
    private DblTreeNode selectDstNode;
    private String selectDstNodeString;
    private ExecAttrObj selectExecAttr;
    /**
     * Set by loadRight; when true, updateRightCmdProps stamps the right's name onto every
     * collected entry.
     */
    private boolean isNew;
    /**
     * The "*" entry, meaning every command, kept as the user object of the permitted tree's root.
     */
    private ExecAttrObj rootExecAttr;
    // save the di_type equal to profile not cmd
    private ArrayList saveDiffTypeExecAttrs = new ArrayList();

    /**
     * Builds the panel for one application instance; a right is shown only after a later loadRight
     * call.
     */
    public RightCmdProps(VUserMgr theApp, GenInfoPanel infoPanel) {
        super();
        this.infoPanel = infoPanel;
        this.theApp = theApp;
        // The bundle has to be set before createGui, which reads button labels and tree titles
        // from it.
        bundle = theApp.getResourceBundle();

        policy = theApp.getApplicationContext().getExecPolicy();
        rightCmdProps = this;
        createGui();
        // The same empty vector is handed to every help listener created here.
        Vector sections = new Vector(40);
        //SET HELP INFO
        addDirectoryBtn.addFocusListener(
            new UMgrContextHelpListener(theApp, sections, infoPanel, "rtprop_cmds_dir"));
        setSecurityAttrBtn.addFocusListener(
            new UMgrContextHelpListener(theApp, sections, infoPanel, "rtprop_cmds_attrib"));
        findField.addFocusListener(
            new UMgrContextHelpListener(theApp, sections, infoPanel, "rtprop_cmds_path"));
        findBtn.addFocusListener(
            new UMgrContextHelpListener(theApp, sections, infoPanel, "rtprop_cmds_find"));
        // ACCESSIBILITY PROPERTIES
        focusListener =
            new UMgrContextHelpListener(theApp, sections, infoPanel,
            "rtprop_cmds");
        new HelpLoaderThread(this).start();
        // Loading first and listening second means the insertions of the preset directories never
        // reach removeExecAttr, and setTreeListeners finds srcModel already assigned.
        loadCommandTree();
        setTreeListeners();
        setBtnListeners();
    }

    /**
     * Resets the trees, then places each "cmd" entry of the right into the permitted tree, keeping
     * entries of any other type aside untouched.
     */
    public void loadRight(RightObj rightObj, boolean isNew) {
        // A fresh list on each load keeps the previous right's other-type entries from carrying
        // over into getDiffTypeExecAttrs.
        saveDiffTypeExecAttrs = new ArrayList();
        ArrayList execObjs = new ArrayList();
        this.isNew = isNew;
        rightName = rightObj.getRightName();
        if (!this.isNew) {
            try {
                // Entries already cached on the RightObj are reused; otherwise they are read once
                // through the user manager and stored back on the RightObj so the next load skips
                // the read.
                if (rightObj.getExecAttrs() != null) {
                    execObjs = rightObj.getExecAttrs();
                }
                else {
                    ExecAttrObj[] execAttrObjs =
                        theApp.getUserMgr().readExecAttrs(rightName, null, policy);

                    if (execAttrObjs != null) {
                        for (int i = 0; i < execAttrObjs.length; i++) {
                            execObjs.add(execAttrObjs[i]);
                        }
                    }
                    rightObj.setExecAttrs(execObjs);
                }
            } catch(AdminException e) {
                // After a read failure execObjs stays empty, so the loop below adds nothing and
                // every command is shown as denied.
                theApp.reportErrorException(e);
            }
        }
        //create new
        commandsBox.resetAll();
        // A new right starts with nothing permitted.
        if (isNew ||(execObjs==null)) {
            commandsBox.setInitSelection();
            return;
        }

        // execObj array consists of cmds, each of which has the
        // UNIQUE NAME
        // the cmd being added to the dest tree must also have
        // the unique name
        String execAttrType;
        for (int i = 0; i < execObjs.size(); i++) {
            ExecAttrObj execObj = (ExecAttrObj)execObjs.get(i);
            execAttrType = execObj.getType();
            // Entries whose type is not "cmd" cannot be shown in the trees; they are only stored
            // for getDiffTypeExecAttrs.
            if (!execAttrType.equals(type)) {
                saveDiffTypeExecAttrs.add(execObj);
                continue; // if the type is profile, just save it to a list

            }
            String cmdFullName = execObj.getId();
            // if the root node is equal to EVERY COMMAND, then
            // initialize the dst tree with the root node
            if (cmdFullName.equals("*")) {

                rootExecAttr = (ExecAttrObj) execObj.clone();
                CommandDef cmd1 =(CommandDef)dstRoot.getUserObject();
                cmd1.setExecAttr(rootExecAttr);
                commandsBox.moveAll(commandsBox.srcTree, commandsBox.dstTree);
                break;

            }
            else {
                // figure out the {path} and the
                // {cmdName} from the unique name
                String path = "";
                String cmdName = "";
                // The id is split at its last slash, e.g. "/usr/bin/ls" has its last slash at
                // index 8, giving path "/usr/bin" and cmdName "ls". An id with no slash leaves
                // both strings empty.
                int cmdNameIdx = cmdFullName.length();
                int lastSlashIdx = cmdFullName.lastIndexOf("/");
                if(lastSlashIdx > - 1) {
                    path = cmdFullName.substring(0,lastSlashIdx);
                    cmdName = cmdFullName.substring(lastSlashIdx+1,cmdNameIdx);
                }
                if (cmdName.equals("*")) {
                    movePathToDstTree(path, execObj);
                }
                else {
                    moveCommandToDstTree(path, cmdName, execObj);
                }
            }
        }

        commandsBox.setInitSelection();
    }

    /**
     * Lays out the SelPanel above a button panel: the directory and attribute buttons form the
     * first row, and the find field with its button forms the second.
     */
    private void createGui() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        setLayout(gbl);

        // INITIALIZE COMMANDS BOX
        commandsBox = new SelPanel(
            ResourceStrings.getString(bundle, "right_command_denied"),
            ResourceStrings.getString(bundle, "right_command_permitted")
        );
        // Both trees use the same renderer class, each instance given this panel.
        commandsBox.srcTree.setCellRenderer(new CommandsMethodRenderer(rightCmdProps));
        commandsBox.dstTree.setCellRenderer(new CommandsMethodRenderer(rightCmdProps));
        // CREATE BUTTON PANEL
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(gbl);

        addDirectoryBtn = new JButton();
        setUpButton(addDirectoryBtn, "right_add_directory");
        addDirectoryBtn.setEnabled(true);

        setSecurityAttrBtn = new JButton();
        setUpButton(setSecurityAttrBtn, "right_set_security_attr");
        // Stays disabled until a node in the permitted tree is selected; handleDstNodeSelect
        // enables it and handleSrcNodeSelect disables it again.
        setSecurityAttrBtn.setEnabled(false);

        findBtn = new JButton();
        setUpButton(findBtn, "right_find");
        findBtn.setEnabled(true);

        findField = new JTextField(40);
        findField.setMinimumSize(findField.getPreferredSize());
        findField.setEnabled(true);
        // Pressing Enter only records the text; the find button reads the field again itself.
        findField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                findString = findField.getText();
            }
        });

        Constraints.constrain(buttonPanel, addDirectoryBtn,
                      0, 0, 1, 1, GridBagConstraints.NONE,
                      GridBagConstraints.WEST,
                      0, 0,
                      0, 10, 10, 0);

        Constraints.constrain(buttonPanel, setSecurityAttrBtn,
                      2, 0, 1, 1, GridBagConstraints.NONE,
                      GridBagConstraints.EAST,
                      0, 0,
                      0, 0, 10, 10);

        // The find field spans the first two columns and is the only button-panel component given
        // horizontal weight, so it takes the extra width.
        Constraints.constrain(buttonPanel, findField,
                      0, 1, 2, 1, GridBagConstraints.HORIZONTAL,
                      GridBagConstraints.WEST,
                      1, 0,
                      0, 10, 10, 0);

        Constraints.constrain(buttonPanel, findBtn,
                      2, 1, 1, 1, GridBagConstraints.NONE,
                      GridBagConstraints.WEST,
                      0, 0,
                      0, 0, 10, 10);

        //ADD PANELS TO MAIN RIGHTS PANEL
        Constraints.constrain(this, commandsBox,
                      0, 0, 1, 1, GridBagConstraints.BOTH,
                      GridBagConstraints.NORTH,
                      1, 1,
                      10, 10, 0, 0);

        Constraints.constrain(this, buttonPanel,
                      0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
                      GridBagConstraints.SOUTH,
                      0, 0,
                      10, 10, 0, 0);
    }

    /**
     * Fills the denied tree from the two preset directories, one directory node per path with one
     * leaf per executable, and gives the permitted root its "all commands" definition.
     */
    private void loadCommandTree() {
        // GET ROOTS -- ATM FROM PRESET ARRAY ...
        String[] rootPaths = {"/usr/bin","/usr/sbin"} ;
        srcModel = (DefaultTreeModel)commandsBox.srcTree.getModel();
        srcRoot = (DblTreeNode) srcModel.getRoot();
        dstModel = (DefaultTreeModel)commandsBox.dstTree.getModel();
        dstRoot = (DblTreeNode) dstModel.getRoot();
        // rightName is still unassigned when the constructor calls this, so the root entry's
        // profile name is filled in later by setProfName in updateRightCmdProps.
        rootExecAttr = new ExecAttrObj(rightName);
        rootExecAttr.setPolicy(policy);
        rootExecAttr.setType(type);
        rootExecAttr.setId("*");
        CommandDef cmd1 =
                new CommandDef(
                    ResourceStrings.getString(bundle, "all_cmds"));
        cmd1.path ="";
        cmd1.setExecAttr(rootExecAttr);
        dstRoot.setUserObject(cmd1);
        DblTreeNode paths[] = new DblTreeNode[rootPaths.length];
        Pathname paths1[] = new Pathname[rootPaths.length];
        // INITIALIZE SRC TREE
        for (int j = 0; j < rootPaths.length; j++) {
            paths1[j] = new Pathname(rootPaths[j]);
            paths1[j].description ="a new path";
            paths[j] = new DblTreeNode(paths1[j]);
            String executables[]= null;
            try {
                // A failed listing is treated as an empty directory, and an empty directory is not
                // added to the tree.
                executables = theApp.getUserMgr().getExecutables(rootPaths[j]);
            } catch (Exception e) {
                e.printStackTrace();
                executables = new String[0];
            }

            DblTreeNode leafs[] = new DblTreeNode[executables.length];
            CommandDef cmds[]= new CommandDef[executables.length];
            for(int k =0; k < executables.length; k++) {
                cmds[k] = new CommandDef(executables[k]);
                cmds[k].description = executables[k]+" man page";
                cmds[k].path = rootPaths[j];
                leafs[k] = new DblTreeNode(cmds[k]);
                paths[j].add(leafs[k]);

            }
            if (executables.length > 0) {
                // Going through the model, not the node, notifies the tree view; the directory is
                // then expanded so its commands are visible.
                srcModel.insertNodeInto(paths[j], srcRoot, j);
                TreePath opath= new TreePath(paths[j].getPath());
                commandsBox.srcTree.scrollPathToVisible(opath);
                commandsBox.srcTree.expandPath(opath);
            }
        }
        commandsBox.setInitSelection();
    }

    /**
     * Selection listeners route to the handlers below. The model listener infers moves from the
     * source side, since a node the SelPanel moves appears as an insertion into or removal from
     * srcModel.
     */
    private void setTreeListeners() {
        commandsBox.dstTree.addTreeSelectionListener(
            new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent tse) {
                    handleDstNodeSelect(tse);
                }
            });

        commandsBox.srcTree.addTreeSelectionListener(
            new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent tse) {
                    handleSrcNodeSelect(tse);
                }
            });

        // If the SRC tree model changes it is an indication that a command/dir has been
        // added/removed from the DST model
        srcModel.addTreeModelListener(
                new TreeModelListener() {
                        public void treeNodesInserted( TreeModelEvent tme) {
                        // an add to src corresponds to a remove from dst
                        removeExecAttr(tme);
                    }

                        public void treeNodesRemoved( TreeModelEvent tme) {
                        // an remove from src corresponds to a add to dst
                        addExecAttr(tme);
                    }
                        // Structure and content changes carry no move, so they are ignored.
                        public void treeStructureChanged( TreeModelEvent tme) {
                    }
                        public void treeNodesChanged( TreeModelEvent tme) {}
        });


    }

    /**
     * Wires the three buttons to addDirectory, setSecurityAttributes and the inline search.
     */
    private void setBtnListeners() {
        addDirectoryBtn.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ale) {
                    addDirectory();
                }
            }
        );
        setSecurityAttrBtn.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ale) {
                    setSecurityAttributes();
                }
            }
        );
        // Highlighted text takes precedence over the whole field, so a user can search for part of
        // what is typed.
        findBtn.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ale) {

                    //check if some text has been highlighted
                    findString = findField.getSelectedText();
                    if(findString == null) {
                        findString = findField.getText();
                    }
                    boolean nodeFound = commandsBox.findNode(findString);
                    if(nodeFound == false) {
                        // A miss only beeps; the field is left as it was.
                        Toolkit.getDefaultToolkit().beep();

                    }
                    else {
                        //keep track where the node was found
                        int foundAtIdx = findField.getText().indexOf(findString);

                        //highlight the same text in the textfield
                        findField.setSelectionStart(foundAtIdx);
                        findField.setSelectionEnd(foundAtIdx + findString.length());
                    }
                }
            }
        );
    }

    /**
     * Moves a whole directory to the permitted tree with execObj as its attribute, creating the
     * directory branch from a fresh listing when the denied tree has no node for it.
     */
    private void movePathToDstTree(String path, ExecAttrObj execObj) {
        // move the requested directory to the dst tree

        Enumeration children = srcRoot.children();
        int idx = 0;
        // Top-level directory nodes are kept in ascending name order, so the scan stops at the
        // first name greater than the path; idx then holds the sorted insertion position.
        while (children.hasMoreElements()) {
            DblTreeNode pathNode = (DblTreeNode)children.nextElement();
            int comp = path.compareTo(pathNode.toString());

            if (comp == 0) {
                // found corresponding path node in the src tree
                // merge corresponding paths
                Pathname pathName = (Pathname)pathNode.getUserObject();
                // The attribute is attached before the move, and addExecAttr only creates a
                // default when a node has none, so the loaded entry survives. The entry object
                // itself is attached here, not a clone.
                pathName.setExecAttr(execObj);
                commandsBox.moveBranch(commandsBox.srcTree, commandsBox.dstTree, pathNode, true, false);
                return;

            }
            else if (comp < 0) {
                // need to insert this path node at idx
                break;

            }
            else {
                idx++;
            }
        }
        String executables[]= null;
        try {
            executables = theApp.getUserMgr().getExecutables(path);
        } catch (Exception e) {
            e.printStackTrace();
            executables = new String[0];
        }

        // A directory with no executables, or one whose listing failed, is skipped, so that entry
        // is not shown anywhere.
        if (executables.length == 0) {
            return;
        }
        Pathname pathName = new Pathname(path);
        DblTreeNode pathNode = new DblTreeNode(pathName);
        CommandDef cmds[]= new CommandDef[executables.length];
        for(int k =0; k < executables.length; k++) {
            DblTreeNode cmdNode;
            cmds[k] = new CommandDef(executables[k]);
            cmds[k].description = executables[k]+" man page";
            cmds[k].path = path;
            cmdNode = new DblTreeNode(cmds[k]);
            pathNode.add(cmdNode);
        }
        srcModel.insertNodeInto(pathNode, srcRoot, idx);
        pathName.setExecAttr(execObj);
        commandsBox.moveBranch(commandsBox.srcTree, commandsBox.dstTree, pathNode, true, false);
    }

    /**
     * Permits one command under its directory, covering three cases: the directory and command
     * already exist in the denied tree, only the directory exists, or neither does. In every case
     * a clone of execObj, with its id rebuilt as path + "/" + cmd, is attached before the leaf is
     * moved.
     */
    private void moveCommandToDstTree(String path, String cmd, ExecAttrObj execObj) {
        Enumeration children = srcRoot.children();
        int idx = 0;
        // Rebuilding the id gives "/usr/bin/ls" back for path "/usr/bin" and cmd "ls"; an entry
        // that had no slash arrives with both empty and ends up with id "/".
        String execAttrFullName = path.concat("/");
        while (children.hasMoreElements()) {
            DblTreeNode pathNode = (DblTreeNode)children.nextElement();
            int comp = pathNode.toString().compareTo(path);

            if (comp == 0) {
                Enumeration leafs = pathNode.children();
                int idx1 = 0;
                while (leafs.hasMoreElements()) {
                    DblTreeNode cmdNode = (DblTreeNode)leafs.nextElement();
                    // Commands within a directory are also scanned in ascending order, so idx1
                    // ends at the sorted slot for a missing command.
                    comp = cmdNode.toString().compareTo(cmd);

                    if (comp == 0) {
                        CommandDef cmdName = (CommandDef)(cmdNode.getUserObject());
                        execAttrFullName = execAttrFullName.concat(cmd);
                        ExecAttrObj execAttr = (ExecAttrObj)execObj.clone();
                        execAttr.setId(execAttrFullName);
                        cmdName.setExecAttr(execAttr);
                        commandsBox.initLeaf(commandsBox.srcTree, commandsBox.dstTree, cmdNode);
                        return;
                    }
                    else if (comp > 0) {
                        // need to insert this handler at idx
                        break;

                    }
                    else {
                        idx1++;
                    }

                }
                // did not find command in path ==> insert a new handler at idx
                CommandDef cmds= new CommandDef(cmd);
                cmds.description = cmd+" man page";
                cmds.path = path;
                DblTreeNode cmdNode = new DblTreeNode(cmds);
                srcModel.insertNodeInto(cmdNode, pathNode, idx1);
                execAttrFullName = execAttrFullName.concat(cmd);
                CommandDef cmdName = (CommandDef)(cmdNode.getUserObject());
                ExecAttrObj execAttr = (ExecAttrObj)execObj.clone();
                execAttr.setId(execAttrFullName);
                cmdName.setExecAttr(execAttr);
                commandsBox.initLeaf(commandsBox.srcTree, commandsBox.dstTree, cmdNode);
                return;
            }
            else if (comp >0) {
                // need to insert set of handlers for path
                // target path
                break;
            }
            else {
                idx++;

            }
        }
        // did not find command in path
        // must insert set of handlers for path
        String executables[]= null;
        try {
            executables = theApp.getUserMgr().getExecutables(path);
        } catch (Exception e) {
            e.printStackTrace();
            executables = new String[0];
        }

        Pathname pathName = new Pathname(path);
        DblTreeNode pathNode = new DblTreeNode(pathName);
        DblTreeNode cmdNode;
        DblTreeNode targetCmdNode = null;
        for(int k =0; k < executables.length; k++) {
            CommandDef cmds = new CommandDef(executables[k]);
            cmds.description = executables[k]+" man page";
            cmds.path = path;
            cmdNode = new DblTreeNode(cmds);
            if (executables[k].equals(cmd)) {
                // command to be moved
                targetCmdNode = cmdNode;
            }
            pathNode.add(cmdNode);
        }
        // command to be moved might not match the name used to install handlers
        // so create it explicitly
        if (targetCmdNode == null) {
            CommandDef cmds = new CommandDef(cmd);
            cmds.description = cmd+" man page";
            cmds.path = path;
            targetCmdNode = new DblTreeNode(cmds);
            // A command absent from the listing is appended after the listed ones, not in sorted
            // position.
            pathNode.add(targetCmdNode);
        }
        srcModel.insertNodeInto(pathNode, srcRoot, idx);

        if (targetCmdNode != null) {
            execAttrFullName = execAttrFullName.concat(cmd);
            CommandDef cmdName = (CommandDef)(targetCmdNode.getUserObject());
            ExecAttrObj execAttr = (ExecAttrObj)execObj.clone();
            execAttr.setId(execAttrFullName);
            cmdName.setExecAttr(execAttr);
            commandsBox.initLeaf(commandsBox.srcTree, commandsBox.dstTree, targetCmdNode);
        }
    }

    /**
     * Adds a directory chosen by the user to the denied tree at its sorted position; empty,
     * unreadable or duplicate directories are reported only on standard output and otherwise
     * ignored.
     */
    public void addPathToSrcTree(String path){
        Enumeration children ;
        int idx = 0;
        String executables[]= null;
        try {
            executables = theApp.getUserMgr().getExecutables(path);
        } catch (Exception e) {
            e.printStackTrace();
            executables = new String[0];
        }

        if (executables.length == 0) {
            // notify the user that the dir has no commands
            System.out.println("Specified directory has no commands");
            return;
        }
        // Only the denied tree's top level is checked, so a directory whose branch currently sits
        // in the permitted tree is not matched here.
        children = srcRoot.children();
        while (children.hasMoreElements()) {
            // if a path node having the same name is
            // already present in this level, then
            // ignore silently
            DblTreeNode n = (DblTreeNode)children.nextElement();
            int comp = n.toString().compareTo(path);
            if (comp == 0) {
                //notify the user about this
                System.out.println("Directory already exists");
                return;
            }
            else if (comp < 0) {
                // Names that sort before the new path push the insertion point one further, e.g.
                // adding "/opt/bin" before "/usr/bin" stops at index 0.
                idx++;

            }
            else {
                // need to insert this path at idx
                break;
            }
        }

        Pathname pathName = new Pathname(path);
        DblTreeNode pathNode = new DblTreeNode(pathName);
        CommandDef cmds[]= new CommandDef[executables.length];
        for(int k =0; k < executables.length; k++) {
            DblTreeNode cmdNode;
            cmds[k] = new CommandDef(executables[k]);
            cmds[k].description = executables[k]+" man page";
            cmds[k].path = path;
            cmdNode = new DblTreeNode(cmds[k]);
            pathNode.add(cmdNode);
        }
        srcModel.insertNodeInto(pathNode, srcRoot, idx);
    }

    /**
     * A node inserted into the denied tree has been taken back from the permitted side, so its
     * attribute is dropped. Only the first child in the event is read, on the premise that a move
     * carries one node.
     */
    private void removeExecAttr(TreeModelEvent tme) {
        // whenever a path from dst ie. selected
        // Since only one node can be selected at a time and a path can't
        // be split their will never be more than 1 node in the event as well
        Object children[] = tme.getChildren();
        DblTreeNode node = (DblTreeNode)children[0];

        if (node.getUserObject() instanceof Pathname) {
            Pathname pathName = (Pathname)node.getUserObject();

            // For a directory only the directory's own attribute is cleared here.
            pathName.setExecAttr(null);
        }
        else { // command node

            CommandDef cmdName = (CommandDef)(node.getUserObject());
            cmdName.setExecAttr(null);
        }
    }
    /**
     * A node removed from the denied tree has been permitted, so it gets a default "cmd" attribute
     * unless it already carries one, as nodes placed by loadRight do.
     */
    private void addExecAttr(TreeModelEvent tme) {
        // whenever a path is inserted to dst ie. unselected
        // Since only one node can be inserted at a time and a path can't
        // be split their will never be more than 1 node in the event as well.
        Object children[] = tme.getChildren();
        DblTreeNode node = (DblTreeNode)children[0];
        String path = node.toString();

        if (node.getUserObject() instanceof Pathname) {
            Pathname pathName = (Pathname)node.getUserObject();

            if (pathName.getExecAttr() == null) {
                ExecAttrObj execAttr = new ExecAttrObj(rightName);
                execAttr.setPolicy(policy);
                execAttr.setType(type);
                path = path.concat("/*");
                execAttr.setId(path);
                pathName.setExecAttr(execAttr);
            }
        }
        else { // command node

            CommandDef cmdName = (CommandDef)(node.getUserObject());

            if (cmdName.getExecAttr() == null) {
                // A command's id joins its stored path and its name, e.g. "ls" under "/usr/sbin"
                // becomes "/usr/sbin/ls".
                String execAttrFullName = cmdName.path.concat("/");
                execAttrFullName = execAttrFullName.concat(path);
                ExecAttrObj execAttr = new ExecAttrObj(rightName);
                execAttr.setPolicy(policy);
                execAttr.setType(type);
                execAttr.setId(execAttrFullName);
                cmdName.setExecAttr(execAttr);
            }
        }

    }

    /**
     * The depth of the selection tells the node kind: three components are root, directory and
     * command; two are root and directory; anything else is treated as the root's "all commands"
     * definition. Each case records the node and its attribute and refreshes an open dialog.
     */
    private void handleDstNodeSelect(TreeSelectionEvent tse) {
        TreePath selected = commandsBox.dstTree.getSelectionPath();
        if (selected != null) {
            DblTreeNode node1 = (DblTreeNode)commandsBox.dstTree.getLastSelectedPathComponent();
            String name = node1.toString();
            findField.setText(name);
            if(selected.getPathCount() == 3) {
                isCmd = true;
                CommandDef cmdName = (CommandDef)(node1.getUserObject());
                selectExecAttr = cmdName.getExecAttr();
                // For a command the dialog shows the full name, e.g. "/usr/bin" and "ls" give
                // "/usr/bin/ls".
                selectDstNodeString = cmdName.path.concat("/").concat(name);

                // save the selected node
                selectDstNode = node1;
                // if user selects the btn "set sec attr"
                setSecurityAttrBtn.setEnabled(true);
                // update the dlg if it has been popped up
                updateCmdAttrDlg(true, selectDstNodeString, selectExecAttr);

            }
            else if(selected.getPathCount() == 2) {
                Pathname pathName = (Pathname)node1.getUserObject();

                selectExecAttr = pathName.getExecAttr();
                // A directory reaching here without an attribute gets a default wildcard entry so
                // the dialog has something to edit.
                if(selectExecAttr == null) {
                    selectExecAttr = new ExecAttrObj(rightName);
                    selectExecAttr.setType(type);
                    selectExecAttr.setPolicy(policy);
                    name = name.concat("/*");
                    selectExecAttr.setId(name);
                    pathName.setExecAttr(selectExecAttr);
                }

                // A directory whose name still appears at the denied tree's top level is treated
                // as excluded: the button is disabled, the directory entry's attributes are
                // cleared and any open dialog is closed. updateRightCmdProps then falls back to
                // the per-command entries for it.
                if(isExcluded(name)) {
                    // pathname that has a lot of files
                    setSecurityAttrBtn.setEnabled(false);
                    // initialize the selectExecAttr for this dir
                    // is of type cmd, so need to clear
                    // the attributes in the execattr set
                    selectExecAttr.clearAttributes();
                    disposeCmdAttrDlg();

                }
                else {
                    isCmd = false;
                    Pathname pathName1 = (Pathname)node1.getUserObject();
                    selectExecAttr = pathName1.getExecAttr();

                    selectDstNodeString = name;

                    // save the selected node
                    selectDstNode = node1;
                    // if user selects the btn "set sec attr"
                    setSecurityAttrBtn.setEnabled(true);
                    // update the dlg if it has been popped up
                    updateCmdAttrDlg(false, selectDstNodeString, selectExecAttr);
                }

            }
            else {
                isCmd = true;
                Object object = node1.getUserObject();
                CommandDef cmdName = (CommandDef)object;
                selectExecAttr = cmdName.getExecAttr();
                selectDstNodeString = name;

                // save the selected node
                selectDstNode = node1;
                // if user selects the btn "set sec attr"
                setSecurityAttrBtn.setEnabled(true);
                // update the dlg if it has been popped up
                updateCmdAttrDlg(true, selectDstNodeString, selectExecAttr);
            }
        }
    }

    /**
     * Does nothing when no dialog is open, so a new selection only refreshes a dialog the user has
     * already opened.
     */
    private void updateCmdAttrDlg(boolean isCmd, String name, ExecAttrObj exec) {

        if (cmdAttrDlg ==null) {
            return;
        }
        cmdAttrDlg.updateDlg(isCmd, name, exec);
    }

    /**
     * Attributes belong only to permitted nodes, so selecting a denied node disables the button
     * and closes any open dialog.
     */
    private void handleSrcNodeSelect(TreeSelectionEvent tse) {
        if (commandsBox.srcTree.getSelectionPath() != null) {
            setSecurityAttrBtn.setEnabled(false);
            disposeCmdAttrDlg();
            DblTreeNode node = (DblTreeNode)commandsBox.srcTree.getLastSelectedPathComponent();
            String name = node.toString();
            findField.setText(name);
        }
    }

    /**
     * Opens the dialog if none is open, then loads it with the selected node's current attribute.
     * The attribute is re-read from the node because updateCmdExecAttr may have replaced it since
     * the selection.
     */
    private void setSecurityAttributes() {
        // if the user has not canceled a prev instance of cmdAttrDlg
        // get a hold to it
        // this could be a case where the user has just clicked on
        // set security btn
        if (cmdAttrDlg == null) {
            cmdAttrDlg = new RightCmdAttrDlg(theApp,
                    (Dialog)rightCmdProps.getTopLevelAncestor(),
                    this);
            cmdAttrDlg.show();
        }
        if (isCmd) {
            CommandDef cmdName = (CommandDef)(selectDstNode.getUserObject());
            selectExecAttr = cmdName.getExecAttr();
        }
        else {
            Pathname pathName = (Pathname)selectDstNode.getUserObject();
            selectExecAttr = pathName.getExecAttr();
        }
        cmdAttrDlg.updateDlg(isCmd, selectDstNodeString, selectExecAttr);
    }

    /**
     * Called with the dialog's result; it stores the attribute on the node last selected in the
     * permitted tree, choosing the cast by the user object's type rather than by isCmd.
     */
    public void updateCmdExecAttr(ExecAttrObj updatedExecAttr) {

        if (selectDstNode.getUserObject() instanceof Pathname) {
            Pathname pathName = (Pathname)(selectDstNode.getUserObject());
            pathName.setExecAttr(updatedExecAttr);
        }
        else {
            CommandDef cmdName  = (CommandDef)(selectDstNode.getUserObject());
            cmdName.setExecAttr(updatedExecAttr);
        }
    }
    /**
     * Dropping the reference after disposal makes the next setSecurityAttributes build a new
     * dialog.
     */
    private void disposeCmdAttrDlg() {

        if (cmdAttrDlg != null){
            cmdAttrDlg.disposeDlg();
            cmdAttrDlg = null;
        }
    }

    // cancel btn in existing dlg has been clicked
    public void setCmdAttrNull() {
        // Only the reference is dropped; disposeDlg is not called from here.
        cmdAttrDlg = null;

    }

    private void addDirectory() {
        // The dialog receives this panel as its owner-side callback target.
        RightAddDirDlg addDirDlg = new RightAddDirDlg(theApp, theApp.getFrame(), this);
        addDirDlg.show();
    }

    /**
     * Exact, case-sensitive match against the names of the denied tree's top-level directory
     * nodes.
     */
    private boolean isExcluded(String buf) {
        Enumeration children = srcRoot.children();
        while (children.hasMoreElements()) {
            DblTreeNode srcNode = (DblTreeNode)children.nextElement();
            String buf1 = srcNode.toString();

            if(buf.compareTo(buf1) == 0) {
                return true;
            }
        }
        return false;

    }

    private void setUpButton(JButton btn, String labelName) {

        // The label's mnemonic comes from the same resource entry as its text; the field is
        // overwritten on every call.
        actionString = new ActionString(bundle, labelName);
        btn.setText(actionString.getString());
        btn.setMnemonic(actionString.getMnemonic());

    }

     public ArrayList getDiffTypeExecAttrs() {

        // Returns the list itself, filled by the last loadRight; it is empty for a new right.
        return saveDiffTypeExecAttrs;
     }
    /*
     * Returns a RightObj with updated Command attributes ...
     * based on information in the command tree
     */
    public RightObj updateRightCmdProps(RightObj r) {
        // If any directory is still denied, the result is built per permitted directory; if none
        // is, the right permits everything and the root's "*" entry is returned alone. Entries of
        // other types are not added here.
        ArrayList execAttrs = new ArrayList();
        // check if there are any nodes inserted into the tree
        // other than the root of the tree
        if (srcRoot.getChildCount() != 0) {
            // note the dstRoot is not selectable, so cannot have
            // a valid exec_attr
            Enumeration children = dstRoot.children();
            //Loop thru the child nodes and get their execattr objs
            while (children.hasMoreElements()) {
                // Only directory nodes sit directly under the permitted root, so each child is
                // read as a Pathname.
                DblTreeNode dstNode = (DblTreeNode)children.nextElement();
                Pathname pathName = (Pathname)dstNode.getUserObject();
                // if the pathname has an attr associated with it then return that
                ExecAttrObj execAttr = pathName.getExecAttr();

                if (((execAttr == null) ||
                    isExcluded(pathName.toString())||
                    execAttr.attrSet.isEmpty())) {
                    // check if the subnode has an attr
                    Enumeration cmdNodes = dstNode.children();
                    while (cmdNodes.hasMoreElements()) {
                        DblTreeNode cmdNode =
                            (DblTreeNode)cmdNodes.nextElement();
                        CommandDef cmdName =
                            (CommandDef)(cmdNode.getUserObject());
                        execAttr = cmdName.getExecAttr();
                        execAttrs.add(execAttr);
                    }
                } else {
                    execAttrs.add(execAttr);
                }
            }
        }
        else { // root is selected by default so need to get its attribute
            Object o = dstRoot.getUserObject();
            CommandDef cmdName = (CommandDef)o;
            ExecAttrObj execAttr = cmdName.getExecAttr();
            rightName = r.getRightName();
            // The root entry was built before any right was known, so it takes its profile name
            // from the RightObj here.
            execAttr.setProfName(rightName);
            execAttrs.add(execAttr);
        }
        // Entries of a new right were created before its name was final, so each one is stamped
        // with the current name.
        if (isNew) {
            rightName = r.getRightName();
            for (int i = 0; i < execAttrs.size(); i++){
                ExecAttrObj execAttr = (ExecAttrObj)execAttrs.get(i);
                execAttr.setProfName(rightName);
            }
        }
        r.setExecAttrs(execAttrs);
        return r;
    }
}
