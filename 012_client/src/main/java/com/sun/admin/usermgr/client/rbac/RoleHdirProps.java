package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.Permissions;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * This class is a panel of home directory properties for a role:
 * the server, the pathname, the sharing permissions for group members
 * and all users, and automount.  The class keeps track of whether the
 * user can modify the server.
 */
public class RoleHdirProps extends UMgrPropsPanel {
    private ISOLatinField homeDirTextField;
    private SelectableLabel homeDirServer;
    private ISOLatinField homeDirServerTextField;
    private JCheckBox mountCheckBox;
    private JCheckBox groupCheckBox;
    private JRadioButton readOnlyRadioBtn;
    private JRadioButton fullAccessRadioBtn;
    private JCheckBox allUsersCheckBox;
    private JRadioButton readOnly2RadioBtn;
    private JRadioButton fullAccess2RadioBtn;
    private boolean isServerTF = true;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private ActionString actionString;
    private GenInfoPanel infoPanel;

    public RoleHdirProps(VUserMgr theApp, UserObj userobj, GenInfoPanel infopanel) {
        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();
        this.infoPanel = infopanel;
        createGui(userobj);
        // set focus listeners
        Vector helpVector = new Vector(10);
        homeDirTextField.addFocusListener(new UMgrContextHelpListener(theApp, helpVector, infoPanel, "rprop_homedir_path"));
        if (isServerTF) {
            homeDirServerTextField.addFocusListener(new UMgrContextHelpListener(theApp, helpVector, infoPanel, "rprop_homedir_server"));
        }
        mountCheckBox.addFocusListener(new UMgrContextHelpListener(theApp, helpVector, infoPanel, "rprop_homedir_automount"));

        UMgrContextHelpListener rprop_homedir_shared = new UMgrContextHelpListener(theApp, helpVector, infoPanel, "rprop_homedir_shared");

        // using shared listener below
        groupCheckBox.addFocusListener(rprop_homedir_shared);
        allUsersCheckBox.addFocusListener(rprop_homedir_shared);
        readOnlyRadioBtn.addFocusListener(rprop_homedir_shared);
        fullAccessRadioBtn.addFocusListener(rprop_homedir_shared);
        readOnly2RadioBtn.addFocusListener(rprop_homedir_shared);
        fullAccess2RadioBtn.addFocusListener(rprop_homedir_shared);

        this.focusListener = new UMgrContextHelpListener(theApp, helpVector, infoPanel, "rprop_homedir");
        // Load help in the background while bringing up the panel.
        HdirHelpLoader helpLoader = new HdirHelpLoader(this);
        helpLoader.start();
    }

    /**
     *  Creates the GUI: the home directory server (a text field if it
     *  can be modified, otherwise a label), the pathname, the shared
     *  permissions for group members and all users, and automount.
     *
     *  Each shared check box enables or disables its pair of read only /
     *  full access radio buttons.
     */
    private void createGui(UserObj userobj) {
        SolHomedirAttr hdirattr = userobj.getSolHomedirAttr();
        Permissions perms;
        int i;
        boolean groupBoxSelected = false, allUsersBoxSelected = false;
        boolean groupRWSelected = false, allUsersRWSelected = false;

        //Layout gen stuff
        i = 0; //This will increase by one when ever a new constraints are added

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(layout);

        // Create Homedir Server


        JLabel labelA = new JLabel();
        setUpLabel(labelA, "sol_hdir_props_hdirServer");
        Constraints.constrain(this, labelA, 0, i, 1, 1,GridBagConstraints.NONE,
                  GridBagConstraints.WEST,0.0, 0.0,
                  12, 12, 0, 0);

        String hdirServerStr = "";
        if (hdirattr != null)
        {
            if (hdirattr.getServer() != null)
            {
                hdirServerStr = hdirattr.getServer();
            }
            if (hdirattr.getModifyServer())
            {
                isServerTF = true;
            }
            else
            {
                isServerTF = false;
            }
        }
        else
            isServerTF = true;

        if (isServerTF)
        {
            // If we can modify the server, its in a textbox with the default value of the server name
            // or nothing if its just not there.
            homeDirServerTextField = new ISOLatinField(-1, hdirServerStr, 14);
            homeDirServerTextField.setMinimumSize(homeDirServerTextField.getPreferredSize());


            labelA.setLabelFor(homeDirServerTextField);
            Constraints.constrain(this, homeDirServerTextField, 1, i, 1, 1,
                      GridBagConstraints.NONE,
                      GridBagConstraints.WEST, 0.0, 0.0,
                      12, 12, 0, 0);
        }
        else
        {
            // If we can't modify the server, it is shown as a label
            homeDirServer = new SelectableLabel(hdirServerStr);
            labelA.setLabelFor(homeDirServer);
            Constraints.constrain(this, homeDirServer, 1, i, 1, 1,
                      GridBagConstraints.NONE,
                      GridBagConstraints.WEST, 0.0, 0.0,
                      12, 12, 0, 0);

        }

        i++; //Increment Constraint


        // Creates Home Directory label and then the box.
        JLabel labelB = new JLabel();
        setUpLabel(labelB, "sol_hdir_props_hdirName");
        Constraints.constrain(this, labelB, 0, i, 1, 1,GridBagConstraints.NONE,
                  GridBagConstraints.WEST,0.0, 0.0,
                  12, 12, 0, 0);



        if (hdirattr == null)
            homeDirTextField = new ISOLatinField(-1, "", 14);
        else if (hdirattr.getPathname() == null)
            homeDirTextField = new ISOLatinField(-1, "", 14);
        else
            homeDirTextField = new ISOLatinField(-1, hdirattr.getPathname(), 14);


        homeDirTextField.setMinimumSize(homeDirTextField.getPreferredSize());

        labelB.setLabelFor(homeDirTextField);
        Constraints.constrain(this, homeDirTextField, 1, i, 1, 1,
                  GridBagConstraints.NONE,
                  GridBagConstraints.WEST, 1.0, 0.0,
                  12, 12, 0, 0);

        i++;


        // Creates Shared label, this will be displayed while the permissions are set
        // for the group and world.  This part creates the top label.
        String labelShared_text = ResourceStrings.getString(bundle, "role_hdir_props_shared");
        JLabel labelC = new JLabel(labelShared_text);
        Constraints.constrain(this, labelC, 0, i, 2, 1,GridBagConstraints.NONE,
                  GridBagConstraints.WEST,0.0, 0.0,
                  12, 12, 0, 0);

        i++;

        // Do math to determine what the shareing choices will be.
        if (hdirattr == null)
            perms = new Permissions();
        else if (hdirattr.getPerms() == null)
            perms = new Permissions();
        else
            perms = hdirattr.getPerms();

        // Deterimes the shared permissions of the homedir
        int group = perms.getGroup();
        if (group != 0)
            groupBoxSelected = true;
        if (group != 5)
            groupRWSelected = true;

        // Create the group check box, if its checked, then we have enabled the radiobuttons that follow.
        groupCheckBox = new JCheckBox(ResourceStrings.getString(bundle, "role_hdir_props_group_mem"),
                                         groupBoxSelected);
        Constraints.constrain(this, groupCheckBox, 0, i, 2, 1,GridBagConstraints.NONE,
                  GridBagConstraints.WEST, 0.0, 0.0,
                  12, 24, 0, 0);//leftinset is used for looks

        i++;

        // Creates the two radiobuttons
        readOnlyRadioBtn = new JRadioButton(ResourceStrings.getString(bundle,"sol_hdir_props_ro"),
                                 !groupRWSelected);
        Constraints.constrain(this, readOnlyRadioBtn, 0, i, 2, 1,GridBagConstraints.NONE,
                  GridBagConstraints.WEST, 0.0, 0.0,
                  5, 36, 0, 0);//leftinset is used for looks
        i++;

        fullAccessRadioBtn = new JRadioButton(ResourceStrings.getString(bundle,"sol_hdir_props_full"),
                                 groupRWSelected);
        Constraints.constrain(this, fullAccessRadioBtn, 0, i, 2, 1,GridBagConstraints.NONE,
                  GridBagConstraints.WEST, 0.0, 0.0,
                  5, 36, 0, 0);//leftinset is used for looks

        //disable radiobuttons
        if (!groupBoxSelected)
        {
            readOnlyRadioBtn.setEnabled(false);
            fullAccessRadioBtn.setEnabled(false);
        }

        //set exclusive
        ButtonGroup tempGroup = new ButtonGroup();
        tempGroup.add(readOnlyRadioBtn);
        tempGroup.add(fullAccessRadioBtn);

        //set listeners, itemlisteners will handles the disbling and enableing of the boxes.
        groupCheckBox.addItemListener(new CheckBoxListener());
        setUpButton(groupCheckBox, "sol_hdir_props_prGrp");
        setUpButton(readOnlyRadioBtn, "sol_hdir_props_ro");
        setUpButton(fullAccessRadioBtn, "sol_hdir_props_full");

        //Start creating check box for the WORLD!

        i++;

        int world = perms.getWorld();
        if (world != 0)
            allUsersBoxSelected = true;
        if (world != 5)
            allUsersRWSelected = true;

        //Create the check box for users
        allUsersCheckBox = new JCheckBox(ResourceStrings.getString(bundle,"role_hdir_props_all_mem"),
                                         allUsersBoxSelected);
        Constraints.constrain(this, allUsersCheckBox, 0, i, 2, 1,GridBagConstraints.NONE,
                  GridBagConstraints.WEST, 0.0, 0.0,
                  12, 24, 0, 0);//leftinset is used for looks

        i++;



        //create radio buttons
        readOnly2RadioBtn = new JRadioButton(ResourceStrings.getString(bundle, "sol_hdir_props_ro"),
                                            !allUsersRWSelected);
        Constraints.constrain(this, readOnly2RadioBtn, 0, i, 2, 1,GridBagConstraints.NONE,
                  GridBagConstraints.WEST, 0.0, 0.0,
                  5, 36, 0, 0);//leftinset is used for looks
        i++;

        fullAccess2RadioBtn = new JRadioButton(ResourceStrings.getString(bundle, "sol_hdir_props_full"),
                                            allUsersRWSelected);
        Constraints.constrain(this, fullAccess2RadioBtn, 0, i, 2, 1,GridBagConstraints.NONE,
                  GridBagConstraints.WEST, 0.0, 0.0,
                  5, 36, 0, 0);//leftinset is used for looks
        i++;


        if (!allUsersBoxSelected)
        {
            readOnly2RadioBtn.setEnabled(false);
            fullAccess2RadioBtn.setEnabled(false);
        }
        //Group
        ButtonGroup tempGroup2 = new ButtonGroup();
        tempGroup2.add(readOnly2RadioBtn);
        tempGroup2.add(fullAccess2RadioBtn);

        //set Listeners
        allUsersCheckBox.addItemListener(new CheckBoxListener());
        setUpButton(allUsersCheckBox, "sol_hdir_props_all");
        setUpButton(readOnly2RadioBtn, "sol_hdir_props_ro2");
        setUpButton(fullAccess2RadioBtn, "sol_hdir_props_full3");


        //Add last but not least a box for automount...
        boolean autoMountSelected = false;

        if (hdirattr != null)
        {
            autoMountSelected = hdirattr.getAutomount();
        }

        mountCheckBox = new JCheckBox(ResourceStrings.getString(bundle, "au_wiz_user_automount"), autoMountSelected);
        setUpButton(mountCheckBox, "au_wiz_user_automount");

        Constraints.constrain(this, mountCheckBox, 0, i, 2, 1, GridBagConstraints.NONE,
                  GridBagConstraints.NORTHWEST, 0.0, 1.0,
                  12, 12, 0, 0);

        this.repaint();
    } //end createGui

    //used to create labels with mnemomincs in one line, useful in
    //reducing the size of the code


    private void setUpLabel(JLabel jlabel, String key) {
        actionString = new ActionString(bundle, key);
        jlabel.setText(actionString.getString());
        jlabel.setDisplayedMnemonic(actionString.getMnemonic());

    }

    //used to create button with mnemomincs in one line, useful in
    //reducing the size of the code

    private void setUpButton(JToggleButton cojButton, String key) {
        actionString = new ActionString(bundle, key);
        cojButton.setText(actionString.getString());
        cojButton.setMnemonic(actionString.getMnemonic());
    }

    /**
     * Checks the syntax of the home directory server and path.
     */
    public boolean isHdirSyntaxOK() {
        if (isServerTF && !CheckSyntax.isHomeDirServerOK(homeDirServerTextField.getText())) {
            new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
            return false;
        } else if (!CheckSyntax.isHomeDirPathnameOK(homeDirTextField.getText())) {
            new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
            return false;
        }
        return true;
    }
    /**
     * Updates the user object and returns it to the caller
     */
    public UserObj updateHdirProps(UserObj userobj) {
        Permissions tempPerms = new Permissions();
        SolHomedirAttr tempHdirAttr = userobj.getSolHomedirAttr();
        if (tempHdirAttr == null) {
            tempHdirAttr = new SolHomedirAttr();
        }

        // set new path and home dir server
        tempHdirAttr.setPathname(homeDirTextField.getText());
        AdminCommonTools.CMN_HandleOutput("New Path: " + homeDirTextField.getText());
        if (isServerTF) {
            tempHdirAttr.setServer(homeDirServerTextField.getText());
        }

        //Set Automount
        if (mountCheckBox.isSelected())
            tempHdirAttr.setAutomount(true);
        else
            tempHdirAttr.setAutomount(false);

        // Set up Group Permissions
        if (groupCheckBox.isSelected())
        {
            if (readOnlyRadioBtn.isSelected())
                tempPerms.setGroup(Permissions.READ_ONLY);
            else
                tempPerms.setGroup(Permissions.READ_WRITE);
        } else
            tempPerms.setGroup(Permissions.NO_PERMISSIONS);

        // set up world permissions
        if (allUsersCheckBox.isSelected())
        {
            if (readOnly2RadioBtn.isSelected())
                tempPerms.setWorld(Permissions.READ_ONLY);
            else
                tempPerms.setWorld(Permissions.READ_WRITE);
        } else
            tempPerms.setWorld(Permissions.NO_PERMISSIONS);

        //add tempPerms to tempAttr
        tempHdirAttr.setPerms(tempPerms);

        AdminCommonTools.CMN_HandleOutput("permissions: " + tempPerms.getPermissions());

        // Place the homedir attribute into the user object.
        userobj.setSolHomedirAttr(tempHdirAttr);

        // Return the modified user object.
        return userobj;
    }


    //-----------------ItemListener class--------------------------
    /**
     * This class is implements an item listener to listen for any
     * checkbox events and issued the corresponding enable/disable
     */
    class CheckBoxListener implements ItemListener {
        public void itemStateChanged(ItemEvent e)
        {
            ItemSelectable itemSelectable = e.getItemSelectable();
            if (itemSelectable == groupCheckBox)
            {
                if (!readOnlyRadioBtn.isEnabled() && !fullAccessRadioBtn.isEnabled())
                {
                    readOnlyRadioBtn.setEnabled(true);
                    fullAccessRadioBtn.setEnabled( true );
                }
                else
                {
                    readOnlyRadioBtn.setEnabled(false);
                    fullAccessRadioBtn.setEnabled(false);
                }
            }
            else
                if (itemSelectable == allUsersCheckBox)
                {
                    if (!readOnly2RadioBtn.isEnabled() && !fullAccess2RadioBtn.isEnabled())
                    {
                        readOnly2RadioBtn.setEnabled(true);
                        fullAccess2RadioBtn.setEnabled( true );
                    }
                    else
                    {
                        readOnly2RadioBtn.setEnabled(false);
                        fullAccess2RadioBtn.setEnabled(false);
                    }
                }
        } //end item action performed
    }
}
