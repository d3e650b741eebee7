/*
 * Builds the project tab of a user or role properties dialog and writes the choices back into the
 * UserObj. The constructor asks the service for the project names. With none, or on an error, the
 * tab shows only a notice. Otherwise it builds a primary-project combo box and a member selector
 * for secondary projects. loadHelp must follow createGui because it reads primarycombo, and both
 * depend on offerProjects, which createGui sets. updateProjProps later reads the same two widgets
 * and copies the selected primary project and the selector's out items into the user's
 * SolProjectAttr.
 */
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
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.SolProjectAttr;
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

public class SolProjProps extends UMgrPropsPanel {

    /**
     * Set by createGui and true only when at least one project name was fetched; when false,
     * primarycombo and memberPanel are never created, so loadHelp and updateProjProps test it
     * before touching them.
     */
    private boolean offerProjects = true;
    
    private WholeNumField projectField;
    private JComboBox     primarycombo;
    private MemberSelectorPanel memberPanel;

    private String currentPriGr = null;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private ActionString actionString;
    private GenInfoPanel  infoPanel;
    /**
     * True only for user type "normal"; any other type is treated as a role and gets the
     * role-specific notice and help keys.
     */
    private boolean isUser;

    public SolProjProps(VUserMgr app, UserObj user, GenInfoPanel info) {
	isUser = user.getUserType().equals("normal");
	theApp = app;
	bundle = app.getResourceBundle();
	infoPanel = info;
	createGui(user);
	loadHelp(user);
    }

    private void createGui(UserObj user) {

	Vector pjVector = null;
	try {
	    pjVector = theApp.getUserMgr().getProjectNames();
	} catch (AdminException pe) {
	    // A failed lookup shows the message and leaves pjVector null, so the no-projects layout is
	    // used below.
	    offerProjects = false;
	    new ErrorDialog(theApp.getFrame(), pe.getMessage());
	}
	if (pjVector == null || pjVector.isEmpty()) {
	    offerProjects = false;
	    createGuiWithNoProjectsAvail(user);
	} else {
	    offerProjects = true;
	    createGuiWithProjectsAvail(user, pjVector);
	}
    }

    private void createGuiWithProjectsAvail(UserObj user, Vector pjVector) {

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints gc = new GridBagConstraints();
	setLayout(gridbag);

	ServiceWrapper umgr = theApp.getUserMgr();
	// Extra combo entries appended after the sorted project names: the user's non-default primary
	// project or the none label, then the default project name.
	Vector primaryGroups = new Vector(2);

	//
	// Create panel for primary project panel
	//
	JPanel primPanel = new JPanel();
	primPanel.setLayout(gridbag);
	primPanel.setBorder(BorderFactory.createTitledBorder(
		     ResourceStrings.getString(bundle, 
					       "sol_proj_props_projTitle")));
	//
	// Create label for primary project combobox
	//
    
	JLabel lab = new JLabel(
		      ResourceStrings.getString(bundle,
					       "sol_proj_props_primary"));
	// The label text set at construction is replaced by the ActionString text, which also supplies
	// the keyboard mnemonic.
	actionString = new ActionString(bundle,  "sol_proj_props_primary");
	lab.setText(actionString.getString());
	lab.setDisplayedMnemonic(actionString.getMnemonic());
	
	// primaryGroup comboBox

	String availProjectNames[] = new String[pjVector.size()];
	// Copies the names into an array so Sort.sort can order them; both the combo box and the
	// member selector use this sorted order.
	int i=0;
	for (Enumeration e = pjVector.elements(); e.hasMoreElements();) {
	    availProjectNames[i] = (String)e.nextElement();
	    i++;
	}

	if (availProjectNames != null) {
	    Sort.sort(availProjectNames);
	}
	SolProjectAttr solProjectAttr = user.getSolProjectAttr();
	String theProjName = "";
	// Starts true, so if projectExists throws, the default project name is still appended to the
	// combo below.
	boolean isDefaultPj = true;
	String theDefaultProj = null;

	try {
	    // check to see if the default project exists
	    
	    theDefaultProj = ResourceStrings.getString(bundle,
					"sol_proj_props_default");
	    isDefaultPj = umgr.projectExists(theDefaultProj);
	    
	    // check to see if the user has a primary project name
	    theProjName = solProjectAttr.getPrimaryProject();

	    /*
	      If user has a primary project other than the default
	      one, it is added to list of choices.
	    */
	    if ((theProjName != null) && (!theProjName.equals(""))) {
		// A primary equal to the default is not added here because the default name is appended
		// separately below; any other name is, e.g. primary c gives primaryGroups [c].
		if (!theProjName.equals(theDefaultProj)) {
		    primaryGroups.add(theProjName);
		} 
	    } else {

		/*
		  If user has no primary project, then
		  if a default project exists set the user's primary
		  project to the default one,
		  otherwise set the user's primary project to
		  "none" and add it to the choices for the
		  primary project combo box
		*/
		
		if (isDefaultPj) {
		    // No primary project and the default exists: the default becomes the selection without
		    // being added here, since it is appended below.
		    theProjName = theDefaultProj;
		} else {
		    // Neither a primary nor a default project exists: the none label is both added as a
		    // choice and selected.
		    theProjName = ResourceStrings.getString(bundle, 
							 "sol_proj_props_none");
		    primaryGroups.add(theProjName);
		}
		
	    }
	} catch (AdminException ae) {
	    new ErrorDialog(theApp.getFrame(),ae.getMessage());
	}

	// Want the default project to show up in list if it exists

	if(isDefaultPj) {
	    // Appended last, after any user primary or none entry; when the default is missing an
	    // error notice is shown instead and no default entry is offered.
	    primaryGroups.add(ResourceStrings.getString(bundle, 
		    "sol_proj_props_default"));
	} else {
	    new ErrorDialog(theApp.getFrame(),ResourceStrings.getString(
		    bundle, "er_proj_default_no_exist"));
	}

	int possible = 0;

	if (!primaryGroups.isEmpty()) {  
	    primaryGroups.trimToSize();
	    possible = primaryGroups.size();
	}
	// Worked example: sorted names [a, b] plus primaryGroups [c, D], with D the default name, give
	// [a, b, c, D]; possible stays 0 when primaryGroups is empty, leaving just the project names.
	String theGroupNames[] = new String[availProjectNames.length+possible];
	for (i=0; i<availProjectNames.length; i++)  {
	    theGroupNames[i] = availProjectNames[i];
	}
	for (; i<theGroupNames.length; i++) {  // do "default" and "none" here
	    theGroupNames[i] = (String)primaryGroups.elementAt(
				i-availProjectNames.length);
	}

	primarycombo = new JComboBox(theGroupNames);
	// On a non-editable JComboBox the selection changes only when theProjName equals one of the
	// items.
	primarycombo.setSelectedItem(theProjName);

	Constraints.constrain(primPanel, lab, 0, 0, 1, 1, 
                GridBagConstraints.NONE, 
                GridBagConstraints.WEST,
                0.0, 0.0, 0, 24, 0, 0);
	Constraints.constrain(primPanel, primarycombo, 1, 0, 1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST, 1.0, 1.0, 0, 16, 0, 0);

	JPanel addPanel = new JPanel();
	addPanel.setLayout(gridbag);
	addPanel.setBorder(BorderFactory.createTitledBorder(
			ResourceStrings.getString(bundle, 
                                               "sol_proj_props_addTitle")));

	Vector othergroupv = null;
	Vector exproject = null;
	String[] privilege;

	// Splits the sorted available names: those in the user's secondary list go to exproject and
	// the rest to othergroupv; secondary names not among the available projects are dropped. E.g.
	// available [a, b, c] with secondaries [b] gives othergroupv [a, c] and exproject [b].
	if ((privilege = solProjectAttr.getSecondaryProjects()) != null) {
	    Sort.sort(privilege);
	    othergroupv = new Vector(privilege.length);
	    exproject = new Vector(privilege.length);
	    // check each available project against the user's list
	    Vector privv = AdminCommonTools.CMN_ArrayToVector(privilege);
	    for (int n=0; n< availProjectNames.length; n++) {
		if (privv.contains(availProjectNames[n])) {
		    exproject.add(availProjectNames[n]);
		} else {
		    othergroupv.add(availProjectNames[n]);
		}
	    }
	} else {
	    // No secondary projects: every available name starts in othergroupv and exproject starts
	    // empty.
	    othergroupv = AdminCommonTools.CMN_ArrayToVector(availProjectNames);
	    exproject = new Vector(availProjectNames.length);
	}
	ActionString selectLabel = new ActionString(bundle, 
					       "sol_proj_props_availPj");
	ActionString deselectLabel = new ActionString(bundle, 
						   "sol_proj_props_memberOf");
	ActionString addButton = new ActionString(bundle, 
                                         "mu_wiz_usernames_btn2");
	ActionString removeButton  = new ActionString(bundle, 
                                              "sol_proj_props_remove");

	memberPanel = new MemberSelectorPanel(othergroupv, exproject, false);
	memberPanel.setLabels(selectLabel, 
			      deselectLabel, 
			      addButton,
			      removeButton);
	Constraints.constrain(addPanel, memberPanel, 0, 0, 1, 1,
                GridBagConstraints.NONE, 
                GridBagConstraints.NORTHWEST,
                0.0, 1.0, 10, 0, 0, 0);

	// The primary box takes the top row with no vertical weight; the secondary box below has
	// weight 1.0 both ways and so gets all spare space.
	Constraints.constrain(this, primPanel, 0, 0, 2, 1,
                GridBagConstraints.BOTH, 
		GridBagConstraints.CENTER,
                0.0, 0.0, 20, 16, 0, 16);

	Constraints.constrain(this, addPanel, 0, 1, 2, 1,
                GridBagConstraints.BOTH, 
                GridBagConstraints.CENTER,
                1.0, 1.0, 0, 16, 12, 16);

    }

    private void createGuiWithNoProjectsAvail(UserObj user) {

        GridBagConstraints gc = new GridBagConstraints();
        setLayout(new GridBagLayout());
	FlowArea tip = new FlowArea(
		ResourceStrings.getString(bundle, 
			"sol_proj_props_no_projects"));
	// Roles get a role-specific notice text instead.
	if (!isUser) {
	    tip.setText(ResourceStrings.getString(bundle, 
			"role_proj_props_no_projects"));
	}
	Constraints.constrain(this, tip, 0, 0, 1, 1, 
			      GridBagConstraints.BOTH, 
			      GridBagConstraints.WEST,
			      0.0, 0.0, 20, 16, 
			      0, 16);
	// An empty panel with full weight fills the rest of the grid, keeping the notice at the top.
	Constraints.constrain(this, new JPanel(), 0, 1, 1, 1, 
			      GridBagConstraints.BOTH, 
			      GridBagConstraints.NORTHWEST,
			      1.0, 1.0, 0, 0, 0, 0);
    }

    public UserObj updateProjProps(UserObj user) {

	// With no projects offered the widgets do not exist, so the user is returned unchanged.
	if (!offerProjects) {
	    return user;
	}

	String primary     = null;
    
	primary = (String)primarycombo.getSelectedItem();

        SolProjectAttr solProjectAttr = user.getSolProjectAttr();
        if (solProjectAttr == null)
          solProjectAttr = new SolProjectAttr();

        // The selector's out items become the secondary projects, copied into a String[] for
        // setSecondaryProjects.
        Vector excl = memberPanel.getOutItems();
        String[] excluded = new String[excl.size()];
        excl.copyInto(excluded);
	solProjectAttr.setPrimaryProject(primary);
        solProjectAttr.setSecondaryProjects(excluded);
	user.setSolProjectAttr(solProjectAttr);
	return user;
    }

    private void loadHelp(UserObj user) {
		    
	if (offerProjects) {
	    // One vector is shared by every help listener created here. Keys prefixed uprop_ serve
	    // users and rprop_ serve roles.
	    Vector pList = new Vector(4 + primarycombo.getItemCount());

    	    if (isUser)
		theApp.addHelpListener(primarycombo, 
				       new UMgrContextHelpListener(theApp, 
								   pList,
								   infoPanel,
								   "uprop_proj_list"));
    	    else
		theApp.addHelpListener(primarycombo, 
				       new UMgrContextHelpListener(theApp, 
								   pList,
								   infoPanel,
								   "rprop_proj_list"));

	    UMgrContextHelpListener memberPanelHelp = null;
	    if (isUser) {
		memberPanelHelp = 
		    new UMgrContextHelpListener(theApp, pList, infoPanel,
						"uprop_proj_cols");
	    } else {
		memberPanelHelp = 
		    new UMgrContextHelpListener(theApp, pList, infoPanel,
						"rprop_proj_cols");
	    }
	    // The same listener covers four focus slots of the selector; the last two get none.
	    memberPanel.setFocusListeners(memberPanelHelp, memberPanelHelp, 
					  memberPanelHelp, memberPanelHelp, 
					  null, null);

	    if (isUser) {
		// focusListener, inherited from UMgrPropsPanel, is the tab-level help that the thread
		// below loads.
		focusListener = new UMgrContextHelpListener(theApp, pList,
							infoPanel, "uprop_proj_tab");
	    } else {
		focusListener = new UMgrContextHelpListener(theApp, pList,
							infoPanel, "rprop_proj_tab");
	    }
	} else {
	    Vector pList = new Vector(2);
	    if (isUser) {
		focusListener = 
		    new UMgrContextHelpListener(theApp, pList, infoPanel,
						"uprop_proj_tab_no_projects");
	    } else {
		focusListener = 
		    new UMgrContextHelpListener(theApp, pList, infoPanel,
						"rprop_proj_tab_no_projects");
	    }
	}

	// Tab help text loads on a separate thread, so construction does not wait for it; any
	// exception is ignored and the help stays unloaded.
	new Thread() {
		public void run() {
		    try { 
			ContextHelpListener.loadHelp((UMgrContextHelpListener)
						     getFocusListener());
		    } catch (Exception e) {
		    }
		}
	    }.start();
    }

}
