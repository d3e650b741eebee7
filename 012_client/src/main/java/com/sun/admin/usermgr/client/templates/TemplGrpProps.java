/*
 * Builds the group-properties panel of a user template. When the application's group list can be
 * obtained and is non-empty, it offers a sorted primary-group combo and a selector that moves
 * groups between available and member lists. Otherwise it offers a numeric group ID field with an
 * explanatory note. The offerGroups flag, set in guiPreSetup, tells every later method which of
 * those widgets exist. isUpdateGroupOK limits the number of secondary groups, updateGroup copies
 * the choices into a TemplateObj, and loadHelp attaches help listeners and starts a
 * TemplGrpHelpLoader thread.
 */
package com.sun.admin.usermgr.client.templates;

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
import com.sun.admin.usermgr.common.TemplateObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class TemplGrpProps extends UMgrPropsPanel {

    /**
     * Assigned only in the with-groups layout, as is memberPanel, so both stay null when no groups
     * are offered.
     */
    private JComboBox     primarycombo;
    private MemberSelectorPanel memberPanel;
    private String currentPriGr = null;

    private VUserMgr theApp;
    private ResourceBundle bundle; 
    private ActionString actionString;
    private GenInfoPanel infoPanel;   
    private TemplateObj templObj;
    private boolean isAdd;
    private boolean offerGroups = true; // false when no groups are available
    /**
     * Assigned only in the no-groups layout; it holds the numeric primary group ID.
     */
    private WholeNumField gidField;

    /**
     * Constructor
     * @param infoPanel infopanel that remains constant 
     * @param isAdd is this a new template?
     */
    public TemplGrpProps(VUserMgr theApp, TemplateObj templObj, 
			 GenInfoPanel infoPanel, boolean isAdd) {

        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        this.infoPanel = infoPanel; 
        this.templObj = templObj;
        this.isAdd = isAdd;
	// guiPreSetup must run before loadHelp, which reads offerGroups and, when groups are offered,
	// primarycombo.
	guiPreSetup();
	loadHelp();	
    }

    private void guiPreSetup() {
        // get all existing groups
	Vector allGroups = new Vector();
	// The application-wide cache is tried first; the user manager is queried only when the cache
	// is null, and a successful result is stored back into the cache.
	allGroups = theApp.getAllGroupsCache();

	if (allGroups == null) {
	    try {
		allGroups = theApp.getUserMgr().getAllGroups();
		theApp.setAllGroupsCache(allGroups);
		offerGroups = true;
	    } catch (AdminException ae) {
		// A failed query leaves allGroups null, which leads to the no-groups layout below.
		offerGroups = false;
	    }
	}
	
	// Null and empty lists both produce the numeric ID layout, so the combo is never built without
	// entries.
	if (allGroups == null || allGroups.isEmpty()) {
	    offerGroups = false;
	    createGuiWithoutGroups();
	} else {
	    offerGroups = true;
	    createGuiWithGroups(allGroups);
	}
    }

    private void createGuiWithoutGroups() {
        // gid/primary group
        // offer just text field

        // GridBagConstraints and panels must be reset for
        // each gui object or else wierd 
        // bad things will happen.
        GridBagConstraints c = new GridBagConstraints();

        setLayout(new GridBagLayout());

        FlowArea noGroupsInfo = new FlowArea(ResourceStrings.getString(bundle,
						    "templ_group_no_groups"));

	JLabel label = new JLabel(ResourceStrings.getString(bundle, 
	      "au_wiz_user_group"));

	// gid label
	actionString = new ActionString(bundle,"au_wiz_user_group");
        // The label's constructor text is replaced here by the ActionString text, which also
        // supplies the mnemonic.
        label.setText(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
	// default gid
	var defaultGID = 10;
	// min value
	var minGID = 11;
	// max value
	var maxGID = Integer.MAX_VALUE;
	// allow nulls?
	var allowNull = true;

	gidField = new WholeNumField(defaultGID, minGID,
                maxGID, allowNull);

	// For an edited template, a numeric primary group such as "100" shows as 100. A non-numeric
	// one such as a group name fails to parse, so the default is shown instead. A null or empty
	// value leaves the field as constructed.
	if (!isAdd) {
	    String pgroup = templObj.getPrimaryGroup();
	    if (pgroup != null && ! pgroup.equals("")) {
		try {
		    int setgid = Integer.parseInt(pgroup);
		    gidField.setValue(setgid);
		} catch (Exception e) {
		    gidField.setValue(defaultGID);
		}
	    }
	}
	label.setLabelFor(gidField);
	
        Constraints.constrain(this,noGroupsInfo, 0,0,2,1, c.NONE,c.WEST, 
               0.0, 0.0, 20, 24, 0, 0);
        Constraints.constrain(this,label, 0,1,1,1, c.NONE,c.NORTHWEST, 
               0.0, 0.0, 12, 24, 0, 0);
        Constraints.constrain(this,gidField, 1,1,1,1, c.NONE,c.NORTHWEST, 
               1.0, 1.0, 12, 16, 0, 0);
    }

    private void createGuiWithGroups(Vector allGroups) {
        // GridBagConstraints and panels must be reset for
        // each gui object or else wierd 
        // bad things will happen.
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
 
        setLayout(gbl);

        // / Primary Group Panel ///
        JPanel primaryPanel = new JPanel();
        primaryPanel.setLayout(gbl);
        TitledBorder etchedBorder = BorderFactory.createTitledBorder(
                ResourceStrings.getString(bundle,"sol_grp_props_grpTitle"));
        primaryPanel.setBorder(etchedBorder);
          
        JLabel primaryLabel = new JLabel();
	ActionString primaryString = new ActionString(bundle,"au_wiz_user_group");
        primaryLabel.setText(primaryString.getString());
	primaryLabel.setDisplayedMnemonic(primaryString.getMnemonic());

	// The array is sized to the group list and filled in list order, then sorted, so the combo
	// lists the names in sorted order.
	String[] groupNames = new String[allGroups.size()];
	GroupObj group;
	String name;
	Enumeration groupNumbers = allGroups.elements();
	int count = 0;
	while (groupNumbers.hasMoreElements()) {
	    group = (GroupObj) groupNumbers.nextElement(); 
	    name = new String(group.getGroupName());
  	    groupNames[count] = name;
	    count++;	    
	}
	
	Sort.sort(groupNames);
	primarycombo = new JComboBox(groupNames);

	primaryLabel.setLabelFor(primarycombo);
	
	// A new template, or one without a primary group, preselects staff; otherwise the stored name
	// is selected. A non-editable JComboBox ignores an item that is not in its list, so a missing
	// name keeps the combo's current selection.
	if (isAdd) {
	    primarycombo.setSelectedItem("staff");
	} else if (templObj.getPrimaryGroup() == null) {
 	    primarycombo.setSelectedItem("staff");
	} else if (templObj.getPrimaryGroup().equals("")) {
 	    primarycombo.setSelectedItem("staff");
	} else {
 	    primarycombo.setSelectedItem(templObj.getPrimaryGroup());
	}
         
        Constraints.constrain(primaryPanel, primaryLabel, 0,0,1,1, c.NONE,c.WEST, 
            0.0, 0.0, 0, 24, 0, 0);
        Constraints.constrain(primaryPanel, primarycombo, 1,0,1,1, c.NONE,c.WEST, 
            1.0, 1.0, 0, 16, 0, 0);

        // / Additional Group Panel ///
        JPanel addPanel = new JPanel();
        addPanel.setLayout(gbl);

	etchedBorder = BorderFactory.createTitledBorder(
		      ResourceStrings.getString(bundle,"sol_grp_props_addTitle"));

        addPanel.setBorder(etchedBorder);

	// construct group name arrays
	Vector groups = AdminCommonTools.CMN_ArrayToVector(groupNames);
		
	// The available list starts from all the sorted names; the template's current groups are moved
	// out of it into selectedGroups below.
	Vector selectedGroups = new Vector();

	// get group membership
        templObj.getSecondaryGroups();
	
	Vector membervector = new Vector();
	if (templObj != null) {
	    membervector = templObj.getSecondaryGroups();
	} else {
	    membervector = new Vector();
	}
	
	String[] members;
	int index = 0;
	int numselectedGroups;
	
	// With no stored secondary groups the count is zero, so the one-element placeholder is never
	// read and the member list starts empty.
	if (membervector == null || membervector.equals("")) {
	    members = new String[1];
            members[0] = "";
	    numselectedGroups = 0;
	} else {
	    // Each stored secondary group name is copied into members in its stored order.
	    numselectedGroups = membervector.size();
	    members = new String[numselectedGroups];

	    Enumeration efn = membervector.elements();
	    
	    while (efn.hasMoreElements()) {
		members[index] = (String)efn.nextElement();
		index = index + 1;
	    }
        }
	
	// enter members into vector
	// remove them from available (unselected) space
	for (int i = 0;i < numselectedGroups;i++) {
	    // Each member goes into the selected list and is removed from the available list, so no
	    // group shows in both panes. For example, with groups adm, staff and sys and stored member
	    // sys, the panes start as adm, staff and sys. A stored member that is not in the group
	    // list is still shown as selected.
	    selectedGroups.insertElementAt(members[i], i);

	    if (groups.contains(members[i])) {
		groups.removeElement(members[i]);
	    }
	}
	
	// labels
	ActionString availLabel = new ActionString(bundle,
			  "sol_grp_props_availGr");
	ActionString memberLabel = new ActionString(bundle,
			  "sol_grp_props_memberOf");
	ActionString addLabel = new ActionString(bundle,
			  "mu_wiz_usernames_btn2");
	ActionString removeLabel = new ActionString(bundle,
			  "sol_grp_props_remove");

	// holds both selection panes
	memberPanel = new MemberSelectorPanel(groups, selectedGroups,
					      false);

	// set labels on panes and button
	memberPanel.setLabels(availLabel, memberLabel, addLabel, 
         removeLabel);
	
	// Add only sub panel to the Allpanel
	Constraints.constrain(addPanel, memberPanel, 0,0,1,1, c.NONE,c.NORTHWEST, 
            0.0, 1.0, 10, 0, 0, 0);

	// Set the Main panel with its sub panels
        Constraints.constrain(this,primaryPanel, 0,0,2,1, c.BOTH,c.CENTER, 0.0,0.0, 20, 16, 0, 16);
    
        Constraints.constrain(this, addPanel, 0,1,2,1, c.BOTH,c.CENTER, 1.0, 1.0, 0, 16, 12, 16);
    }                                                                 

    private boolean checkNumberSecondaryGroups() {

	// Without groups there is no member panel and nothing to count, so the check passes.
	if (! offerGroups) {
	    return true;
	}

	Vector groups = memberPanel.getOutItems();
	int sngroups = groups.size();

	// A count equal to the maximum is allowed; only a larger count shows an error dialog and
	// fails. This getOutItems list is the same one updateGroup stores as the secondary groups.
	if (sngroups > SolGroupAttr.getMaximumGroupNumber()) { 
	    String err = ResourceStrings.getString(bundle,
            "sol_grp_props_er_too_many_secondary_groups");
	    new ErrorDialog(theApp.getFrame(), err);
	    return false;
	}
	return true;    
    }

    /**
     * Are the group fields ok for update?
     *
     * @return true group fields ok for update
     */
    public boolean isUpdateGroupOK() {
        // check the number of secondary groups
	if (! checkNumberSecondaryGroups())  return(false);
        return(true);
    }

    /**
     * Update the group fields
     *
     * @return object with fields set to string values
     */
    public TemplateObj updateGroup(TemplateObj templObj) {  

	// A null template is replaced by a new one, which is filled in and returned.
	if (templObj == null) templObj = new TemplateObj();
	String primarygroupname = null;

	// With groups, the primary group is the selected combo name and the secondary groups are the
	// member list. Without groups, the numeric ID becomes the primary group as text, so 100
	// becomes "100", and the secondary groups are left unchanged.
	if (offerGroups) {
	    primarygroupname = (String)primarycombo.getSelectedItem();
	    // get secondary/additional groups
	    templObj.setSecondaryGroups(memberPanel.getOutItems());
	} else {
	    primarygroupname = String.valueOf(gidField.getValue());
	}
	templObj.setPrimaryGroup(primarygroupname);
        return(templObj);
    }

    private void loadHelp() {
	Vector myVector = null;

	// Without groups only the panel-level listener is created, and it is given a vector of
	// capacity 2.
	if (offerGroups == false) {
	    myVector = new Vector(2);
            focusListener =
		new UMgrContextHelpListener(theApp, myVector,
		    infoPanel, "utemp_add_groups_no_groups");
        } else {
            // The capacity is 4 plus one per group, so 20 groups give 24; the same vector is
            // shared by every listener created here.
            int vectsize = 4;
            vectsize = vectsize + primarycombo.getItemCount();
            myVector = new Vector(vectsize);
            theApp.addHelpListener(primarycombo, 
		new UMgrContextHelpListener(theApp, myVector,
		    infoPanel, "utemp_add_groups_primary"));
            UMgrContextHelpListener helpListener =
		new UMgrContextHelpListener(theApp, myVector,
		    infoPanel, "utemp_add_groups_groups");
            // One listener serves the member panel's first four focus targets; the last two get
            // none.
            memberPanel.setFocusListeners(helpListener, helpListener, 
             helpListener, helpListener, null, null);
            // TemplGrpHelpLoader reads this field through getFocusListener, so it must be set
            // before the loader thread starts.
            focusListener = 
		new UMgrContextHelpListener(theApp, myVector,
		    infoPanel, "utemp_add_groups");
        }
	
	// load help context for focus listeners
	(new TemplGrpHelpLoader(this)).start();
    }
}
