/*
 * Builds the group section of a role's property panel, in one of two layouts. initGui takes the
 * group list from the application cache, or fetches and caches it. A non-empty list gives a
 * primary-group combo plus a secondary-group selector; otherwise a numeric primary GID field is
 * shown. The resulting offerGroups flag then decides what checkNumberSecondaryGroups checks, what
 * updateGrpProps writes back and which help listeners loadHelp attaches. loadHelp ends by starting
 * a GroupHelpLoader thread, which loads help through this panel's focus listener.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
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
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Renders group properties for a role, allowing them to select either
 * a primary group or primary and secondary groups.
 */
public class RoleGrpProps extends UMgrPropsPanel {
    /**
     * Only the with-groups layout sets primaryCombo and memberPanel; only the without-groups
     * layout sets gidField, so every reader first checks offerGroups.
     */
    private JComboBox primaryCombo;
    private MemberSelectorPanel memberPanel;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private GenInfoPanel infoPanel;
    private ActionString actionString;
    /**
     * Set by initGui and true only when a non-empty group list was available; read by
     * checkNumberSecondaryGroups, updateGrpProps and loadHelp.
     */
    private boolean offerGroups;
    private WholeNumField gidField;
    public RoleGrpProps(VUserMgr theApp, UserObj userobj, GenInfoPanel infopanel) {
        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();
        this.infoPanel = infopanel;
        // initGui must run before loadHelp, because loadHelp reads offerGroups and the widgets
        // that initGui creates.
        initGui(userobj);
        loadHelp();
    }

    private void initGui(UserObj userobj) {
        // We will offer group choices only if they are available.
        Vector vector= theApp.getAllGroupsCache();
        // A null cache triggers one fetch whose result is cached for later panels; if the fetch
        // throws AdminException, vector stays null and the panel falls back to the GID field.
        if (vector == null) {
            try {
                vector = theApp.getUserMgr().getAllGroups();
                theApp.setAllGroupsCache(vector);
                offerGroups = true;
            }
            catch(AdminException ae) {
                offerGroups = false;
            }
        }

        // This test sets offerGroups in every case, so a fetch that succeeds but returns an empty
        // list also ends in the without-groups layout.
        if (vector != null && !vector.isEmpty()) {
            offerGroups = true;
            createGuiWithGroups(userobj, vector);
        } else {
            offerGroups = false;
            createGuiWithoutGroups(userobj);
        }
    }

    private void createGuiWithoutGroups(UserObj userobj) {
        GridBagConstraints constraints = new GridBagConstraints();
        this.setLayout(new GridBagLayout());

        FlowArea msgPanel = new FlowArea(ResourceStrings.getString(bundle, "role_groups_no_groups"));
        JLabel gidLabel = new JLabel();

        // Make primary GID label.
        actionString = new ActionString(bundle,"au_wiz_user_group");
        gidLabel.setText(actionString.getString());
        gidLabel.setDisplayedMnemonic(actionString.getMnemonic());

        // For a role, the primary group is entered as a numeric GID.
        String primary = null;
        SolGroupAttr grpattr = userobj.getSolGroupAttr();
        if (grpattr != null && grpattr.getPrimaryGroup() != null)
            primary = grpattr.getPrimaryGroup();

        // Falls back to 14 when the stored primary group is missing, empty or not an integer; for
        // example "sysadmin" fails to parse, so the field shows 14.
        int pgid = 14;
        if (primary != null && !primary.equals("")) {
            try {
                // If this fails, it is possible that the GID is in
                // group name format in which case it just uses the
                // default.
                pgid = Integer.parseInt(primary);
            } catch (Exception e) {
                // Defer to default.
                pgid = 14;
            }
        }

        gidField = new WholeNumField(pgid,
                                     11,
                                     Integer.MAX_VALUE, true);
        // The message spans both columns of row 0, and the GID label and field share row 1. Only
        // the field has weights of 1.0, so it takes the spare space and the other cells stay at
        // the top left.
        Constraints.constrain(this, msgPanel, 0, 0, 2, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.WEST,
                              0.0, 0.0, 12,
                              12, 0, 0);

        Constraints.constrain(this, gidLabel, 0, 1, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.NORTHWEST,
                              0.0, 0.0, 12,
                              12, 0, 0);

        Constraints.constrain(this, gidField, 1, 1, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.NORTHWEST,
                              1.0,1.0, 12,
                              16, 0, 0);
    }

    private void createGuiWithGroups(UserObj userobj, Vector vector) {
        SolGroupAttr grpattr = userobj.getSolGroupAttr();
        int i;

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(layout);

        //create primary label
        JLabel primLabel = new JLabel();

        actionString = new ActionString(bundle,"au_wiz_user_group");
        primLabel.setText(actionString.getString());
        primLabel.setDisplayedMnemonic(actionString.getMnemonic());

        Constraints.constrain(this, primLabel, 0, 0, 1, 1,
                       GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                       12, 12,  0, 0);
        //create primary group selector

        // collect the group names
        String theArray[] = new String[vector.size()];
        GroupObj tempGroupObj;
        // Each element of the list is cast to GroupObj, so the cache must hold only GroupObj
        // values; only the names are kept.
        for (i=0;i<theArray.length;i++) {
            tempGroupObj = (GroupObj)vector.elementAt(i);
            theArray[i] = new String(tempGroupObj.getGroupName());
        }
        // sort the list
        Sort.sort(theArray);

        // The combo lists the sorted names, so the first item is the alphabetically first group.
        primaryCombo = new JComboBox(theArray);

        // if groupname found, use that as default else use sysadmin
        String currentGroup = "sysadmin"; // default for a new role
        if ((grpattr != null) && (grpattr.getPrimaryGroup() != null))
        {
            currentGroup = grpattr.getPrimaryGroup();
        }
        // The combo is not editable, so a name that is not in the list leaves the selection
        // unchanged. A stored value such as a numeric GID therefore keeps the first sorted name
        // selected.
        primaryCombo.setSelectedItem(currentGroup);


        primLabel.setLabelFor(primaryCombo);
        Constraints.constrain(this, primaryCombo, 1, 0, 1, 1,
                       GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
                       12, 12, 0, 0);

        // The available list starts with every group name; the loop below removes the role's
        // current secondary groups from it.
        Vector availVector = AdminCommonTools.CMN_ArrayToVector(theArray);
        int numOfSecGrps = 0; //default
        if (grpattr != null)
        {
            numOfSecGrps =  grpattr.getNumberSecondaryGroups();
        }
        AdminCommonTools.CMN_Trace3("NUMBER OF SECONDARY GROUPS" + numOfSecGrps);
        Vector memberVector = new Vector(numOfSecGrps);
        // If the attribute has no secondary-group array, this stays an array of numOfSecGrps
        // nulls, and those nulls are what the loop adds to the member list.
        String[] currentArray = new String[numOfSecGrps];
        if (grpattr != null)
        {
            if (grpattr.getSecondaryGroups() != null)
            {
                currentArray = grpattr.getSecondaryGroups();
            }
        }
        else
        {
            numOfSecGrps = 0;
        }

        // move each current secondary group from the available list
        // to the member list
        for (i=0;i<numOfSecGrps;i++)
        {
            memberVector.insertElementAt(currentArray[i],i);
            // A group is taken off the available list so it never shows in both lists; available
            // [a,b,c] with secondaries [b] gives available [a,c] and members [b]. A secondary
            // group that is not in the group list is still added as a member.
            if (availVector.contains(currentArray[i]))
            {
                availVector.removeElement(currentArray[i]);
            }
        }

        ActionString avail = new ActionString(bundle, "sol_grp_props_availGr");
        ActionString memberLabel = new ActionString(bundle, "sol_grp_props_memberOf");
        ActionString add = new ActionString(bundle, "mu_wiz_usernames_btn2");
        ActionString remove = new ActionString(bundle, "sol_grp_props_remove");

        memberPanel = new MemberSelectorPanel(availVector, memberVector, false);
        memberPanel.setLabels(avail, memberLabel, add, remove);
        Constraints.constrain(this, memberPanel, 0, 1, 2, 1,
                      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                      0.0, 1.0, 12, 12, 0, 0);

    }

    /**
     * Checks the number secondary groups is below the configured maximum.
     *
     * return true if the number of secondary groups is below the max.
     */
    public boolean checkNumberSecondaryGroups() {
        String errorstring = "";

        // Always OK if not offering groups.
        if (!offerGroups) return true;

        // The out items are the member list, the same items updateGrpProps saves as secondary
        // groups.
        int numOfSecGrps = memberPanel.getOutItems().size(); //get out items

          // The test is strictly greater, so exactly the maximum is accepted; with a maximum of
          // 16, 16 passes and 17 opens the error dialog and returns false.
          if (numOfSecGrps > SolGroupAttr.getMaximumGroupNumber())
        {
            errorstring  = ResourceStrings.getString(bundle, "sol_grp_props_er_too_many_secondary_groups");
            new ErrorDialog(theApp.getFrame(), errorstring);
            return false;
        }

        return true;
    }

    /**
     * Updates the user object and returns it to the caller
     */
    public UserObj updateGrpProps(UserObj userobj)
    {
        int i;

        String[] strArray = null;

        SolGroupAttr tempGrpAttr = userobj.getSolGroupAttr();
        // A role with no group attribute gets a new one, so the result always carries a group
        // attribute.
        if (tempGrpAttr == null) {
            tempGrpAttr = new SolGroupAttr();
        }

        // Without groups, only the primary group is written, as the decimal text of the GID field;
        // any secondary groups already stored are kept.
        if (!offerGroups) {
            tempGrpAttr.setPrimaryGroup(String.valueOf(gidField.getValue()));
            userobj.setSolGroupAttr(tempGrpAttr);
            return userobj;
        } else {
            String primaryGrp = (String)primaryCombo.getSelectedItem();

            Vector tempVector = memberPanel.getOutItems();
            int numberOfGroups = tempVector.size();

            AdminCommonTools.CMN_Trace3("SIZE OF THE OUT items IS:" + numberOfGroups);

            strArray = new String[numberOfGroups];
            // copyInto needs an array at least as long as the vector, so the array is sized from
            // the same vector.
            tempVector.copyInto(strArray);

            for (i=0;i < numberOfGroups;i++)
                AdminCommonTools.CMN_Trace3("2ndary Group:" + strArray[i]);

            // updates the tempUserObj with the info.
            tempGrpAttr.setPrimaryGroup(primaryGrp);
            tempGrpAttr.setSecondaryGroups(strArray);
            // The stored count is set from the array length so the two always agree.
            tempGrpAttr.setNumberSecondaryGroups(strArray.length);

            // Place the group attribute back in
            userobj.setSolGroupAttr(tempGrpAttr);
        }
        return userobj;
    }

    /**
     * Set up the required help information.  If we don't offer
     * groups, then we attach one help listener to my focus
     */
    private void loadHelp() {
        Vector helpVector = null;

        // Without groups there are no per-widget listeners, only the panel-level focusListener;
        // the capacity of 2 is just an initial size.
        if (!offerGroups) {
            helpVector = new Vector(2);
            focusListener = new UMgrContextHelpListener(theApp, helpVector, infoPanel, "rprop_groups_no_groups");
        } else {
            // Every listener built here shares helpVector; its capacity of four plus the combo
            // item count is only a starting size.
            helpVector = new Vector(4 + primaryCombo.getItemCount());
            theApp.addHelpListener(primaryCombo,
                        new UMgrContextHelpListener(theApp, helpVector, infoPanel, "rprop_groups_prim"));
            UMgrContextHelpListener avail = new UMgrContextHelpListener(theApp, helpVector, infoPanel, "rprop_groups_avail");
            UMgrContextHelpListener member = new UMgrContextHelpListener(theApp, helpVector, infoPanel, "rprop_groups_memb");
            // Only the available and member lists get help; the other four slots are passed null.
            memberPanel.setFocusListeners(avail, member, null, null, null,
                                            null);

            // The panel-level listener is assigned in both branches before the loader starts,
            // because GroupHelpLoader reads it through getFocusListener and casts it.
            focusListener = new UMgrContextHelpListener(theApp, helpVector, infoPanel, "rprop_groups");
        }

        // Loading help on its own thread lets the constructor return without waiting; any
        // exception in the loader is caught and ignored.
        GroupHelpLoader helpLoader = new GroupHelpLoader(this);
        helpLoader.start();
    }
}
