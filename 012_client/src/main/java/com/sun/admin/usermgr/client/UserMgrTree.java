/*
 * Builds the navigation tree for the user manager console: a root scope node backed by
 * `AppContent`, plus six child nodes for users, templates, rights, roles, groups and email. Each
 * node pairs a `Content` with its menu bar, toolbar, icon pair, help HTML and filter control, and
 * carries a `TreeNodeData` payload. The constructor builds the root and calls `createSubAppNodes`,
 * which attaches the children and fires a "vconsole.updatescope" console event on the Swing event
 * thread. Tree selections reach `onNodeSelected` on the event thread, and it keeps `currentNode`
 * in step with what the user picked.
 */
package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.email.EmailContent;
import com.sun.admin.usermgr.client.email.UMgrEmailMenuBar;
import com.sun.admin.usermgr.client.email.UMgrEmailTBar;
import com.sun.admin.usermgr.client.groups.GroupContent;
import com.sun.admin.usermgr.client.groups.UMgrGroupMenuBar;
import com.sun.admin.usermgr.client.groups.UMgrGroupTBar;
import com.sun.admin.usermgr.client.rbac.RightContent;
import com.sun.admin.usermgr.client.rbac.RoleContent;
import com.sun.admin.usermgr.client.rbac.UMgrRightMenuBar;
import com.sun.admin.usermgr.client.rbac.UMgrRightTBar;
import com.sun.admin.usermgr.client.rbac.UMgrRoleMenuBar;
import com.sun.admin.usermgr.client.rbac.UMgrRoleTBar;
import com.sun.admin.usermgr.client.templates.TemplContent;
import com.sun.admin.usermgr.client.templates.UMgrTemplMenuBar;
import com.sun.admin.usermgr.client.templates.UMgrTemplTBar;
import com.sun.admin.usermgr.client.users.UMgrUserMenuBar;
import com.sun.admin.usermgr.client.users.UMgrUserTBar;
import com.sun.admin.usermgr.client.users.UserContent;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class UserMgrTree {
    /**
     * Starts as the root node once the constructor runs, then is replaced on every selection;
     * `getCurrentContent` reads its payload, so the value must always be a node whose payload is a
     * `TreeNodeData`.
     */
    private VScopeNode currentNode = null;
    private ImageIcon smallProgramIcon;
    private ImageIcon largeProgramIcon;
    private ImageIcon smallUsersIcon;
    private ImageIcon largeUsersIcon;
    private ImageIcon smallGroupsIcon;
    private ImageIcon largeGroupsIcon;
    private ImageIcon smallEmailIcon;
    private ImageIcon largeEmailIcon;
    private ImageIcon smallTemplIcon;
    private ImageIcon largeTemplIcon;
    private ImageIcon smallRoleIcon;
    private ImageIcon largeRoleIcon;
    private ImageIcon smallRightIcon;
    private ImageIcon largeRightIcon;

    private ResourceBundle bundle;
    /**
     * One `AppData` instance is handed to every `TreeNodeData` built here, so the root and all six
     * children share the same object.
     */
    private AppData appData = new AppData();
    protected VScopeNode appNode = null;
    private Vector listeners = new Vector();
    private volatile int selectionSeq = 0;

    /**
     * Order matters here: icons are loaded first because the child nodes read the icon fields, and
     * the `theApp` field is set before `createSubAppNodes` and the listener, which both read the
     * field rather than the parameter.
     */
    public UserMgrTree(final VUserMgr theApp) {
        //Load the tree-images
        bundle = theApp.getResourceBundle();

        // Every section gets a 16- and 32-pixel icon pair from the application, each loaded with
        // an empty second argument.
        smallProgramIcon = theApp.loadImageIcon
            ( "user_app_16.gif" , "");
        largeProgramIcon = theApp.loadImageIcon
            ( "user_app_32.gif" , "");

        smallUsersIcon = theApp.loadImageIcon
            ( "user_16.gif", "");
        largeUsersIcon = theApp.loadImageIcon
            ( "user_32.gif", "");
        smallGroupsIcon = theApp.loadImageIcon
            ( "group_16.gif", "");
        largeGroupsIcon = theApp.loadImageIcon
            ( "group_32.gif", "");
        smallEmailIcon = theApp.loadImageIcon
            ( "email_16.gif", "");
        largeEmailIcon = theApp.loadImageIcon
            ( "email_32.gif", "");
        smallTemplIcon = theApp.loadImageIcon
            ( "user_temp_16.gif", "");
        largeTemplIcon = theApp.loadImageIcon
            ( "user_temp_32.gif", "");
        smallRoleIcon = theApp.loadImageIcon
            ( "admin_roles_16.gif", "");
        largeRoleIcon = theApp.loadImageIcon
            ( "admin_roles_32.gif", "");
        smallRightIcon = theApp.loadImageIcon
            ( "rights_16.gif", "");
        largeRightIcon = theApp.loadImageIcon
            ( "rights_32.gif", "");
        this.theApp = theApp;

        Content content = new AppContent(theApp);
        String appNodeName = ResourceStrings.getString
            (bundle, "BEANNAME");
        // This payload is what `onNodeSelected` and `getCurrentContent` later cast back out of the
        // node via `getPayload`, so its type must stay `TreeNodeData`.
        TreeNodeData result = new TreeNodeData
            ( appNodeName, content, appData, smallProgramIcon, largeProgramIcon, "main");
        new UMgrRootMenuBar(theApp, (AppContent) content);

        // Unlike the children, the root is given no menu bar or toolbar and no internal root; the
        // same localized "BEANNAME" string fills both label arguments, and the last argument is
        // the payload.
        appNode = new VScopeNode
            (
             null,
             null,
             null,
             null,
             null /*toolbar*/,
             null,
             smallProgramIcon,
             largeProgramIcon,
             ResourceStrings.getString(bundle, "BEANNAME"),
             ResourceStrings.getString(bundle, "BEANNAME"),
             null,
             -1,
             result

             );
        appNode.setToolTipText(ResourceStrings.getString(
            bundle, "DESCRIPTION"));
        // Help pages are resolved relative to the application's class, so the html folder must sit
        // beside it in the localized resources.
        String umanHelp= ResourceManager.getLocalizedTextFile("html/uman.html", theApp.getClass());
        appNode.setHTMLText(umanHelp);
        appNode.setTool( theApp );
        // Links the content back to its node; every node built in this class makes this two-way
        // link before being used.
        content.setTreeNode(appNode);
        appNode.setFilterControl(content.getFilterControl());
        // Makes the root the current node before any selection, so `getCurrentContent` returns the
        // `AppContent` until the user picks something else.
        currentNode = appNode;

        createSubAppNodes(currentNode);

        // add the selection listener, so as to respond to tree-selections
        theApp.addNavigationSelectionListener
            ( new NavigationSelectionListener() {
                // Each selection starts a fresh thread that waits 100 ms and then blocks in
                // `invokeAndWait` until `onNodeSelected` has finished on the event thread, unless
                // a later selection has superseded it; an interrupted sleep or a failed dispatch is
                // swallowed, and that selection is simply not handled.
                public void valueChanged(final VScopeNode selectedNode) {
                    final int seq = ++selectionSeq;
                    new Thread() {
                        public void run() {
                            try {
                                // Short pause before handling the selection
                                Thread.sleep(100);
                            } catch(Exception e) {}
                            try {
                                // Calling `invokeAndWait` is allowed here only because the caller
                                // is the new worker thread; it would throw if run on the event
                                // thread itself.
                                SwingUtilities.invokeAndWait(
                                        new Runnable() {
                                            public void run() {
                                                if (seq == selectionSeq) {
                                                    onNodeSelected(selectedNode);
                                                }
                                            }
                                        });
                            } catch(Exception e) {}
                        }
                    }.start();
                }
            }
             );
    }

    /**
     * Applies one fixed recipe six times, and the order of the `parent.add` calls sets the child
     * order: users, templates, rights, roles, groups, email. A new section needs every step:
     * content, `TreeNodeData`, menu bar and toolbar, node, help text, `setTreeNode`, filter
     * control, internal root, tool, then add.
     */
    private void createSubAppNodes(VScopeNode node) {
        VScopeNode parent = node;
        Content sNode;
        String sName;
        TreeNodeData sResult;

        sNode = new UserContent(theApp);
        sName = ResourceStrings.getString(bundle, "users");

        sResult = new TreeNodeData( sName, sNode, appData, smallUsersIcon, largeUsersIcon, "main");
        // These casts hold only because `sNode` was assigned a `UserContent` just above; each
        // later block casts to the type it has just created.
        UMgrUserMenuBar umbar = ((UserContent) sNode).getMenuBar();
        UMgrUserTBar utbar = ((UserContent) sNode).getToolBar();
        VScopeNode usersnode = new VScopeNode
            (
             null,
             null,
             null,
             umbar,
             utbar,
             null,
             smallUsersIcon,
             largeUsersIcon,
             ResourceStrings.getString(bundle, "users"),
             ResourceStrings.getString(bundle, "users"),
             null,
             -1,
             sResult);
        String userHelp= ResourceManager.getLocalizedTextFile("html/users.html", theApp.getClass());
        usersnode.setHTMLText(userHelp);
        sNode.setTreeNode(usersnode);
        usersnode.setFilterControl(sNode.getFilterControl());
        // Child nodes take their internal root from the content, which the root node never
        // receives.
        usersnode.setInternalRoot(sNode.getInternalRoot());
        usersnode.setTool( theApp );

        // The node is attached only after it is fully configured, so the tree never holds a
        // half-built child.
        parent.add(usersnode);
        sNode = new TemplContent(theApp);
        sName = ResourceStrings.getString(bundle, "templates");

        sResult = new TreeNodeData( sName, sNode, appData, smallTemplIcon, largeTemplIcon, "main");
        UMgrTemplMenuBar tmbar = ((TemplContent) sNode).getMenuBar();
        UMgrTemplTBar ttbar = ((TemplContent) sNode).getToolBar();
        VScopeNode templnode = new VScopeNode
            (
             null,
             null,
             null,
             tmbar,
             ttbar,
             null,
             smallTemplIcon,
             largeTemplIcon,
             ResourceStrings.getString(bundle, "templates"),
             ResourceStrings.getString(bundle, "templates"),
             null,
             -1,
             sResult);

        String templHelp= ResourceManager.getLocalizedTextFile("html/utemp.html", theApp.getClass());
        templnode.setHTMLText(templHelp);
        sNode.setTreeNode(templnode);
        templnode.setFilterControl(sNode.getFilterControl());
        templnode.setInternalRoot(sNode.getInternalRoot());
        templnode.setTool( theApp );

        parent.add(templnode);
        //rights
        sNode = new RightContent(theApp);
        sName = ResourceStrings.getString(bundle, "rights");

        sResult = new TreeNodeData( sName, sNode, appData, smallRightIcon, largeRightIcon, "main");
        UMgrRightMenuBar rmbar = ((RightContent) sNode).getMenuBar();
        UMgrRightTBar rtbar = ((RightContent) sNode).getToolBar();
        VScopeNode rightnode = new VScopeNode
            (
             null,
             null,
             null,
             rmbar,
             rtbar,
             null,
             smallRightIcon,
             largeRightIcon,
             ResourceStrings.getString(bundle, "rights"),
             ResourceStrings.getString(bundle, "rights"),
             null,
             -1,
             sResult);
        String rightHelp= ResourceManager.getLocalizedTextFile("html/rights.html", theApp.getClass());
        rightnode.setHTMLText(rightHelp);
        sNode.setTreeNode(rightnode);
        rightnode.setFilterControl(sNode.getFilterControl());
        rightnode.setInternalRoot(sNode.getInternalRoot());
        rightnode.setTool( theApp );

        parent.add(rightnode);
         //roles
        sNode = new RoleContent(theApp);
        sName = ResourceStrings.getString(bundle, "roles");

        sResult = new TreeNodeData( sName, sNode, appData, smallRoleIcon, largeRoleIcon, "main");
        UMgrRoleMenuBar rlmbar = ((RoleContent) sNode).getMenuBar();
        UMgrRoleTBar rltbar = ((RoleContent) sNode).getToolBar();
        VScopeNode rolenode = new VScopeNode
            (
             null,
             null,
             null,
             rlmbar,
             rltbar,
             null,
             smallRoleIcon,
             largeRoleIcon,
             ResourceStrings.getString(bundle, "roles"),
             ResourceStrings.getString(bundle, "roles"),
             null,
             -1,
             sResult);
        String roleHelp= ResourceManager.getLocalizedTextFile("html/roles.html", theApp.getClass());
        rolenode.setHTMLText(roleHelp);
        sNode.setTreeNode(rolenode);
        rolenode.setFilterControl(sNode.getFilterControl());
        rolenode.setInternalRoot(sNode.getInternalRoot());
        rolenode.setTool( theApp );

        parent.add(rolenode);

        sNode = new GroupContent(theApp);
        sName = ResourceStrings.getString(bundle, "groups");

        sResult = new TreeNodeData( sName, sNode, appData, smallGroupsIcon, largeGroupsIcon, "main");
        UMgrGroupMenuBar gmbar = ((GroupContent) sNode).getMenuBar();
        UMgrGroupTBar gtbar = ((GroupContent) sNode).getToolBar();
        VScopeNode groupnode = new VScopeNode
            (
             null,
             null,
             null,
             gmbar,
             gtbar,
             null,
             smallGroupsIcon,
             largeGroupsIcon,
             ResourceStrings.getString(bundle, "groups"),
             ResourceStrings.getString(bundle, "groups"),
             null,
             -1,
             sResult);
        String groupHelp= ResourceManager.getLocalizedTextFile("html/groups.html", theApp.getClass());
        groupnode.setHTMLText(groupHelp);
        sNode.setTreeNode(groupnode);
        groupnode.setFilterControl(sNode.getFilterControl());
        groupnode.setInternalRoot(sNode.getInternalRoot());
        groupnode.setTool( theApp );

        parent.add(groupnode);

        sNode = new EmailContent(theApp);
        sName = ResourceStrings.getString(bundle, "email");

        sResult = new TreeNodeData( sName, sNode, appData, smallEmailIcon, largeEmailIcon, "main");
        UMgrEmailMenuBar emmbar = ((EmailContent) sNode).getMenuBar();
        UMgrEmailTBar emtbar = ((EmailContent) sNode).getToolBar();
        VScopeNode emailnode = new VScopeNode
            (
             null,
             null,
             null,
             emmbar,
             emtbar,
             null,
             smallEmailIcon,
             largeEmailIcon,
             ResourceStrings.getString(bundle, "email"),
             ResourceStrings.getString(bundle, "email"),
             null,
             -1,
             sResult);
        String emailHelp= ResourceManager.getLocalizedTextFile("html/email_aliases.html", theApp.getClass());

        emailnode.setHTMLText(emailHelp);
        sNode.setTreeNode(emailnode);
        emailnode.setFilterControl(sNode.getFilterControl());
        emailnode.setInternalRoot(sNode.getInternalRoot());
        emailnode.setTool( theApp );

        parent.add(emailnode);
        // A final copy is needed because the anonymous `Runnable` below can only capture final
        // locals.
        final VScopeNode parentNode = parent;
        // The scope update must fire on the event thread. From any other thread, `invokeAndWait`
        // runs it there and blocks until it is done, and any exception is ignored.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable () {
                        public void run() {
                            VConsoleEvent consoleEvent = new VConsoleEvent
                                (theApp, "vconsole.updatescope",parentNode);
                            theApp.fireConsoleAction(consoleEvent);
                        }
                    });
            } catch(Exception e) {
            }
        } else {
            // Already on the event thread, so the event is fired directly; `invokeAndWait` from
            // this thread would throw.
            VConsoleEvent consoleEvent = new VConsoleEvent
                (theApp, "vconsole.updatescope", parent);
            theApp.fireConsoleAction(consoleEvent);

        }

    }

    /**
     * Runs on the event thread. The parameter shadows the field, and the first line stores it.
     * First column header, status bar, sort preferences and filtered status are refreshed on
     * every selection, before the branch that decides between the initial filter view, a
     * refresh, or passing on the selection.
     */
    final void onNodeSelected(VScopeNode currentNode) {
        ActionEvent doRefresh;
        this.currentNode = currentNode;

        TreeNodeData userObj =  (TreeNodeData) currentNode.getPayload();
        Content content = userObj.getContent();
        content.updateDefaultColumns();
        content.updateStatusBar();
        content.updateSortPreferences();
        content.showFilteredStatus();

        //On the first visit outside the local scope, show the initial filter view
        if(content instanceof UserContent
           || content instanceof GroupContent
           || content instanceof EmailContent) {
          if (theApp.getApplicationContext().isLocalScope()) {
              content.bIsFirstVisit = false;
          }

            if(content.bIsFirstVisit) {
               content.bIsFirstVisit = false;
               ActionEvent action = new ActionEvent
                                    (theApp, ActionEvent.ACTION_PERFORMED, "FilterInitialView");
               new UserActionsListener (theApp, false).actionPerformed(action);
               return;
            }
        }

        // Content that has not been refreshed gets a "Refresh" action whose source is the root
        // node; refreshed content instead receives the nodes currently selected in the display
        // model.
        if(!content.isRefreshed()) {
            doRefresh =  new ActionEvent
                (appNode, ActionEvent.ACTION_PERFORMED, "Refresh");
            new UserActionsListener (theApp, false).actionPerformed(doRefresh);
        }
        else {
            content.onSelection(theApp.getDisplayModel().getSelectedNodes());
        }
    }

    //Returns the current content-display
    public Content getCurrentContent() {
        // Fails with a `ClassCastException` if the current node's payload is not a `TreeNodeData`.
        // Every node built in this class carries one.
        return ((TreeNodeData)getCurrentNode().getPayload()).getContent();
    }

    public VScopeNode  getCurrentNode() {
        return currentNode;
    }

    /**
     * Always the node built in the constructor; the six section nodes are its children.
     */
    public VScopeNode getRootNode() {
        return appNode;
    }

    /**
     * Declared last but assigned in the constructor before any method that reads it runs.
     */
    private VUserMgr theApp;
}
