package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.JListEditor;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

//
// Dialog for assigning users to a role
//
public class AssignRoleDlg extends AdminDialog {


    // member variables
    JComboBox roleCombo;
    JListEditor addDelPanel;

    private GenInfoPanel infoPanel;
    private JPanel blankPanel;
    private JButton propOKBtn;
    private JButton propCancelBtn;

    VUserMgr theApp;
    private ResourceBundle bundle;
    private ActionString actionString;
    private Vector roleNamesVector;
    private String[] roleNamesArray;
    Vector roleVector;
    private boolean isEmptyList;
    private boolean isRoleInThisScope = true;
    private boolean canDisplay = true;

    Boolean applyInProgress = new Boolean(false);
    private final Object applyLock = new Object();
    ServiceWrapper userMgr;

    public AssignRoleDlg(VUserMgr theApp, Frame frame)
    {

        super(frame, "", false);

        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        userMgr = theApp.getUserMgr();

        // Set Dialog Title
        setTitle(ResourceStrings.getString(bundle, "assign_role_title"));

        // User Info Panel
        infoPanel = getInfoPanel();


        // OK and Cancel buttons
        propOKBtn = getOKBtn();
        propOKBtn.addActionListener(new OKCancelButtonListener());
        propOKBtn.setEnabled(false);
        if (theApp.getUserMgr().hasRoleMgrAssignAuth() ||
        	theApp.getUserMgr().hasRoleMgrDelegateAuth()) {
            propOKBtn.setEnabled(true);
        }
        propCancelBtn = getCancelBtn();
        propCancelBtn.addActionListener(new OKCancelButtonListener());

        blankPanel = getRightPanel();
        blankPanel.add(createGui());

        pack();


        // Set up the Context Sensitive Help.
        Vector hListener = new Vector(4 + roleCombo.getItemCount());

        theApp.addHelpListener(roleCombo,
               new UMgrContextHelpListener(theApp, hListener,
                                           infoPanel, "rassign_role"));

        UMgrContextHelpListener addBtnListener =
            new UMgrContextHelpListener(theApp, hListener,
            infoPanel, "rassign_add");

        UMgrContextHelpListener delBtnListener =
            new UMgrContextHelpListener(theApp, hListener,
            infoPanel, "rassign_del");

        this.addDelPanel.setFocusListeners(addBtnListener, delBtnListener,
            addBtnListener, delBtnListener, null, null);


        // Set Default HELP
        setDefaultFocusListener(
            new UMgrContextHelpListener(theApp, hListener,
                                        infoPanel, "rassign"), true);
	    
	// Get the size of the screen
	Dimension screenSize =
	    Toolkit.getDefaultToolkit().getScreenSize();

	// set location on the screen
	setLocation(
	    screenSize.width/2 -
		(getSize().width)/2,
	    screenSize.height/2 -
		(getSize().height)/2);

        if (!isRoleInThisScope){

            new ErrorDialog(theApp.getFrame(),
                ResourceStrings.getString(bundle,
		"er_role_scope"));
            canDisplay = false;
        }
    }

    public boolean canDisplayDialog(){
        return canDisplay;
    }
    /*
     * Create the role selection and member assignment panel
     */
    private JPanel createGui(){


        int row = 0;			 // Current row of grid bag
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());


        int width = 1;

        javax.swing.JLabel roleLabel = new JLabel();
        this.setUpLabel(roleLabel, "role_label");
        Constraints.constrain(panel, roleLabel, 0, row, width, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, 12, 12, 0, 0);

        row++;

        //role pulldown
        initRoleCombo();

        roleLabel.setLabelFor(roleCombo);
        Constraints.constrain(panel, roleCombo, 0, row, width, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, 12, 12, 0, 0);

        row++;
        // List of members

        // add/delete widget
        JLabel addDelLabel = new JLabel();
        this.setUpLabel(addDelLabel, "role_assign_users");
        Constraints.constrain(panel, addDelLabel, 0, row, width, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
            0.0, 0.0, 24, 12, 0, 0);

        row++;

        addDelPanel = new JListEditor(new Vector(), false);
        addDelPanel.setColumns(15);
        addDelPanel.setVisibleRows(8);
        addDelPanel.setUpAddShortcut();

        addDelLabel.setLabelFor(addDelPanel);
        Constraints.constrain(panel, addDelPanel, 0, row, width, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
            1.0, 1.0, 12, 12, 0, 0);

        // now fill in members of the list (current role)
        if (!isEmptyList) {
            populateListEditor(0);
        }


	return panel;
    }

    private void initRoleCombo() {

	// first need to get the list of Roles unrestricted
	roleVector = this.theApp.getAllRolesCache();
	if (roleVector == null) {
	    try {
		roleVector = this.theApp.getUserMgr().getAllRoles();
		this.theApp.setAllRolesCache(roleVector);
	    } catch (AdminException e) {
		theApp.reportErrorException(e);
	    }
	}

	// now filter this list based on what the admin can view
	roleNamesVector = new Vector();
	isEmptyList = true;
	if (roleVector != null && !roleVector.isEmpty()) {
	    isEmptyList = false;
	    if (theApp.getUserMgr().hasRoleMgrAssignAuth()) {
		// has the role assign authorization:
		// copy the entire list
		roleNamesArray = new String[roleVector.size()];
		Enumeration e = roleVector.elements();
		int index = 0;
		while (e.hasMoreElements()) {
		    UserObj roleObj = (UserObj)e.nextElement();
		    roleNamesArray[index++] = roleObj.getUserName();
		} 
	    } else {
		// isAdminRole check
		// if an admin role, only display itself...
		// otherwise only display what is in adminRoleCache
		// NOTE: assume admin has delegate auths but not
		// 	assign authorization
		String loginName = theApp.getAuthenticatedUser();
		if (theApp.isRoleAssumed()) {
		    roleNamesArray = new String[1];
		    roleNamesArray[0] = loginName;
		    isRoleInThisScope = false;

		    for (int i = 0; i < roleVector.size(); i++) {
			if (loginName.equals(((UserObj)roleVector.elementAt(i)).getUserName())) {
			    isRoleInThisScope = true;
			    break;
			}
		    }

		} else {
	 	    // delegated admin 
		    roleNamesArray = theApp.getAdminRoleCache();
		    if (roleNamesArray == null) {
			try {
			    roleNamesArray = theApp.getUserMgr().getUserRoles(loginName);
			    theApp.setAdminRoleCache(roleNamesArray);
			} catch (AdminException e) {
			}
			// if we couldn't get the roles that this
			// admin inherits, treat the list as empty
			if (roleNamesArray == null || roleNamesArray.length < 1) {
			    isEmptyList = true;
			} else {
			    // now sort
			    isEmptyList = false;
			    Sort.sort(roleNamesArray);
			}
		    }
		}

		// take the role array, and take the roleVector
		// and copy over the included elements
		if (!isEmptyList) {
		    Vector tmpVec = new Vector();
		    for (int i = 0; i < roleNamesArray.length; i++) {
			for (int j = 0; j < roleVector.size(); j++) {
			    UserObj roleObj = (UserObj)roleVector.elementAt(j);
			    String roleName = roleObj.getUserName();
			    if (roleNamesArray[i].equals(roleName)) {
				tmpVec.addElement(roleObj);
				break;
			    }
			}
		    }
		    roleVector = tmpVec;
		    roleNamesArray = new String[tmpVec.size()];
		    for (int i = 0; i < roleNamesArray.length; i++) {
			roleNamesArray[i] = ((UserObj)tmpVec.elementAt(i)).getUserName();
		    }
		    if (tmpVec.isEmpty()) {
			isEmptyList = true;
		    }
		} 
               
	    }
	} else {
	    isEmptyList = true;
	}

	if (isEmptyList) {
	    roleNamesVector.addElement(ResourceStrings.getString(bundle,"templ_none"));
	    roleNamesArray = new String[1];
	    roleNamesArray[0] = ResourceStrings.getString(bundle,"templ_none");
	    propOKBtn.setEnabled(false);
	}

        roleCombo = new JComboBox(roleNamesArray);
        if (!isEmptyList) {
            roleCombo.addActionListener(new RoleListActionListener());
        }
    }

    private void setUpLabel(javax.swing.JLabel label, String labelName) {
        actionString = new ActionString(bundle, labelName);
	label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    class RoleListActionListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    Object obj = e.getSource();
	    if (obj instanceof JComboBox) {
		// get selected item index i, and pass directly into
		// method: populateListEditor(int i)
		JComboBox cb = (JComboBox)obj;
		int index = cb.getSelectedIndex();
		populateListEditor(index);
	    }
	}
    }

    private void populateListEditor(int index) {
	// first have to get the users attached to this role
	if (!isRoleInThisScope){
	    return;
	}
	UserObj roleObj;
	roleObj = (UserObj)this.roleVector.elementAt(index);

	// retrieves the current user list associated with this role
	try {
	    roleObj = this.theApp.getUserMgr().getFullAttributes(roleObj);
	} catch (Exception e) {
	    theApp.reportErrorException(e);
	    this.addDelPanel.setOutItems(new Vector());
	    propOKBtn.setEnabled(false);
	    return;
	}
	propOKBtn.setEnabled(theApp.getUserMgr().hasRoleMgrAssignAuth() ||
	    theApp.getUserMgr().hasRoleMgrDelegateAuth());

	// get the members field which is the list of
	// users currently assigned to this role
	UserAttrObj authAttrs = roleObj.getSolAuthAttrs();
	if (authAttrs != null) {
	    Vector roleUsers = authAttrs.getAttribute("members");

	    if (roleUsers == null){
	        roleUsers = new Vector();
	    }

	    // set the out part of the list with the users
	    this.addDelPanel.setOutItems(roleUsers);
	}
    }

    public void onEnterKey() {
	//nothing done currently
    }

    class OKCancelButtonListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    if (e.getSource() == propOKBtn) {

                synchronized(applyLock){
                    if (applyInProgress.booleanValue()){
                        return;
                    }
                    applyInProgress = Boolean.TRUE;
                }

                // Create a new thread
                new Thread() {
                    public void run() {

                        theApp.waitOn();

                        UserObj roleObj;
                        // now apply the changes...
                        // set the members attribute on a copy of the
                        // role, which will be passed into user manager:
                        // modifyUser method...

                        // first, get the selected index of roleCombo
                        int selectedIndex = roleCombo.getSelectedIndex();

		        // retrieve the selected role obj
		        roleObj = (UserObj)roleVector.elementAt(selectedIndex);
		        try {
			    roleObj = theApp.getUserMgr().getFullAttributes(roleObj);
		        } catch (Exception e) {
			    theApp.reportErrorException(e);
		        }

		        UserObj newRoleObj = (UserObj)roleObj.clone();
		        // editted Auths attribute
		        UserAttrObj authAttrs = newRoleObj.getSolAuthAttrs();
		        if (authAttrs != null) {
			    authAttrs = (UserAttrObj)authAttrs.clone();
		        }
		        // get the current out items for the list editor
		        Vector addRoleVector = addDelPanel.getOutItems();

		        if (authAttrs == null) {
			    authAttrs = new UserAttrObj();
		        }
		        authAttrs.setAttribute("members", addRoleVector);
		        newRoleObj.setSolAuthAttrs(authAttrs);

		        // finally call UserMgr
		        try {
			    userMgr.modifyUser(newRoleObj,roleObj);
		        } catch (AdminException e) {
			    theApp.reportErrorException(e);
		        }

                        AssignRoleDlg.this.dispose();
                        synchronized(applyLock){
                            applyInProgress = Boolean.FALSE;
                        }

                        theApp.waitOff();

                    }
                }.start();
	    }
	    else {
                synchronized(applyLock){
                    if (applyInProgress.booleanValue()){
                        return;
                    }
                }
                AssignRoleDlg.this.dispose();
            }
	}
    }

}
