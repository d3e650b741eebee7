package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.MemberSelectorPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WholeNumField;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.GroupObj;
import com.sun.admin.usermgr.common.SolGroupAttr;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SolGrpProps extends UMgrPropsPanel {
    private boolean offerGroups = false;

    // if no groups allowed, there is a WholeNumField for gid
    private WholeNumField gidField;

    // offer combo box and member panel
    private JComboBox primarycombo;

    private MemberSelectorPanel memberPanel;

    private String currentPriGr = null;

    private VUserMgr theApp;

    // resources
    private ResourceBundle bundle;

    private ActionString actionString;

    private GenInfoPanel infoPanel;

    public SolGrpProps(
            VUserMgr app,
            UserObj user,
            GenInfoPanel infoPanel) {
        theApp = app;
        bundle = app.getResourceBundle();
        this.infoPanel = infoPanel;
        createGui(user);
        // setup help on all components
        loadHelp();
    }

    /**
     * Obtains groups from the user manager. If none available
     * then will offer no GUI components for the group management
     */
    private void createGui(UserObj user) {
        Vector groups = null;

        // get groups from user mgr cache

        groups = theApp.getAllGroupsCache();

        // check if groups have been yet obtained
        try {
            if (groups == null) {
                // try to get the groups
                groups = theApp.getUserMgr().getAllGroups();
                theApp.setAllGroupsCache(groups);
            }
            offerGroups = true;
        } catch (AdminException ae) {
            // groups could not be obtained
            offerGroups = false;
        }
        if ((groups == null) || (groups.isEmpty()))
            offerGroups = false;

        if (offerGroups)
            createGuiWithAvailGroups(user, groups);
        else
            createGuiWithNoAvailGroups(user);
    }

    /**
     * Groups are available, so the primary group is offered in a combo box
     * and the secondary groups in a member selector.
     */
    private void createGuiWithAvailGroups(UserObj user, Vector groups) {
        Vector inputs;
        Vector outputs;

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gbl);

        // get the user's group attributes

        SolGroupAttr attr = user.getSolGroupAttr();

        // primary group section

        JPanel primGrPanel = new JPanel();
        primGrPanel.setLayout(gbl);
        primGrPanel.setBorder(BorderFactory.createTitledBorder(
                ResourceStrings.getString(bundle, "sol_grp_props_grpTitle")));

        // primary group combobox label
        JLabel primaryLabel = new JLabel(ResourceStrings.getString(
                bundle, "au_wiz_user_group"));
        actionString = new ActionString(bundle, "au_wiz_user_group");
        primaryLabel.setText(actionString.getString());
        primaryLabel.setDisplayedMnemonic(
                actionString.getMnemonic());

        // pri group combo
        String groupArray[] = new String[groups.size()];
        int i = 0;
        GroupObj theGroup;
        for (Enumeration enum1 = groups.elements();
             enum1.hasMoreElements();
             i++) {
            theGroup = (GroupObj) enum1.nextElement();
            groupArray[i] = new String(theGroup.getGroupName());
        }

        // sort list
        Sort.sort(groupArray);

        // create combo
        primarycombo = new JComboBox(groupArray);

        // default the primary group

        // if there isn't a group available, use default
        // if there is one, use that

        currentPriGr = "staff";

        // default to staff
        if (attr != null) {
            // use input attr obtained
            if (attr.getPrimaryGroup() != null)
                currentPriGr = attr.getPrimaryGroup();
        }

        // if not available, will not be chosen in combo
        primarycombo.setSelectedItem(currentPriGr);

        primaryLabel.setLabelFor(primarycombo);

        Constraints.constrain(primGrPanel, primaryLabel,
                0, 0,
                1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                0.0, 0.0,
                0,
                24,
                0,
                0);
        Constraints.constrain(primGrPanel, primarycombo,
                1, 0,
                1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                1.0, 1.0,
                0,
                16,
                0,
                0);

        // add to groups panel

        JPanel addGroupsPanel = new JPanel();
        addGroupsPanel.setLayout(gbl);
        addGroupsPanel.setBorder(BorderFactory.createTitledBorder(
                ResourceStrings.getString(bundle, "sol_grp_props_addTitle")));

        // member selector

        // convert group array to vector
        Vector availGroups = AdminCommonTools.CMN_ArrayToVector(groupArray);


        // determine the number of members

        int totalMembers = 1;
        if (attr != null)
            totalMembers = attr.getNumberSecondaryGroups();

        // get the users secondary groups

        Vector groupAttr = new Vector(totalMembers);
        String groupMem[] = new String[totalMembers];
        if (attr != null) {
            if (attr.getSecondaryGroups() != null)
                groupMem = attr.getSecondaryGroups();
        } else {
            groupMem[0] = "";
            totalMembers = 0;
        }

        // moves members from group vector to the member vector
        for (int k = 0; k < totalMembers; k++) {
            groupAttr.insertElementAt(groupMem[k], k);
            if (availGroups.contains(groupMem[k]))
                availGroups.removeElement(groupMem[k]);
        }

        // labels
        ActionString availGrpLabel = new ActionString(bundle,
                "sol_grp_props_availGr");
        ActionString grpMemOfLabel = new ActionString(bundle,
                "sol_grp_props_memberOf");

        // button labels for the members panel
        ActionString addLabel = new ActionString(bundle,
                "mu_wiz_usernames_btn2");
        ActionString remLabel = new ActionString(bundle,
                "sol_grp_props_remove");
        // set up the members panel

        memberPanel = new MemberSelectorPanel(
                availGroups, groupAttr, false);

        memberPanel.setLabels(availGrpLabel, grpMemOfLabel,
                addLabel, remLabel);

        Constraints.constrain(addGroupsPanel, memberPanel,
                0, 0,
                1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.NORTHWEST,
                0.0, 1.0,
                10,
                0, 0, 0);

        // constrain

        Constraints.constrain(this, primGrPanel,
                0, 0,
                2, 1,
                GridBagConstraints.BOTH,
                GridBagConstraints.CENTER,
                0.0, 0.0,
                20,
                16,
                0, 16);

        Constraints.constrain(this, addGroupsPanel,
                0, 1,
                2, 1,
                GridBagConstraints.BOTH,
                GridBagConstraints.CENTER,
                1.0, 1.0,
                0,
                16,
                12,
                16);
    }

    /**
     * There are no available groups, so the user will be asked for a
     * group number.  An existing group id will be stored here
     */
    private void createGuiWithNoAvailGroups(UserObj user) {
        String gid = null;
        GridBagConstraints gbc = new GridBagConstraints();

        setLayout(new GridBagLayout());

        // flow area
        FlowArea area = new FlowArea(ResourceStrings.getString(bundle,
                "sol_grp_props_no_groups"));

        // gid label
        JLabel label = new JLabel(ResourceStrings.getString(
                bundle, "au_wiz_user_group"));
        actionString = new ActionString(bundle, "au_wiz_user_group");
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(
                actionString.getMnemonic());

        // default the gid

        SolGroupAttr attr = user.getSolGroupAttr();

        // obtain default value of 'primary group'

        if (attr != null) {
            // use input attr obtained
            if (attr.getPrimaryGroup() != null)
                gid = attr.getPrimaryGroup();
        }

        // try to default

        int usergid = UserObj.DEFAULT_PRIMARY_GROUP_ID_INT;

        if ((gid != null) && (!gid.equals(""))) {
            // try to default the field
            try {
                usergid = Integer.parseInt(gid);
            } catch (Exception e) {
                // assume group id couldn't be found
                usergid = UserObj.DEFAULT_PRIMARY_GROUP_ID_INT;
            }
        }

        // gid field component
        gidField = new WholeNumField(
                usergid, 11, Integer.MAX_VALUE, true);
        label.setLabelFor(gidField);

        // add to window

        Constraints.constrain(this, area,
                0, 0,
                2, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                0.0, 0.0,
                20,
                24,
                0,
                0);
        Constraints.constrain(this, label,
                0, 1,
                1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.NORTHWEST,
                0.0, 0.0,
                12,
                24,
                0,
                0);
        Constraints.constrain(this, gidField,
                1, 1,
                1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.NORTHWEST,
                1.0, 1.0,
                12,
                16,
                0,
                0);

    }

    public boolean checkNumberSecondaryGroups() {
        // if no user groups, nothing to check
        if (!offerGroups)
            return true;

        // check on valid number of secondary groups

        if (memberPanel.getOutItems().size() >
                SolGroupAttr.getMaximumGroupNumber()) {
            String s = ResourceStrings.getString(bundle,
                    "sol_grp_props_er_too_many_secondary_groups");
            new ErrorDialog(theApp.getFrame(), s);
            return false;
        } else
            return true;
    }

    public UserObj updateGrpProps(UserObj user) {
        SolGroupAttr attr = user.getSolGroupAttr();
        if (attr == null)
            attr = new SolGroupAttr();

        // no groups, gui created differently, use different method
        if (!offerGroups) {
            attr.setPrimaryGroup(String.valueOf(gidField.getValue()));
            user.setSolGroupAttr(attr);
            return user;
        }

        // properties for results
        String memberPropName = null;
        String groupName = null;

        // groups defined, use normal method

        groupName = (String) primarycombo.getSelectedItem();

        // get the member names
        Vector secondaries = memberPanel.getOutItems();
        String[] members = new String[secondaries.size()];
        secondaries.copyInto(members);

        // set properties
        attr.setPrimaryGroup(groupName);
        attr.setSecondaryGroups(members);
        attr.setNumberSecondaryGroups(members.length);

        // set user info back into obj
        user.setSolGroupAttr(attr);
        return user;
    }

    private void loadHelp() {
        // load help

        // if there are groups, there is one context help for the panel
        // and one context help for each component
        if (offerGroups) {
            Vector components = new Vector(4 + primarycombo.getItemCount());
            theApp.addHelpListener(primarycombo,
                    new UMgrContextHelpListener(theApp, components, infoPanel,
                            "uprop_groups_primary"));
            UMgrContextHelpListener realFocusListener =
                    new UMgrContextHelpListener(theApp, components, infoPanel,
                            "uprop_groups_groups");
            memberPanel.setFocusListeners(realFocusListener, realFocusListener,
                    realFocusListener, realFocusListener, null, null);
            focusListener =
                    new UMgrContextHelpListener(theApp,
                            components, infoPanel, "uprop_groups");
        } else {
            Vector components = new Vector(2);
            focusListener =
                    new UMgrContextHelpListener(theApp, components, infoPanel,
                            "uprop_groups_no_groups");
        }
        Thread loader = new Thread() {
            public void run() {
                try {
                    ContextHelpListener.loadHelp(
                            (UMgrContextHelpListener) SolGrpProps.this.getFocusListener());
                } catch (Exception e) {
                }
            }
        };
        loader.start();
    }
}
