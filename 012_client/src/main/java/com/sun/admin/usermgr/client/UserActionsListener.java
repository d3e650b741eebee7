/*
 * Dispatches the action command of each event to the application or to the Content of the tree's
 * current node, matching the command string against the constants below. The current content is
 * fetched again for every event. User commands are dropped while VUserMgr's busy count is above
 * zero. VUserMgr builds listeners with isUserAction false to forward the console's refresh, delete
 * and properties events.
 */
package com.sun.admin.usermgr.client;

import com.sun.admin.usermgr.client.email.EmailContent;
import com.sun.admin.usermgr.client.groups.GroupContent;
import com.sun.admin.usermgr.client.rbac.RoleContent;
import com.sun.admin.usermgr.client.templates.TemplContent;
import com.sun.admin.usermgr.client.users.UserContent;
import com.sun.admin.usermgr.client.users.UserPoliciesDlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Carries out the action commands of the tool's menus, tool bars and tree:
 * each command goes to the application or to the content of the current
 * tree node.
 */
public class UserActionsListener implements ActionListener {

    /**
     * These are the action command strings. Buttons and menu items must set exactly these values,
     * because actionPerformed compares with equals and silently ignores any other string.
     */
    public static final String ABOUT			= "About";
    public static final String ADD_WITH_TEMPL		= "AddWithTempl";
    public static final String ASSIGN			= "Assign";
    public static final String ASSIGN_RIGHT		= "Assign Right";
    public static final String COPY			= "Copy";
    public static final String DELETE			= "Delete";
    public static final String FILTER_1STVIEW		= "FilterInitialView";
    public static final String MULTI_ADD		= "MultiAdd";
    public static final String MULTI_ADD_WITH_TEMPL	= "MultiAddWithTempl";
    public static final String NEW			= "New";
    public static final String OPEN			= "Open";
    public static final String PASTE			= "Paste";
    public static final String REFRESH			= "Refresh";
    public static final String USER_POLICIES		= "UserPolicies";
    public static final String VIEW_PROPS		= "ViewProps";

    private VUserMgr theApp;
    private boolean isUserAction = true;


    /**
     * A listener of the user's actions: its commands are dropped while the
     * tool is busy.
     */
    public UserActionsListener(VUserMgr theApp) {
        this(theApp, true);
    }

    /**
     * Passing false lets commands through even while the tool is busy.
     */
    public UserActionsListener(VUserMgr theApp, boolean isUserAction) {
        this.theApp = theApp;
        this.isUserAction = isUserAction;
    }

    public void actionPerformed(ActionEvent e) {
        // A worker such as the mail alias dialog's save thread raises the busy count with waitOn,
        // so a click made meanwhile is dropped, not queued. Console events built with false skip
        // this check.
        if (isUserAction && theApp.isWaitOn()) {
            return;
        }

        String cmd = e.getActionCommand();
        // The content is read at dispatch time, so each command acts on whichever tree node is
        // selected when the event arrives.
        Content content = theApp.getTree().getCurrentContent();

        if (cmd.equals(ABOUT)) {
            theApp.aboutTool();
        } else if (cmd.equals(FILTER_1STVIEW)) {
            // Opens the initial view dialog for whatever content.whatAmI() returns. That dialog's
            // OK button (FilterListener) later sets the list properties of the current content and
            // refreshes it.
            new FilterObj(theApp, content.whatAmI());
        } else if (cmd.equals(REFRESH)) {
            content.refresh();
        } else if (cmd.equals(NEW)) {
            content.createProperties();
        } else if (cmd.equals(VIEW_PROPS)) {
            content.viewProperties();
        } else if (cmd.equals(DELETE)) {
            content.deleteSelected();
        } else if (cmd.equals(OPEN)) {
            content.openSelected();
        } else if (cmd.equals(PASTE)) {
            // Paste applies only to group and mail alias contents, which take the user names from
            // the tool's clipboard. On any other content it does nothing.
            if (content instanceof GroupContent) {
                ((GroupContent) content).pasteUsers();
            } else if (content instanceof EmailContent) {
                ((EmailContent) content).pasteUsers();
            }
        } else if (cmd.equals(COPY)) {
            // Copy copies user names in the users list, but clones a template in the templates
            // list.
            if (content instanceof UserContent) {
                ((UserContent) content).copyUsers();
            } else if (content instanceof TemplContent) {
                ((TemplContent) content).cloneTempl();
            }
        } else if (cmd.equals(ADD_WITH_TEMPL)) {
            ((UserContent) content).addUserWithTempl();
        } else if (cmd.equals(MULTI_ADD)) {
            ((UserContent) content).addMultiUsers();
        } else if (cmd.equals(MULTI_ADD_WITH_TEMPL)) {
            ((UserContent) content).addMultiUsersWithTempl();
        } else if (cmd.equals(ASSIGN)) {
            ((RoleContent) content).assignRole();
        } else if (cmd.equals(ASSIGN_RIGHT)) {
            // The add and assign-role branches above cast without checking, so they need a user or
            // role content. Assign-right checks the type and serves both users and roles.
            if (content instanceof UserContent) {
                ((UserContent) content).assignRight();
            } else if (content instanceof RoleContent) {
                ((RoleContent) content).assignRight();
            }
        } else if (cmd.equals(USER_POLICIES)) {
            // A new policies dialog is built on each command, independent of the current content.
            new UserPoliciesDlg(theApp).setVisible(true);
        }
    }
}
