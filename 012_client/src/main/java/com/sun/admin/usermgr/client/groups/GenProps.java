/*
 * Builds the General tab of a group properties dialog, where the user sets the group name, GID and
 * member users, and copies those values into a GroupObj. The constructor runs createGui, which
 * calls createUsersPanel, and then runs loadHelp, which attaches help listeners to the widgets
 * those methods created. isUpdateOK checks the entered values and shows an error dialog on the
 * first failure. updateGen does no checking of its own and reads the widgets directly. The filter
 * buttons replace the list of candidate users through a server query and keep the query's
 * ListProperties so that updateGen can pass them on to GroupContent.
 */
package com.sun.admin.usermgr.client.groups;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FilterItem;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.MemberSelectorPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.GroupObj;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Behaves in two modes chosen by isNew: adding a group (editable name, GID spinner) or editing one
 * (GID shown read-only). Which widgets exist also depends on offerUsers and notValidGroupName.
 */
public class GenProps extends UMgrPropsPanel {

    //  private constants

    private static final int MIN_GID = 100;

    //  private members

    private boolean		isNew;
    /**
     * Set to false when the user list cannot be fetched or is empty. In that case the member
     * selector, the filter widgets and the users fields are never created, and updateGen, loadHelp
     * and getHelpName test this flag before using them.
     */
    private boolean		offerUsers = true;
    private VUserMgr		theApp;
    private ResourceBundle	bundle;
    private GroupObj		groupObj;
    private ActionString	actionString;
    private GenInfoPanel	infoPanel;
    /**
     * Only set to true for an existing group whose name fails CheckSyntax.isNameOK. When it is
     * true, gNameLabel is created and groupTextField is not, so code must pick the matching widget
     * from this flag.
     */
    private boolean		notValidGroupName = false;

    private ISOLatinField	groupTextField;
    private JLabel		gNameLabel;		// for default locale wch cannot display utf data
    private JIntSpinBox		groupIDSpinBox;
    private JLabel		allFilterLabel;
    private String		all;
    private String		filtered;
    private MemberSelectorPanel	groupMemSelect;
    private Vector		users;
    private Vector		groupMembers;
    /**
     * Starts as one empty string, so a new group reaches the sorting and the guard in
     * createUsersPanel with a "no members" marker instead of null.
     */
    private String[]		members = {""};
    /**
     * Set by the Filter and Show All buttons. updateGen reads it to decide whether lp is passed to
     * GroupContent.
     */
    private boolean		isFilteredState;
    /**
     * Holds the filter of the most recent Filter query. It is left in place after Show All, but
     * updateGen ignores it while isFilteredState is false.
     */
    private ListProperties	lp;

    //  Filter related components
    private JButton		filterButton;
    private JButton		showAllButton;
    private JComboBox		cb1;
    private JTextField		tf1;
    private GroupContent	groupContent;

    /**
     * Builds the two state label texts before createGui, because createUsersPanel places the "all"
     * text on allFilterLabel. loadHelp must run after createGui because it adds listeners to the
     * fields created there.
     */
    public  GenProps(VUserMgr theApp,
		     GroupObj groupObj, GenInfoPanel infoPanel,
		     GroupContent groupContent, boolean isNew) {

	//  save the user classes passed in
	this.theApp			= theApp;
	this.bundle			= theApp.getResourceBundle();
	this.groupObj			= groupObj;
	this.groupContent		= groupContent;
	this.isNew			= isNew;
	this.infoPanel			= infoPanel;

	// all
	all = new String();
	// Joins group_openParen, group_all and group_closeParen with no separators. The filtered text
	// below is built the same way.
	all = new StringBuffer().
		    append(ResourceStrings.getString(bundle, "group_openParen")).
		    append(ResourceStrings.getString(bundle, "group_all")).
		    append(ResourceStrings.getString(bundle, "group_closeParen")).toString();
	filtered = new String();
	filtered = new StringBuffer().
		    append(ResourceStrings.getString(bundle, "group_openParen")).
		    append(ResourceStrings.getString(bundle, "group_filtered")).
		    append(ResourceStrings.getString(bundle, "group_closeParen")).toString();

	//  create the gui objects
	createGui();

	//  setup the help stuff
	loadHelp();
	
    }

    //  private methods
    
    private void createGui() {
	//  set the layout manager
	setLayout(new GridBagLayout());
	
	//  create the panels
	JPanel gidPanel = new JPanel();
	gidPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(bundle, "group_id")));
	gidPanel.setLayout(new GridBagLayout());	

	// Adds the GID panel to the tab before its contents exist. Swing allows children to be added
	// to a container that is already placed.
	Constraints.constrain(this, gidPanel, 0, 0, 1, 1,
	    GridBagConstraints.BOTH,
	    GridBagConstraints.CENTER, 1.0, 0.0, 20, 16, 0, 16);
	 
	JPanel usersPanel = new JPanel();
	usersPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(bundle, "group_mem")));
	usersPanel.setLayout(new GridBagLayout());
	
	Constraints.constrain(this, createUsersPanel(usersPanel),	    
	    0, 1, 1, 1,
	    GridBagConstraints.BOTH,
	    GridBagConstraints.CENTER, 0.0, 0.0, 12, 16, 5, 16);

	JLabel gNameL = new JLabel();
	setUpLabel(gNameL, "group_name");
	Constraints.constrain(gidPanel, gNameL, 0, 0, 1, 1,
	    GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 0.0, 0.0, 0, 24, 4, 0);

	// A new group always gets the editable name field. Only an existing name is tested, since a
	// name that fails the syntax check may not render or edit correctly.
	if (!isNew) {
	    // we'll disable gname if not a valid gname since this
	    // may be an i18n gname and there is no way to render
	    // the original data.
	    if (CheckSyntax.isNameOK(groupObj.getGroupName())) {
		notValidGroupName = false;
	    } else {
		notValidGroupName = true;
	    }
	}

	if (notValidGroupName) {
	    // Shows the existing name read-only. updateGen later writes this label text back
	    // unchanged.
	    gNameLabel = new JLabel(groupObj.getGroupName());
	    gNameLabel.setMinimumSize(gNameLabel.getPreferredSize());
	    gNameLabel.setForeground(Color.black);
	    Constraints.constrain(gidPanel, gNameLabel, 1, 0, 1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST, 1.0, 0.0, 0, 16, 4, 0);
	} else {
	    groupTextField	= new ISOLatinField(32, "", 10);
	    groupTextField.setMinimumSize(groupTextField.getPreferredSize());
	    gNameL.setLabelFor(groupTextField);
	    // Only an existing group pre-fills the field. A new group starts with it empty, which
	    // isUpdateOK then rejects.
	    if (!isNew) {
		groupTextField.setText(groupObj.getGroupName());
	    }
	    Constraints.constrain(gidPanel, groupTextField, 1, 0, 1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST, 1.0, 0.0, 0, 16, 4, 0);
	}

	// set the UIDLabel components
	JLabel gidLabel	   = new JLabel();
	setUpLabel(gidLabel, "group_id_num");
	Constraints.constrain(gidPanel, gidLabel, 0, 1, 1, 1,
	    GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 0.0, 0.0, 0, 24, 0, 0);

	if (isNew) {
	    // The spinner allows values from MIN_GID (100) up to Integer.MAX_VALUE. It is seeded with
	    // the server's next free GID, and with 100 when the server returns null or throws
	    // AdminException.
	    groupIDSpinBox	= new JIntSpinBox(8, MIN_GID, Integer.MAX_VALUE);
	    groupIDSpinBox.getTextField().setHorizontalAlignment(JTextField.RIGHT);
	    gidLabel.setLabelFor(groupIDSpinBox.getTextField());
	    try {
		String nextGid = theApp.getUserMgr().getNextAvailableGID();
		int    providedGid = 0;
		if (nextGid != null) {
		    providedGid = new Integer(nextGid).intValue();
		} else {
		    providedGid = MIN_GID;
		}
		groupIDSpinBox.setIntValue(providedGid);
	    }
	    catch (AdminException e) {
		groupIDSpinBox.setIntValue(MIN_GID);
	    }
	    Constraints.constrain(gidPanel, groupIDSpinBox, 1, 1, 1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		1.0, 0.0, 0, 16, 0, 0);
	}
	else {
	    // An existing group's GID is display-only, and updateGen never changes it on the edit
	    // path.
	    JLabel gidValue = new JLabel();
	    gidValue.setForeground(Constants.PROPS_LABEL_COLOR);
	    gidValue.setFont(Constants.PROPS_RO_VALUE_FONT);
	    gidValue.setText(groupObj.getGroupID());
	    Constraints.constrain(gidPanel, gidValue, 1, 1, 1, 1,
		GridBagConstraints.NONE,
		GridBagConstraints.WEST,
		1.0, 1.0, 0, 16, 0, 0);
	}

    }

    private JPanel createUsersPanel(JPanel usersPanel) {
	// The all-users list is cached on theApp, so only the first panel that finds no cache queries
	// the server and then stores the result for later panels.
	Vector allUsersCache = theApp.getAllUsersCache();
	if (allUsersCache == null) {
	    try {
		allUsersCache = theApp.getUserMgr().getAllUsers();
		theApp.setAllUsersCache(allUsersCache);
		offerUsers = true;
	    } catch (Exception e) {
		// this condition is probably caused by proxies not
		// being avail.  (beats "Error during getAllUsers")
		    offerUsers = false;
	    }
	}
	if (allUsersCache == null || allUsersCache.isEmpty()) {
	    offerUsers = false;
	}
	// Without users, shows only a message, plus an empty filler panel with weight 1.0 that takes
	// the spare space and keeps the message at the top left.
	if (!offerUsers) {
	    FlowArea fa = new FlowArea(
		ResourceStrings.getString(bundle, "group_no_users"));
	    Constraints.constrain(usersPanel, fa, 0, 0, 1, 1,
				  GridBagConstraints.NONE,
				  GridBagConstraints.WEST,
				  0.0, 0.0, 10, 10, 0, 0);
	    Constraints.constrain(usersPanel, new JPanel(), 0, 1, 1, 1,
				  GridBagConstraints.BOTH,
				  GridBagConstraints.NORTH,
				  1.0, 1.0, 0, 0, 0, 0);
	    return usersPanel;
	}

	allFilterLabel = new JLabel(all);
	Constraints.constrain(usersPanel, allFilterLabel, 0, 0, 1, 1,
	    GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 0.0, 0, 0, 10, 0, 0);

	// The candidate list is every user name minus the current members. For example, users a, b, c
	// with member b gives candidates a, c and selected b.
	users = new Vector();
	for (int i = 0; i < allUsersCache.size(); i++) {
	    String name = ((UserObj)allUsersCache.elementAt(i)).getUserName();
	    users.addElement(name);
	}
	if (!isNew) {
	    members = groupObj.getGroupUsers();
	    for (int i = 0; i < members.length; i++) {
		if (users.contains(members[i])) {
		    users.removeElement(members[i]);
		}
	    }
	}

	Sort.sort(users);
	Sort.sort(members);
	
	groupMembers = new Vector();
	// For a new group, members is still the single empty string, so the first test fails and
	// groupMembers stays empty. An existing group with member "b" passes every test and fills
	// groupMembers from the array.
	if ((members.length != 1) || (!members[0].equals(""))) {
	    if ((members.length != 1) || (members[0] != null)) {
		if (members != null) {
		    if (!isNew) {
			groupMembers = AdminCommonTools.CMN_ArrayToVector(members);
		    }
		}
	    }
	}

	// The first vector becomes the candidate ("in") list and the second the selected members.
	// updateGen treats getOutItems as the members, and the filter buttons replace only the in
	// items.
	groupMemSelect = new MemberSelectorPanel(users, groupMembers, false);
	groupMemSelect.setLabels(new ActionString(bundle, "group_in_label"),
				 new ActionString(bundle, "group_out_label"),
				 new ActionString(bundle, "group_add_label"),
				 new ActionString(bundle, "group_remove_label"));
	Constraints.constrain(usersPanel, groupMemSelect, 0, 1, 1, 1,
	    GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 0.0, 0, 0, 10, 0, 0);

	// filter panel
	JPanel filterPanel = new JPanel();
	filterPanel.setLayout(new GridBagLayout());

	JLabel nameLabel = new JLabel();
	setUpLabel(nameLabel, "group_username");

	nameLabel.setForeground(Constants.PROPS_LABEL_COLOR);
	nameLabel.setFont(Constants.PROPS_LABEL_FONT);


	// use cisBundle
	ResourceBundle mybundle = theApp.getCisBundle();
	// The order of these entries must match the index-to-operator mapping in FilterListener, so
	// both must be reordered together.
	String[] choices = new String[7];
	choices[0] = ResourceStrings.getString(mybundle, "contains");
	choices[1] = ResourceStrings.getString(mybundle, "excludes");
	choices[2] = ResourceStrings.getString(mybundle, "is");
	choices[3] = ResourceStrings.getString(mybundle, "starts");
	choices[4] = ResourceStrings.getString(mybundle, "ends");
	choices[5] = ResourceStrings.getString(mybundle, "greater");
	choices[6] = ResourceStrings.getString(mybundle, "less");

	cb1 = new JComboBox(choices);
	cb1.setFont(Constants.PROPS_LABEL_FONT);
	nameLabel.setLabelFor(cb1);

	// inner panel
	JPanel innerfilterPanel = new JPanel();
	innerfilterPanel.setLayout(new GridBagLayout());

	Constraints.constrain(innerfilterPanel, nameLabel, 0, 0, 1, 1,
	    GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

	Constraints.constrain(innerfilterPanel, cb1, 1, 0, 1, 1,
	    GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 1.0, 0.0, 0, 3, 0, 0);

	tf1 = new JTextField(10);
	tf1.setMinimumSize(tf1.getPreferredSize());

	filterButton = new JButton();
	setUpButton(filterButton, "group_filter");
	filterButton.addActionListener(new FilterListener());

	JSeparator sep = new JSeparator();

	showAllButton = new JButton();
	setUpButton(showAllButton, "group_showall");
	showAllButton.addActionListener(new FilterListener());

	// The count is the number of non-member users when the panel is built. It is not updated after
	// filtering.
	int numUsers = users.size();
	String num4this = new String(
	    new StringBuffer().
		append(ResourceStrings.getString(bundle, "group_openParen")).
	        append(" ").append(String.valueOf(numUsers) ).append(" ").
	        append(ResourceStrings.getString(bundle, "group_users")).
		append(" ").
		append(ResourceStrings.getString(bundle, "group_closeParen")).toString()
	);

	JLabel numL = new JLabel(num4this);
	numL.setForeground(Constants.PROPS_LABEL_COLOR);
	numL.setFont(Constants.PROPS_LABEL_FONT);

	Constraints.constrain(filterPanel, innerfilterPanel, 0, 0, 2, 1,
	    GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 1.0, 0.0, 10, 10, 0, 0);

	Constraints.constrain(filterPanel, tf1, 0, 1, 1, 1,
	    GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.WEST, 1.0, 0.0, 5, 10, 0, 0);

	Constraints.constrain(filterPanel, filterButton, 1, 1, 1, 1,
	    GridBagConstraints.NONE,
	    GridBagConstraints.EAST, 1.0, 0.0, 5, 3, 0, 0);

	Constraints.constrain(filterPanel, sep, 0, 2, 2, 1,
	    GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.WEST, 1.0, 0.0, 5, 10, 0, 0);

	Constraints.constrain(filterPanel, showAllButton, 0, 3, 1, 1,
	    GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 1.0, 0.0, 5, 10, 10, 0);

	Constraints.constrain(filterPanel, numL, 1, 3, 1, 1,
	    GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 1.0, 0.0, 5, 3, 10, 0);

	// The filter panel takes all remaining weight, so it absorbs extra space below the selector.
	Constraints.constrain(usersPanel, filterPanel, 0, 2, 1, 1,
	    GridBagConstraints.BOTH,
	    GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 10);

	return usersPanel;
    }

    //  public methods

    //  method to determine if the information provided for the update operation is ok
    public boolean  isUpdateOK() {
	//  get the values that need validation
	
	//  first check to see if we need to validate a new group
	if (!isNew) {
	    // if group of non- utf gname we need to validate
	    // if utf gen name,  just return true.
	    if (!notValidGroupName) {
		// An editable name is re-checked because the user may have changed it. A name shown as a
		// read-only label is not checked, since it cannot be edited.
		if (!CheckSyntax.isNameOK(groupTextField.getText())) {
		    new ErrorDialog(
			theApp.getFrame(),
			CheckSyntax.getErrorString());
		    return false;
		}
	    }
	} else {
	    //  check the name and gid
	    if (!CheckSyntax.isNameOK(groupTextField.getText())) {
		new ErrorDialog(
		    theApp.getFrame(),
		    CheckSyntax.getErrorString());
		return false;
	    }
	    // An empty GID gets its own message before the syntax check. The GID text is then checked
	    // with isUIDOK.
	    if (groupIDSpinBox.getStringValue().equals("")) {
		new ErrorDialog(
		    theApp.getFrame(),
		    ResourceStrings.getString(bundle, "er_group_add_gid"));
		return false;
	    }
	    if (!CheckSyntax.isUIDOK(groupIDSpinBox.getStringValue())) {
		new ErrorDialog(
		    theApp.getFrame(),
		    CheckSyntax.getErrorString());
		return false;
	    }
	}
	return true;
    }

    //  method to return the values from the gui objects updated in the
    //  argument passed
    public GroupObj  updateGen(GroupObj groupObj) {
	//  set the stored group content list properties for filster info updates
	if (offerUsers) {
	    // GroupContent receives the filter only while it is in effect, and null after Show All or
	    // when no filter was ever applied.
	    if (isFilteredState) {
		groupContent.setGroupPropsListProperties(lp);
	    } else {
		groupContent.setGroupPropsListProperties(null);
	    }
	}

	//  first check to see if we are dealing with an update or add operation
	if (isNew) {
	    //  crete a new groupObj and populate the values
	    groupObj = new GroupObj(groupTextField.getText());
	    groupObj.setGroupID(groupIDSpinBox.getStringValue());
	    groupObj.setGroupPassword("");

	    //  get the users that are allowed to be in the group
	    if (offerUsers) {
		// Copies the selected members into an array. When offerUsers is false, no members are set:
		// a new group gets none, and an existing group keeps the members it already has.
		Vector outItems = groupMemSelect.getOutItems();
		String[] outUsers = new String[outItems.size()];
		for (int i = 0; i < outItems.size(); i++) {
		    outUsers[i] = (String)outItems.elementAt(i);
		}
    
		//  set the users in the groupObj
		groupObj.setGroupUsers(outUsers);
	    }
	} else  {
	    // non utf-8 support for this field
	    if (notValidGroupName) {
		// Writes back the name exactly as it was read, since the label cannot be edited.
		groupObj.setGroupName(gNameLabel.getText());
	    } else {
		groupObj.setGroupName(groupTextField.getText());
	    }

	    //  get the users that are allowed to be in the group
	    if (offerUsers) {
		Vector outItems = groupMemSelect.getOutItems();
		String[] outUsers = new String[outItems.size()];
		for (int i = 0; i < outItems.size(); i++) {
		    outUsers[i] = (String)outItems.elementAt(i);
		}
    
		//  set the users in the groupObj
		groupObj.setGroupUsers(outUsers);
	    }
	}
	return groupObj;
    }

    private void setUpLabel(JLabel label, String resourceName) {
	// Both helpers reuse the actionString field as scratch, so its value after construction is
	// just the last label or button that was set up.
	actionString = new ActionString(bundle, resourceName);
	label.setText(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    private void setUpButton(AbstractButton button, String resourceName) {
	actionString = new ActionString(bundle, resourceName);
	button.setText(actionString.getString());
        button.setMnemonic(actionString.getMnemonic());
    }

    /**
     * A single listener class serves both buttons, and the event source decides which branch runs.
     * It is only attached when offerUsers is true, so the widgets it reads exist.
     */
    class FilterListener implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
		if (e.getSource() == filterButton) {
		    // The flag and the label are switched before the checks below, so they stay switched
		    // even when a check returns early.
		    isFilteredState = true;
		    allFilterLabel.setText(filtered);
		    int attr;
		    // getSelectedIndex returns -1 when nothing is selected, which falls through to attr -1
		    // and an error dialog.
		    int index = cb1.getSelectedIndex();
		    // map the combo box choice to the filter operator
		    if (index == 0) attr 	= FilterItem.CONTAINS;
		    else if (index == 1) attr 	= FilterItem.EXCLUDES;
		    else if (index == 2) attr 	= FilterItem.IS;
		    else if (index == 3) attr	= FilterItem.STARTS_WITH;
		    else if (index == 4) attr	= FilterItem.ENDS_WITH;
		    else if (index == 5) attr	= FilterItem.GREATER_THAN;
		    else if (index == 6) attr	= FilterItem.LESS_THAN;
		    else attr			= -1;
		    if (attr == -1) {
			new ErrorDialog(
			    theApp.getFrame(),
			    ResourceStrings.getString(bundle, "er_group_filter_attr"));
			return ;
		    }
		    // An empty filter value shows the same message as a missing operator.
		    if (tf1.getText().equals("")) {
			new ErrorDialog(
			    theApp.getFrame(),
			    ResourceStrings.getString(bundle, "er_group_filter_attr"));
			return ;
		    }
		    try {
	    	    	Vector filterItems = new Vector();
		    	// Builds a single name filter joined with AND. For example, index 3 with text "ad"
		    	// asks for user names starting with "ad".
		    	FilterItem filter1 = new FilterItem
		    	    ("filter_user_name",
		    	    attr,
		    	    tf1.getText(),
		    	    FilterItem.AND);
		    	filterItems.addElement(filter1);
		    	// A new ListProperties replaces the previous one on each successful filter, and
		    	// updateGen later hands it to GroupContent.
		    	lp = new ListProperties();
		    	lp.setFilters(filterItems);
		    	Vector allUsers = theApp.getUserMgr().getAllUsers(lp);
		    	Vector items = new Vector();
		    	for (int i = 0; i < allUsers.size(); i++) {
			    items.addElement(
				((UserObj)allUsers.elementAt(i)).getUserName());
		    	}
		    	// The candidate list becomes every matching name as returned. Unlike the initial
		    	// list, current members are not removed from it here.
		    	groupMemSelect.setInItems(items);
		    }
		    catch (AdminException ex) {
			new ErrorDialog(
			    theApp.getFrame(),
			    ex.getLocalizedMessage());
		    }
		} else if (e.getSource() == showAllButton) {
		    isFilteredState = false;
		    allFilterLabel.setText(all);
		    Vector users;
		    try {
			// Show All queries the server again instead of using the cache. The local users
			// variable hides the field of the same name, so the field keeps its original contents.
			users = theApp.getUserMgr().getAllUsers();
			Vector items = new Vector();
			for (int i = 0; i < users.size(); i++) {
			    items.addElement(
				((UserObj)users.elementAt(i)).getUserName());
			}
			groupMemSelect.setInItems(items);
		    }
		    catch (Exception ex) {
			theApp.reportErrorException(ex);
		    }
		}
		//  as this value may now have been as filtered or normal,
		// we need to revalidate
		allFilterLabel.invalidate();
		allFilterLabel.validate();
		allFilterLabel.repaint();
	    }
	}

    public String getHelpName() {
	// The help topic depends on whether the member editor is shown.
	if (offerUsers) {
	    return "groups_prop_gen_tab";
	} else {
	    return "groups_prop_gen_tab_no_users";
	}
    }

    private void loadHelp() {
	// Each UMgrContextHelpListener records its topic in this shared vector, and
	// ContextHelpListener.loadHelp at the end registers the whole set.
	Vector help = new Vector(40);


	if (!isNew) {
	    if (offerUsers) {
		// members
		UMgrContextHelpListener addListener = new UMgrContextHelpListener(theApp, help, infoPanel, 
							"groups_prop_members");
		// The last two listener slots are passed as null. Only the first four selector parts get
		// the members help.
		groupMemSelect.setFocusListeners(addListener, addListener, 
						    addListener, addListener, 
						    null, null);
	    }
	    // group name
	    if (!notValidGroupName) {
		UMgrContextHelpListener groupNameListener = new UMgrContextHelpListener(theApp, help, 
							infoPanel, "groups_prop_name");
		groupTextField.addFocusListener(groupNameListener);
	    }
	} else {
	    //  add scenario
	    // group name
	    UMgrContextHelpListener groupNameListener = new UMgrContextHelpListener(theApp, help, 
							infoPanel, "groups_add_group_name");
	    groupTextField.addFocusListener(groupNameListener);

	    // id
	    UMgrContextHelpListener gidListener   = new UMgrContextHelpListener(theApp, help, 
							  infoPanel, "groups_add_group_ID");
	    // The GID help is attached to the text field and to both spinner buttons, so focusing any
	    // part of the spinner shows it. Existing groups get no GID help, since their GID is a
	    // label.
	    groupIDSpinBox.getTextField().addFocusListener(gidListener);
	    groupIDSpinBox.getUpButton().addFocusListener(gidListener);
	    groupIDSpinBox.getDownButton().addFocusListener(gidListener);

	    // members
	    if (offerUsers) {
		UMgrContextHelpListener addListener = new UMgrContextHelpListener(theApp, help, 
							infoPanel, "groups_add_group_members");
		groupMemSelect.setFocusListeners(addListener, addListener, 
						    addListener, addListener, 
						    null, null);
	    }
	}
	if (offerUsers) {
	    // filter dropdown box
	    UMgrContextHelpListener filterListener = new UMgrContextHelpListener(theApp, help, 
							  infoPanel, "group_filter_descrip");
	    // The combo box is registered through theApp.addHelpListener, while the plain text field
	    // below uses addFocusListener directly.
	    theApp.addHelpListener(cb1, filterListener);

	    // filter text box
	    UMgrContextHelpListener filterValueListener = new UMgrContextHelpListener(theApp, help, 
							  infoPanel, "group_filter_critera");
	    tf1.addFocusListener(filterValueListener);
	}

	ContextHelpListener.loadHelp(help);
    }

}
