/*
 * Builds the project tab of a group's property dialog and later copies the user's choices back
 * into a group object. At construction it asks the service for all project names. If that fails,
 * the tab shows only a notice. Otherwise it builds a combo for the primary project and a selector
 * that splits the sorted project names into available ones and the group's current memberships.
 * The offerProjects flag, set once in createGui, decides which layout exists, which help key
 * getHelpName reports, which listeners loadHelp attaches and whether updateProj does anything.
 */
package com.sun.admin.usermgr.client.groups;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.MemberSelectorPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.GroupObj;
import com.sun.admin.usermgr.common.ServiceWrapper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GroupProjProps extends UMgrPropsPanel {

    /**
     * Like memberPanel, this is created only in createGuiWithProjects, so both stay null when
     * offerProjects is false; every method that reads them checks that flag first.
     */
    private JComboBox primarycombo;
    private MemberSelectorPanel memberPanel;
    private String currentPriGr = null;
    private VUserMgr theApp = null;
    private ResourceBundle bundle = null;
    private ActionString actionString;
    private GenInfoPanel infoPanel = null;

    /**
     * Prefix of the default project name built for a group; for example, group "staff" gives
     * "group.staff".
     */
    private static final String GROUP_DEF_PROJ_PREFIX = "group.";

    /**
     * Starts true and is cleared only when fetching the project names throws; after construction
     * it never changes.
     */
    private boolean offerProjects = true;


    public GroupProjProps(VUserMgr theApp,
                         GroupObj theGroup,
                         GenInfoPanel infoPanel,
                         boolean isNew) {

	this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();
	this.infoPanel = infoPanel;

	// Must run before loadHelp, which reads offerProjects and the controls built here.
	createGui(theGroup, isNew);

        loadHelp();

    }

    private void createGui(GroupObj theGroup, boolean isNew) {

        Vector allProjects = null;

        /*
         * If the project names cannot be retrieved, the panel is
         * built without the project controls.
         */
        try {
            allProjects = theApp.getUserMgr().getProjectNames();
        } catch (AdminException aException) {
            offerProjects = false;
        }

        if (offerProjects) {
            // Only then offer the GUI with the projects
            createGuiWithProjects(theGroup, isNew, allProjects);
        } else {
            createGuiWithoutProjects(theGroup, isNew);
        }
        
    }


    private void createGuiWithProjects(GroupObj theGroup,
                                       boolean isNew,
                                       Vector allProjects) {

        GridBagLayout gl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
	setLayout(gl);

        ServiceWrapper serviceW = theApp.getUserMgr();

        JPanel panel1 = new JPanel();
        panel1.setLayout(gl);
        panel1.setBorder(BorderFactory.createTitledBorder(ResourceStrings
                               .getString(bundle, "sol_proj_props_projTitle")));

        //primary project lbl and combo
	JLabel primarylbl = new JLabel(ResourceStrings.getString(bundle,
						"sol_proj_props_primary"));

	// The ActionString for the same key supplies both the label text, replacing the text set just
	// above, and its keyboard mnemonic.
	actionString = new ActionString(bundle,
				"sol_proj_props_primary");
	primarylbl.setText(actionString.getString());
	primarylbl.setDisplayedMnemonic(actionString.getMnemonic());

        // names receives every project name once, in the order the Vector yields them, and is then
        // sorted; it drives both the combo and the membership split below.
        String[] names = new String[allProjects.size()];
        // Holds at most one extra combo entry, the group's own default project, and only when the
        // group already exists.
        Vector projVec = new Vector(2);

        // Convert the vector of project names into an array of Strings.

        int i = 0;
        for (Enumeration ev = allProjects.elements(); ev.hasMoreElements();) {
            names[i] = (String) ev.nextElement();
            i++;
        }
        // Sort the Strings.
        if (names != null) {
            Sort.sort(names);
	}
        String name = theGroup.getGroupName();
        String primary = null;

        // Construct the default project for this group. It is always
        // of the form : group.<group-name>

        if (name != null) {
            // For a group named "staff" this yields "group.staff"; a group without a name gets an
            // empty primary.
            primary = new String(GROUP_DEF_PROJ_PREFIX + name);
        } else {
            primary = "";
        }

        /*
         * In case if this is not a new group, the primaryProject must
         * be added to the JCombo unless it is already listed.
         */
        if (!isNew && !allProjects.contains(primary)) {
            // The default project is appended after the sorted names, not merged into them, so
            // projects {"user.x", "default"} and group "staff" give a combo of default, user.x,
            // group.staff.
            projVec.add(primary);
        }

        // secCount is 1 when the default project was appended and 0 otherwise, and it sizes the
        // extra tail of comboItems.
        int secCount = 0;
        if (!projVec.isEmpty()) {
            projVec.trimToSize();
            secCount = projVec.size();
        }

        String[] comboItems = new String[allProjects.size() + secCount];

        for (i = 0; i < names.length; i++) {
            comboItems[i] = names[i];
        }
        // The loop continues from i == names.length, so the projVec index i - names.length starts
        // at 0 for the appended tail.
        for (; i < comboItems.length; i++) {
            comboItems[i] = (String) projVec.elementAt(i-names.length);
        }
	primarycombo = new JComboBox(comboItems);
        // The default project is preselected and also recorded on the group, so updateProj later
        // writes this value back unless the user picks another.
        primarycombo.setSelectedItem(primary);
        theGroup.setPrimProject(primary);

        Constraints.constrain(panel1,
			      primarylbl,
			      0, 0,
			      1, 1,
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST,
			      0.0, 0.0,
			      0,
			      24,
			      0, 0);

        Constraints.constrain(panel1,
			      primarycombo,
			      1, 0,
			      1, 1,
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST,
			      1.0, 1.0,
			      0,
			      16,
			      0, 0);





        JPanel panel2 = new JPanel();
        panel2.setLayout(gl);
        panel2.setBorder(BorderFactory.createTitledBorder(ResourceStrings
                               .getString(bundle, "sol_proj_props_addTitle")));

        Vector availUsers = null;
	Vector memberUsers = null;

        String[] membership = null;

        try {
            // Only an existing group is asked for its memberships; for a new group membership
            // stays null.
            if (!isNew) {
                membership =
			serviceW.getGroupMembershipProjects(name);
                theGroup.setSecProjects(membership);
            }
        } catch (AdminException ae) {
	    // A lookup failure is shown to the user but the panel is still built, treating the group
	    // as having no memberships.
	    new ErrorDialog(theApp.getFrame(),
		ResourceStrings.getString(bundle,
                                          "er_proj_groups_no_secondary"));
        }

        availUsers = null;
	memberUsers = null;

        // One pass over the sorted names splits them; names {a, b, c} with membership {b} give
        // available {a, c} and member {b}. A membership entry missing from names is left out.
        if (membership != null) {
            Sort.sort(membership);
	    availUsers = new Vector(membership.length);
	    memberUsers = new Vector(membership.length);
            Vector memberVector = AdminCommonTools.CMN_ArrayToVector(membership);
            for (int ii = 0; ii < names.length; ii++) {
                if (!memberVector.contains(names[ii])) {
                    availUsers.add(names[ii]);
                } else {
                    memberUsers.add(names[ii]);
                }
            }

        } else {
            // With no membership data, every project is offered as available and the member list
            // starts empty.
            availUsers = AdminCommonTools.CMN_ArrayToVector(names);
	    memberUsers = new Vector(names.length);
        }

	ActionString availActionString =
		new ActionString(bundle, "sol_proj_props_availPj");
	ActionString memberActionString =
		new ActionString(bundle, "sol_proj_props_memberOf");
	ActionString addActionString =
		new ActionString(bundle, "mu_wiz_usernames_btn2");
	ActionString removeActionString =
		new ActionString(bundle, "sol_proj_props_remove");

	memberPanel =
	    new MemberSelectorPanel(availUsers, memberUsers, false);
	memberPanel.setLabels(availActionString,
		memberActionString, addActionString, removeActionString);

        Constraints.constrain(panel2,
			      memberPanel,
			      0, 0,
			      1, 1,
			      GridBagConstraints.NONE,
			      GridBagConstraints.NORTHWEST,
			      0.0, 1.0,
			      10,
			      0,
			      0, 0);

        // panel1, holding the primary project, sits on row 0 with no vertical weight, while panel2
        // on row 1 takes all the extra space.
        Constraints.constrain(this,
			      panel1,
			      0, 0,
			      2, 1,
			      GridBagConstraints.HORIZONTAL,
			      GridBagConstraints.CENTER,
			      0.0, 0.0,
			      20,
			      16,
			      0, 16);

        Constraints.constrain(this,
			      panel2,
			      0, 1,
			      2, 1,
			      GridBagConstraints.HORIZONTAL,
			      GridBagConstraints.CENTER,
			      1.0, 1.0,
			      0, 16, 12,
			      16);
    }

    private void createGuiWithoutProjects(GroupObj theGroup, boolean isNew) {

        this.setLayout(new GridBagLayout());

	FlowArea flowArea =
            new FlowArea(ResourceStrings.getString(bundle,
			"group_proj_no_projects"));

        Constraints.constrain(this,
			      flowArea,
			      0, 0,
			      1, 1,			// gridx, gridy, gridw, gridh
			      GridBagConstraints.HORIZONTAL,  // fill
			      GridBagConstraints.NORTHWEST,	    // anchor
			      0.0, 0.0,					// weightx, weighty
			      20,			// top, left insets
			      16,
			      0, 16);	// bottom, right insets


	// The empty panel on row 1 has full weight and only absorbs the extra space, which keeps the
	// notice at the top.
	JPanel panel = new JPanel();
        Constraints.constrain(this,
			      panel,
			      0, 1,
			      1, 1,			// gridx, gridy, gridw, gridh
			      GridBagConstraints.HORIZONTAL,  // fill
			      GridBagConstraints.NORTHWEST,	    // anchor
			      1.0, 1.0,					// weightx, weighty
			      0, 0,		// top, left insets
			      0, 0);	// bottom, right insets

    
    }



    public GroupObj updateProj(GroupObj aGroup) {

        if (!offerProjects) {
            // No project controls were built, so there is nothing to update.
            return aGroup;
        }

        ServiceWrapper serviceW = theApp.getUserMgr();

        try {
            // The selected combo entry becomes the primary project whether or not the user changed
            // it.
            String primary = (String) primarycombo.getSelectedItem();
            aGroup.setPrimProject(primary);

            // Get the Vector of selected projects from the SelectorPanel,
            // convert to String[] and set the group's variable with
            // this String[].
            Vector proList = memberPanel.getOutItems();

            // The selected projects are copied in order into an array of the same size; an empty
            // selection yields an empty array, not null.
            String[] secProjs = new String[proList.size()];

            for (int ii=0; ii<proList.size(); ii++) {
                secProjs[ii] = (String) proList.elementAt(ii);
            }       // for all String elements in the Vector.

            aGroup.setSecProjects(secProjs);
        } catch (Exception e) {
	    // Any failure, including a non-String entry, is shown in a dialog and the group is still
	    // returned, possibly with only the primary project updated.
	    new ErrorDialog(theApp.getFrame(), e.getLocalizedMessage());
        }

        return aGroup;

    }

    /**
     * Reports a different help key for each of the two layouts that createGui can build.
     */
    public String getHelpName() {
        if (offerProjects) {
            return ("groups_prop_proj_tab");
        } else {
            return ("groups_prop_proj_tab_no_projects");
        }
    }

    private void loadHelp() {

	Vector helpCache = null;

	if (offerProjects) {

            // The capacity is only a starting size; the same cache is shared by every help
            // listener created in this method.
            helpCache = new Vector(4+primarycombo.getItemCount());

            // The combo gets its own help topic, while the selector's parts share a single
            // listener with a second topic.
            theApp.addHelpListener(primarycombo,
                                     new UMgrContextHelpListener(theApp,
                                                                 helpCache,
                                                                 infoPanel,
                                                                 "groups_prop_proj_list"));

            UMgrContextHelpListener phl = new UMgrContextHelpListener(theApp,
                                                                      helpCache,
								      infoPanel,
                                                                      "groups_prop_proj_cols");

            // Four targets share phl; the last two are given no listener.
            memberPanel.setFocusListeners(phl, phl, phl, phl, null, null);

	} else {
            helpCache = new Vector(2);
	}

	/*
	 * Define default help for this panel
	 */
	focusListener = new UMgrContextHelpListener(theApp,
                                                         helpCache,
							 infoPanel,
                                                         "groups_prop_proj_tab");

	// load the help messages for this panel
	Thread tt = new Thread() {
		public void run() {
		    try {
			ContextHelpListener.loadHelp(
				(UMgrContextHelpListener)getFocusListener());
		    } catch (Exception ee) {
			// Missing help is ignored.
		    }
		}
	    };
	// The thread is started only after the default listener is assigned, since run reads it back
	// through getFocusListener; loading off the caller's thread keeps construction from waiting on
	// help text.
	tt.start();


    }
}
