package com.sun.management.viperimpl.console.editor;

import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleModel;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.console.ManagerUtility;
import com.sun.management.viperimpl.console.config.FolderNode;
import com.sun.management.viperimpl.console.config.ToolBoxNode;
import com.sun.management.viperimpl.console.config.ToolBoxURLNode;
import com.sun.management.viperimpl.console.config.ToolNode;
import com.sun.management.viperimpl.console.config.VBaseConfiguration;
import com.sun.management.viperimpl.console.config.VBaseNode;
import com.sun.management.viperimpl.console.config.VConfigurationNode;
import com.sun.management.viperimpl.console.editor.lf.NodeInfoPane;
import com.sun.management.viperimpl.console.editor.lf.folderwizard.FolderWizard;
import com.sun.management.viperimpl.console.editor.lf.legacywizard.LegacyWizard;
import com.sun.management.viperimpl.console.editor.lf.toolboxurlwizard.ToolBoxURLWizard;
import com.sun.management.viperimpl.console.editor.lf.toolboxwizard.ToolBoxWizard;
import com.sun.management.viperimpl.console.editor.lf.toolwizard.ToolWizard;
import com.sun.management.viperimpl.console.gui.GUIConsoleManager;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The console manager of the toolbox editor. It opens a toolbox like the
 * GUI console but loads none of its tools: every node of the toolbox
 * (the toolbox, its folders, tools, toolbox links and legacy
 * applications) becomes a scope node that carries its configuration
 * node as payload and shows it in a NodeInfoPane. The user changes the
 * toolbox with the editor's actions: the wizards add a folder, tool,
 * toolbox link or legacy application to the selected toolbox or folder
 * and change the properties of the selected node; nodes are moved up and
 * down, deleted, cut, copied and pasted; a new toolbox is made with the
 * toolbox wizard. Saving is the GUI console manager's.
 * <p>
 * The actions are enabled through the console properties that the
 * editor's menu bar and tool bar follow ("editor.addfolder",
 * "editor.addtool", "editor.addtoolbox", "editor.addlegacyapp",
 * "editor.moveup", "editor.movedown", and "vconsole.cutenabled",
 * "vconsole.copyenabled", "vconsole.pasteenabled",
 * "vconsole.deleteenabled", "vconsole.propertiesenabled").
 */
public class EditorConsoleManager extends GUIConsoleManager {

    /**
     * Class of the tool that launches a legacy application.
     */
    protected static final String LEGACY_TOOL =
        "LegacyAppTool.client.LaunchLegacyAppTool";

    /**
     * Result pane of every node: shows the selected configuration node.
     */
    protected NodeInfoPane infoPane = null;

    /**
     * The node cut or copied, and whether it was cut.
     */
    protected VScopeNode clipNode = null;
    protected boolean clipCut = false;

    public EditorConsoleManager() {
        super();
        infoPane = new NodeInfoPane();
    }

    /**
     * Handles the editor's actions; selection and the rest go to the
     * GUI console manager first.
     */
    public void consoleAction(VConsoleEvent event) {
        super.consoleAction(event);
        if (event == null || event.getID() == null)
            return;
        String id = event.getID();
        try {
            if (id.equals("vconsole.scopeselected")) {
                if (selNode != null && selNode.getPayload() instanceof VConfigurationNode)
                    infoPane.setSelectedNode((VConfigurationNode)selNode.getPayload());
                updateActions();
            } else if (id.equals("editor.addfolder")) {
                addFolder();
            } else if (id.equals("editor.addtool")) {
                addTool();
            } else if (id.equals("editor.addtoolbox")) {
                addToolBoxURL();
            } else if (id.equals("editor.addlegacyapp")) {
                addLegacyApplication();
            } else if (id.equals("editor.newtoolbox") ||
                       id.equals("vconsole.newconsole")) {
                newToolBox();
            } else if (id.equals("vconsole.displayproperties")) {
                editProperties();
            } else if (id.equals("editor.moveup")) {
                moveNode(-1);
            } else if (id.equals("editor.movedown")) {
                moveNode(1);
            } else if (id.equals("vconsole.delete")) {
                deleteNode();
            } else if (id.equals("vconsole.cut")) {
                clipNode = selNode;
                clipCut = true;
                updateActions();
            } else if (id.equals("vconsole.copy")) {
                clipNode = selNode;
                clipCut = false;
                updateActions();
            } else if (id.equals("vconsole.paste")) {
                pasteNode();
            }
        } catch (Throwable t) {
            Debug.trace("Editor Console Manager", Debug.ERROR,
                        "Problem with " + id, t);
        }
    }

    /**
     * The actions start disabled, whatever the properties kept from an
     * earlier session say; the selection enables them.
     */
    public void setProperties(VConsoleProperties properties) {
        super.setProperties(properties);
        updateActions();
    }

    //-----------------------------------------------------------
    // The model: no tools are loaded
    //-----------------------------------------------------------

    protected VScopeNode buildConfiguration(VBaseConfiguration config,
                                            String upper) {
        VScopeNode root = super.buildConfiguration(config, upper);
        if (root != null)
            root.setResultPane(infoPane);
        return root;
    }

    /**
     * Adds a scope node for the configuration node, and for the children
     * of a folder; tools and toolbox links are leaves.
     */
    protected void processChildNode(VScopeNode parent,
                                    VConfigurationNode anchor) {
        if (parent == null || anchor == null)
            return;
        VScopeNode node = createEditorNode(anchor);
        parent.add(node);
        if (anchor instanceof FolderNode) {
            Enumeration e = anchor.children();
            while (e.hasMoreElements())
                processChildNode(node, (VConfigurationNode)e.nextElement());
        }
    }

    /**
     * A scope node that shows a configuration node in the editor.
     */
    protected VScopeNode createEditorNode(VConfigurationNode cn) {
        VScopeNode node = ManagerUtility.createScopeNodeFor(cn);
        node.setText(getNodeText(cn));
        node.setPayload(cn);
        node.setResultPane(infoPane);
        return node;
    }

    /**
     * The text the editor shows for a node, as the wizards set it.
     */
    protected String getNodeText(VConfigurationNode cn) {
        if (cn instanceof ToolNode) {
            ToolNode tn = (ToolNode)cn;
            if (LEGACY_TOOL.equals(tn.getClassName())) {
                Properties p = tn.getParameters();
                String command = (p == null) ? null : p.getProperty("Command");
                return "Legacy Application (" + command + ")";
            }
            return "Tool (" + tn.getClassName() + ")";
        }
        if (cn instanceof ToolBoxURLNode)
            return "Toolbox URL (" + ((ToolBoxURLNode)cn).getURLText() + ")";
        return cn.getName();
    }

    protected void establishConsoleModel() {
        super.establishConsoleModel();
        clipNode = null;
    }

    //-----------------------------------------------------------
    // Action states
    //-----------------------------------------------------------

    protected VConfigurationNode getSelectedConfig() {
        if (selNode == null || !(selNode.getPayload() instanceof VConfigurationNode))
            return null;
        return (VConfigurationNode)selNode.getPayload();
    }

    protected boolean isContainer(VConfigurationNode cn) {
        return (cn instanceof ToolBoxNode) || (cn instanceof FolderNode);
    }

    /**
     * Enables the actions that the selected node allows.
     */
    protected void updateActions() {
        VConfigurationNode cn = getSelectedConfig();
        boolean container = isContainer(cn);
        boolean child = cn != null && !(cn instanceof ToolBoxNode);
        boolean up = false;
        boolean down = false;
        if (child) {
            VConfigurationNode parent = cn.getParent();
            int idx = parent.getIndex(cn);
            up = idx > 0;
            down = idx < parent.getChildCount() - 1;
        }
        setEnabled("editor.addfolder", container);
        setEnabled("editor.addtool", container);
        setEnabled("editor.addtoolbox", container);
        setEnabled("editor.addlegacyapp", container);
        setEnabled("editor.moveup", up);
        setEnabled("editor.movedown", down);
        setEnabled("vconsole.cutenabled", child);
        setEnabled("vconsole.copyenabled", child);
        setEnabled("vconsole.deleteenabled", child);
        setEnabled("vconsole.pasteenabled", container && clipNode != null);
        setEnabled("vconsole.propertiesenabled", cn != null);
    }

    protected void setEnabled(String key, boolean on) {
        properties.setProperty(key, on ? "true" : "false");
    }

    /**
     * Records a change: the toolbox can be saved.
     */
    protected void configChanged() {
        configHasChanged = true;
        properties.setProperty("vconsole.saveconsoleenabled", "true");
        updateActions();
    }

    //-----------------------------------------------------------
    // Wizards
    //-----------------------------------------------------------

    protected Frame getParentFrame() {
        if (!initParent) initParent();
        return (parentComp instanceof Frame) ? (Frame)parentComp : null;
    }

    /**
     * Shows a wizard in a modal dialog until it is finished or cancelled.
     *
     * @param title title of the dialog
     * @param finishKey the deck property that the last card sets when
     *        the user finishes
     * @return true if the user finished the wizard
     */
    protected boolean runWizard(VWizard wizard, String title, String finishKey) {
        wizard.init();
        VDialog dialog = new VDialog(getParentFrame(), title, true);
        wizard.setContainer(dialog);
        wizard.start();
        showBusyState(true);
        wizard.showCenter(parentComp);
        showBusyState(false);
        dialog.dispose();
        return wizard.getDeckProperties().getProperty(finishKey) != null;
    }

    protected void addFolder() {
        String title = ImplResourceManager.getString("Add Folder");
        FolderWizard w = new FolderWizard(title, getParentFrame(), true, null);
        if (runWizard(w, title, "FOLDERSCOPE"))
            addConfigNode(w.createFolderNode(currentConfig));
    }

    protected void addTool() {
        String title = ImplResourceManager.getString("Add Tool");
        ToolWizard w = new ToolWizard(title, getParentFrame(), true, null);
        if (runWizard(w, title, "TOOLAUTOLOAD"))
            addConfigNode(w.createToolNode(currentConfig));
    }

    protected void addToolBoxURL() {
        String title = ImplResourceManager.getString("Add Toolbox");
        ToolBoxURLWizard w = new ToolBoxURLWizard(title, getParentFrame(), true, null);
        if (runWizard(w, title, "TOOLBOXURLSCOPE")) {
            ToolBoxURLNode n = w.createToolBoxURLNode(currentConfig);
            if (n != null)
                w.setMiscToolBoxURLProperties(n);
            addConfigNode(n);
        }
    }

    protected void addLegacyApplication() {
        String title = ImplResourceManager.getString("Add Legacy Application");
        LegacyWizard w = new LegacyWizard(title, getParentFrame(), true, null);
        if (runWizard(w, title, "LEGACYBIGICON"))
            addConfigNode(w.createToolNode(currentConfig));
    }

    /**
     * Adds a configuration node (with what it holds) at the end of the
     * selected toolbox or folder, and selects it.
     */
    protected void addConfigNode(VConfigurationNode cn) {
        VConfigurationNode parent = getSelectedConfig();
        if (cn == null || !isContainer(parent))
            return;
        VScopeNode parentNode = selNode;
        ((VBaseNode)parent).add(cn);
        processChildNode(parentNode, cn);
        VScopeNode node = (VScopeNode)parentNode.getLastChild();
        notifyListeners(new VConsoleEvent(this, "vconsole.updatescope", parentNode));
        notifyListeners(new VConsoleEvent(this, "vconsole.scopeselected", node));
        configChanged();
    }

    /**
     * Runs the wizard of the selected node's kind on the node, and shows
     * its new properties.
     */
    protected void editProperties() {
        VConfigurationNode cn = getSelectedConfig();
        if (cn == null)
            return;
        VScopeNode node = selNode;
        String title = ResourceManager.getString("Properties");
        boolean changed = false;
        if (cn instanceof FolderNode) {
            FolderWizard w = new FolderWizard(title, getParentFrame(), false, (FolderNode)cn);
            changed = runWizard(w, title, "FOLDERSCOPE") && w.setFolderProperties(node);
        } else if (cn instanceof ToolBoxNode) {
            ToolBoxWizard w = new ToolBoxWizard(title, getParentFrame(), false, (ToolBoxNode)cn);
            changed = runWizard(w, title, "TOOLBOXSCOPE") && w.setToolBoxProperties(node);
        } else if (cn instanceof ToolBoxURLNode) {
            ToolBoxURLWizard w = new ToolBoxURLWizard(title, getParentFrame(), false, (ToolBoxURLNode)cn);
            changed = runWizard(w, title, "TOOLBOXURLSCOPE") && w.setToolBoxURLProperties(node);
        } else if (cn instanceof ToolNode) {
            if (LEGACY_TOOL.equals(((ToolNode)cn).getClassName())) {
                LegacyWizard w = new LegacyWizard(title, getParentFrame(), false, (ToolNode)cn);
                changed = runWizard(w, title, "LEGACYBIGICON") && w.setLegacyProperties(node);
            } else {
                ToolWizard w = new ToolWizard(title, getParentFrame(), false, (ToolNode)cn);
                changed = runWizard(w, title, "TOOLAUTOLOAD") && w.setNonLegacyProperties(node);
            }
        }
        if (!changed)
            return;
        VScopeNode fresh = createEditorNode(cn);
        node.setText(fresh.getText());
        node.setDescription(fresh.getDescription());
        node.setSmallIcon(fresh.getSmallIcon());
        node.setLargeIcon(fresh.getLargeIcon());
        infoPane.setSelectedNode(cn);
        notifyListeners(new VConsoleEvent(this, "vconsole.updatescope",
            node.getParent() != null ? node.getParent() : node));
        configChanged();
    }

    /**
     * Makes a new toolbox with the toolbox wizard and shows it; it is
     * saved with Save As.
     */
    protected void newToolBox() throws Exception {
        String title = ImplResourceManager.getString("New");
        ToolBoxWizard w = new ToolBoxWizard(title, getParentFrame(), true, null);
        if (!runWizard(w, title, "TOOLBOXSCOPE"))
            return;
        VBaseConfiguration config = VBaseConfiguration.createConfiguration();
        ToolBoxNode root = w.createToolBoxNode(config);
        if (root == null)
            return;
        config.appendChild(root);
        shutDown();
        destroy();
        initializeClientSet();
        initializeIgnoreClientSet();
        initializeIdentitySet();
        dataModelURL = null;
        currentConfig = config;
        VScopeNode rootNode = createEditorNode(root);
        dataModel = new VConsoleModel(rootNode);
        dataModel.setProperties(properties);
        properties.setProperty("vconsole.currenttoolbox", "");
        establishConsoleModel();
        configChanged();
    }

    //-----------------------------------------------------------
    // Moving, deleting, cut, copy and paste
    //-----------------------------------------------------------

    /**
     * Moves the selected node up (-1) or down (1) among its siblings.
     */
    protected void moveNode(int step) {
        VConfigurationNode cn = getSelectedConfig();
        if (cn == null || cn instanceof ToolBoxNode)
            return;
        VConfigurationNode parent = cn.getParent();
        int idx = parent.getIndex(cn) + step;
        if (idx < 0 || idx >= parent.getChildCount())
            return;
        VScopeNode node = selNode;
        VScopeNode parentNode = (VScopeNode)node.getParent();
        ((VBaseNode)parent).remove(cn);
        ((VBaseNode)parent).insert(cn, idx);
        parentNode.remove(node);
        parentNode.insert(node, idx);
        notifyListeners(new VConsoleEvent(this, "vconsole.updatescope", parentNode));
        notifyListeners(new VConsoleEvent(this, "vconsole.scopeselected", node));
        configChanged();
    }

    /**
     * Deletes the selected node and what it holds.
     */
    protected void deleteNode() {
        VConfigurationNode cn = getSelectedConfig();
        if (cn == null || cn instanceof ToolBoxNode)
            return;
        VScopeNode node = selNode;
        VScopeNode parentNode = (VScopeNode)node.getParent();
        ((VBaseNode)cn.getParent()).remove(cn);
        parentNode.remove(node);
        if (clipNode == node)
            clipNode = null;
        notifyListeners(new VConsoleEvent(this, "vconsole.updatescope", parentNode));
        notifyListeners(new VConsoleEvent(this, "vconsole.scopeselected", parentNode));
        configChanged();
    }

    /**
     * Pastes the node cut (moved) or copied into the selected toolbox or
     * folder.
     */
    protected void pasteNode() {
        VConfigurationNode parent = getSelectedConfig();
        if (clipNode == null || !isContainer(parent))
            return;
        VConfigurationNode cn = (VConfigurationNode)clipNode.getPayload();
        // A folder can't go into itself or its own folders
        for (VConfigurationNode p = parent; !(p instanceof ToolBoxNode); p = p.getParent()) {
            if (p == cn)
                return;
        }
        if (clipCut) {
            VScopeNode oldParent = (VScopeNode)clipNode.getParent();
            ((VBaseNode)cn.getParent()).remove(cn);
            oldParent.remove(clipNode);
            notifyListeners(new VConsoleEvent(this, "vconsole.updatescope", oldParent));
            clipNode = null;
        } else {
            cn = copyNode(cn);
        }
        addConfigNode(cn);
    }

    /**
     * Copies a configuration node, and the nodes a folder holds, into
     * the current toolbox.
     */
    protected VConfigurationNode copyNode(VConfigurationNode cn) {
        VBaseConfiguration cfg = currentConfig;
        VConfigurationNode copy = null;
        if (cn instanceof ToolNode) {
            ToolNode tn = (ToolNode)cn;
            Properties params = tn.getParameters();
            copy = cfg.createToolNode(tn.getServerName(), tn.getServerPort(),
                                      tn.getClassName(), tn.isAutoLoad(),
                                      tn.isBackgroundLoad(), tn.getScopeText(),
                                      params == null ? null : (Properties)params.clone(),
                                      tn.getName(), tn.getDescription(),
                                      tn.getSmallIconText(),
                                      tn.getLargeIconText());
        } else if (cn instanceof ToolBoxURLNode) {
            ToolBoxURLNode un = (ToolBoxURLNode)cn;
            ToolBoxURLNode n = cfg.createToolBoxURLNode(un.getURLText());
            n.setName(un.getName());
            n.setDescription(un.getDescription());
            n.setSmallIcon(un.getSmallIconText());
            n.setLargeIcon(un.getLargeIconText());
            n.setScope(un.getScopeText());
            copy = n;
        } else if (cn instanceof FolderNode) {
            FolderNode fn = (FolderNode)cn;
            copy = cfg.createFolderNode(fn.getName(), fn.getDescription(),
                                        fn.getSmallIconText(),
                                        fn.getLargeIconText(),
                                        fn.getScopeText());
            Enumeration e = fn.children();
            while (e.hasMoreElements())
                ((VBaseNode)copy).add(copyNode((VConfigurationNode)e.nextElement()));
        }
        if (copy != null)
            ((VBaseNode)copy).setTreeDisplay(((VBaseNode)cn).getTreeDisplay());
        return copy;
    }
}
