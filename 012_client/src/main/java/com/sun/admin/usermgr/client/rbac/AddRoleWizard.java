/*
 * Collects the attributes of a new role across a sequence of wizard cards and then creates that
 * role through the user manager service. Each card is a static nested class that reads and writes
 * the private fields of the enclosing wizard. A card's start() sets the navigation properties and
 * the help page. Its stop() copies widget values into the wizard's fields and validates them, and
 * returning false keeps the user on the card. Advancing past the review card calls doFinish().
 * That method assembles a UserObj from the shared fields, adds it, updates the results pane and
 * the roles cache, and can also add a mail alias listing the role members. The wizard then closes.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.JListEditor;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.EmailAliasObj;
import com.sun.admin.usermgr.common.PartialSuccessObject;
import com.sun.admin.usermgr.common.Permissions;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.SolGroupAttr;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.SolPasswordAttr;
import com.sun.admin.usermgr.common.SolServerPartialSuccessException;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

/**
 * Wizard whose fields act as the shared store between its cards; doFinish() reads them after the
 * review card is accepted.
 */
public class AddRoleWizard extends VWizard {

    /**
     * Service handle taken from the application in the constructor; it supplies the next free UID
     * and the password setup, and it is asked for the assignment privilege.
     */
    private ServiceWrapper userMgrClient; // UM Client

    // general tab info
    private String description = "";
    /**
     * Role login name; NameStep sets it, and it becomes the last component of the home directory
     * path.
     */
    private String userName = "";
    private String fullName = "";
    private String uid = "";
    /**
     * Set together with shellString in NameStep.stop(), so the two always describe the same combo
     * entry.
     */
    private String shell = "";  // this is the full path
    private String shellString = ""; // this is the pretty shell name
    /**
     * Filled by PassWordStep; only password1 is passed to setUpPassword, while password2 is used
     * only for the confirmation check.
     */
    private String password1 = "";
    private String password2 = "";
    /**
     * Primary group written into the SolGroupAttr in doFinish(); no card changes it, so every role
     * created here gets this value.
     */
    private String group = "14"; // default group is 14.

    // home directory server and mail server
    private String server = "";
    /**
     * Filled from the management server of the application context; doFinish() passes it as the
     * role's mail server, and it is shown as the fixed home-directory server in local scope.
     */
    private String mailServer = "";

    // home directory path and role members
    private String pathname = SolHomedirAttr.DEFAULT_HOME_DIRECTORY_PREFIX;
    /**
     * Stays null when the add-users card is absent or never stopped; doFinish() then leaves the
     * members attribute unset.
     */
    private Vector roleMembersVector;

    // rights tabs info
    private Vector assignedProfsVector;
    /**
     * No card changes this flag, so doFinish() always requests automounting.
     */
    private boolean automountHomeDir = true;

    /**
     * Read once in setUpMailContext() before any card is built, because HomeDirStep chooses
     * between a read-only label and an editable field when it is constructed.
     */
    private boolean isLocalScope = false;
    /**
     * Mirrors the mail-list checkbox on NameStep; the checkbox starts selected, which matches this
     * default.
     */
    private boolean createMailAlias = true;

    private GenInfoPanel infoPanel;
    /**
     * Shared by every UMgrContextHelpListener the cards create, and filled by
     * ContextHelpListener.loadHelp after all cards exist.
     */
    private Vector helpCache;
    protected boolean userCancel = false;
    /**
     * Self-reference that the cards use to reach setHelp() through owner.wiz.
     */
    public AddRoleWizard wiz;

    VUserMgr theApp;
    private ResourceBundle bundle;
    /**
     * Scratch field that setUpLabel and setUpButton overwrite on every call; it holds no state
     * between calls.
     */
    private ActionString actionString;
    private RoleContent rContent;
    private UserAttrObj uao;

    /**
     * The constructor order matters here. The bundle, infoPanel, helpCache and mail context must
     * exist before the cards are built, because the card constructors read them. The card order
     * given to addCard is the order the user steps through.
     */
    public AddRoleWizard(VUserMgr theApp, RoleContent rContent,
                           String title) {
        super(title);
        this.userMgrClient = theApp.getUserMgr();
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        this.rContent = rContent;
        wiz = this;

        infoPanel = new GenInfoPanel(this);
        // must allocate enough space for the vector so no resize is required
        helpCache = new Vector(22);
        // Must run before HomeDirStep is constructed, since that card reads isLocalScope and
        // mailServer.
        setUpMailContext();

        // Each card receives this wizard and keeps it as its owner to share state.
        addCard("nameStep", new NameStep(this));

        addCard("passwordStep", new PassWordStep(this));

        addCard("rightsStep", new RightsStep(this));

        addCard("homedirStep", new HomeDirStep(this));

        // do not create addusers card if user dont have required privilege
        if(theApp.getUserMgr().hasRoleMgrAssignAuth())
            addCard("addUsersStep", new AddUsersStep(this));

        addCard("reviewStep", new ReviewStep(this));


        // load help cache
        ContextHelpListener.loadHelp(helpCache);
        setFirst("nameStep");

    }

    /**
     * Records that the wizard was dismissed so callers can tell afterwards through userCanceled();
     * resetCancel() clears the flag before the wizard is reused.
     */
    public void cancelWizard(){
        // set the userCancel flag to true.
        userCancel = true;
        super.cancelWizard();
    }

    public boolean userCanceled() { return userCancel;}
    public void resetCancel() { userCancel = false;}


    /**
     * Applies the localized text and the mnemonic character that ActionString takes from the
     * bundle entry for the key.
     */
    private void setUpLabel( JLabel label, String key ){
        actionString = new ActionString(bundle, key);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Same as setUpLabel, but it sets the button mnemonic instead of a displayed mnemonic.
     */
    private void setUpButton( AbstractButton button, String key ){
        actionString = new ActionString(bundle, key);
        button.setText(actionString.getString());
        button.setMnemonic(actionString.getMnemonic());
    }

    /**
     * Copies the application context's scope and management server into fields that HomeDirStep
     * and doFinish() use.
     */
    private void setUpMailContext(){
        isLocalScope = theApp.getApplicationContext().isLocalScope();
        mailServer = theApp.getApplicationContext().getMgmtServer();
    }

    /**
     * Set help tag to display in Card Panel
     */
    public void setHelp(String helpTag) {
        // Help pages are resolved as "html/<tag>.html" relative to the application class. For
        // example, the tag "radd_n_gen" looks up html/radd_n_gen.html in the locale-specific
        // variant if one exists.
        String helpLocnPrefix = "html/";

        String localizedURI = ResourceManager.getLocalizedTextFile(helpLocnPrefix + helpTag + ".html", theApp.getClass());

        this.setHelpHTML(localizedURI);
    }

    // utility function to close the wizard
    public void doClose() {
        // Closing goes through cancelWizard(), so the userCancel flag is set here as well, even
        // after a finish.
        cancelWizard();
    }
    
    
    /**
     * Adds an e-mail alias named after the role whose expansion is the role's members joined with
     * ", ". Any failure from the service is passed to the caller, which decides whether to report
     * it.
     */
    private void createMailAliasForRole(UserObj roleObj) throws Exception {
        
        
        // need to create the mail alias
        String roleName = roleObj.getUserName();
        Vector expansionValues = null;        
        
        // The members come from the auth attributes that doFinish() attached. Without them the
        // alias is added with no expansion set.
        if(roleObj.getSolAuthAttrs() != null)
            expansionValues = roleObj.getSolAuthAttrs().getAttribute("members");
        
        EmailAliasObj eao = new EmailAliasObj(roleName);
        // For members ["ann", "bob", "cy"] the loop builds "ann, bob, cy". The separator goes only
        // between elements, so a single member gives just "ann".
        if(expansionValues != null && !expansionValues.isEmpty())
        {
            String aliasExpnVals = new String("");
            Enumeration enumer = expansionValues.elements();
            while(enumer.hasMoreElements()){
                aliasExpnVals = aliasExpnVals + enumer.nextElement();
                if(enumer.hasMoreElements())
                    aliasExpnVals = aliasExpnVals + ", ";
            }
            
            eao.setAliasExpansion(aliasExpnVals);
        }
        
        try {                        
            theApp.getUserMgr().addEmailAlias(eao);
        } catch (Exception e) {
                throw e;
        }            
    }

    /**
     * doFinish: creates user object and adds it to required naming tables
     * (NIS, files etc.). Once the operation is successful the newly created
     * role is appended to the results pane.
     */
    public void doFinish() {
        // Builds the role from the fields the cards stored, then adds it. Any exception is shown
        // to the user instead of being thrown, so the wizard closes afterwards in every case.
        UserObj user = new UserObj(userName);
        user.setUserFullName(fullName);
        user.setUserDescription(description);
        user.setUserID(uid);
        user.setUserType("role");

        // set password stuff
        SolPasswordAttr pwattr = new SolPasswordAttr();
        // The password aging values are all set to empty strings.
        pwattr.setMustChangeDays("");
        pwattr.setCannotChangeDays("");
        pwattr.setAlertChangeDays("");
        pwattr.setInactiveDays("");
        user.setSolPasswordAttr(pwattr);

        // set up the password attributes
        UserObj userObj1 = userMgrClient.setUpPassword(password1, user);

        // secondary groups is set to 0
        SolGroupAttr group1 = new SolGroupAttr();
        // From here on, attributes are set on the object returned by setUpPassword, not on the
        // original user object, and that returned object is the one that gets added.
        group1.setPrimaryGroup(group);
        group1.setNumberSecondaryGroups(0);
        userObj1.setSolGroupAttr(group1);

        // set up the shell and mail server for the user
        SolServicesAttr serv = new SolServicesAttr();
        serv.setInitialShell(shell);
        serv.setMailServer(mailServer);
        userObj1.setSolServicesAttr(serv);

        // set the home directory pathname.
        SolHomedirAttr home = new SolHomedirAttr();
        // The join adds a slash only when one is missing. For example, "/export/home" with user
        // "ops" gives "/export/home/ops", and "/export/home/" gives the same result. ReviewStep
        // repeats this join so the preview matches.
        String processedHomeDirPath = new String(pathname);
        if (!processedHomeDirPath.endsWith("/"))
            processedHomeDirPath = processedHomeDirPath.concat("/");
        processedHomeDirPath = processedHomeDirPath.concat(userName);
        home.setPathname(processedHomeDirPath);
        // In local scope the server is the management server shown on HomeDirStep; otherwise it is
        // the name the user typed.
        home.setServer(server);

        // set up the permissions. Default is user = 7, group = 5, world = 0
        Permissions perms = new Permissions();
        // The modes are written as separate digits for owner, group and world.
        perms.setOwner(Permissions.READ_WRITE);
        perms.setGroup(Permissions.READ_ONLY);
        perms.setWorld(Permissions.NO_PERMISSIONS);
        home.setPerms(perms);

        // set up the boolean flag for automounting the home directory
        home.setAutomount(automountHomeDir);
        userObj1.setSolHomedirAttr(home);

        // Set up the UAO if any attributes have been set.
        uao = new UserAttrObj(userName, "role");
        // The profile list is attached even when it is null, which happens when RightsStep was
        // never left forward.
        uao.setProfNamesVector(assignedProfsVector);

        // now set the attribute 'members' to role with the assigned users

        if (roleMembersVector != null && !(roleMembersVector.isEmpty()) )
                uao.setAttribute("members", roleMembersVector);
        // The role's profiles and members reach the service through the auth attributes;
        // createMailAliasForRole later reads the members back from here.
        userObj1.setSolAuthAttrs(uao);

        // now add the user
        try {

            // On full success the cached role list is dropped so that it will be reloaded, and the
            // new role is shown in the results pane. A failure in the mail alias step after that
            // goes to the generic catch below, after the role has already been added.
            theApp.getUserMgr().addUser(userObj1);

            // set the allroles vector in theApp to null.
            theApp.setAllRolesCache(null);

            Vector rolesToAdd  = new Vector();
            rolesToAdd.addElement(userObj1);
            rContent.appendToResultsPane(rolesToAdd);
            
            if(createMailAlias)
                createMailAliasForRole(userObj1);
                        
        } catch (SolServerPartialSuccessException e) {
            // A partial success means the role exists but a side task failed. Only one message is
            // shown: a home directory failure takes priority over a mailbox failure, and the
            // exception's own message is used only when neither flag is set.
            PartialSuccessObject pso = e.getPartialSuccessObject();
            if (pso != null) {
                if (pso.getHomedirFailed()) {
                    Exception homeDirException = pso.getHomedirException();
                    if (homeDirException != null)
                        new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(
                            bundle, "er_information"),
                            homeDirException.getLocalizedMessage(), true);
                } else if (pso.getMailboxFailed()) {
                    Exception mailBoxException = pso.getMailboxException();
                    if (mailBoxException != null)
                        new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(
                            bundle, "er_information"),
                            mailBoxException.getLocalizedMessage(), true);
                } else {
                    String mesg = e.getLocalizedMessage();
                    if (mesg != null && !mesg.equals(""))
                        new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(
                            bundle, "er_information"), mesg, true);
                }
            }
            
            // set the allroles vector in theApp to null. The role was added.
            theApp.setAllRolesCache(null);

            // The rest matches the success path, so the role appears in the results pane whether
            // or not a side task failed.
            Vector rolesToAdd  = new Vector();
            rolesToAdd.addElement(userObj1);
            rContent.appendToResultsPane(rolesToAdd);
            
            // Here an alias failure is reported through the application and not rethrown, because
            // the role was already added and shown.
            if(createMailAlias)
                try{
                    createMailAliasForRole(userObj1);                    
                }
                catch(Exception me){
                    theApp.reportErrorException(me);
                }
        } catch (Exception e) {
            // Reached when the add fails outright; the cache and the results pane are left
            // unchanged, and an empty message means no dialog is shown.
            String mesg = e.getLocalizedMessage();
            if (mesg != null && !mesg.equals(""))
                new ErrorDialog(theApp.getFrame(), mesg);
        }
    } // end doFinish()


    /**
     * Name step of the wizard
     */
    static class NameStep extends VWizardCard {
        /**
         * First card: it collects name, full name, description, UID, shell and the mail-list
         * choice.
         */
        private final AddRoleWizard owner;
        public static final int HELP_CACHE_SIZE = 16;            
        ISOLatinField roleNameField;
        ISOLatinField fullNameField;
        ISOLatinField descriptionField;
        JIntSpinBox uidField;
        JComboBox shellCombo;
        JCheckBox mailListCheckBox;

        public NameStep(AddRoleWizard wiz)
        {
            this.owner = wiz;

            super.setTitle(ResourceStrings.getString(wiz.bundle, "role_name_step"));
            setLayout(new GridBagLayout());
            int row = 0;

            // create the user name textfield
            JLabel label = new JLabel();
            wiz.setUpLabel(label,"role_name");
            Constraints.constrain(this, label, 0, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 24, 24, 0, 0);

            // The role name field gets its own key listener, and its text is one of the two values
            // updateStatus() checks.
            roleNameField = new ISOLatinField(32, "", 15);
            roleNameField.setMinimumSize(roleNameField.getPreferredSize());
            roleNameField.addFocusListener(
                    new UMgrContextHelpListener(wiz.theApp,
                    wiz.helpCache, wiz.infoPanel,"radd_n_rname"));
            roleNameField.addKeyListener(new RoleNameKeyListener(this));
            label.setLabelFor(roleNameField);
            Constraints.constrain(this, roleNameField, 1, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                24, 12, 0, 0);

            // Create full Name text field
            row++;
            JLabel fullNameLabel = new JLabel();
            wiz.setUpLabel(fullNameLabel,"role_full_name");
            Constraints.constrain(this, fullNameLabel, 0, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                11, 24, 0, 0);
            fullNameField = new ISOLatinField(-1, "", 15);
            fullNameField.setMinimumSize(fullNameField.getPreferredSize());
            fullNameField.addFocusListener(
                    new UMgrContextHelpListener(wiz.theApp, wiz.helpCache,
                    wiz.infoPanel, "radd_n_name"));
            fullNameField.addKeyListener(new FullNameKeyListener(this));
            fullNameLabel.setLabelFor(fullNameField);
            Constraints.constrain(this, fullNameField, 1, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                11, 12, 0, 0);

            // Create description label
            row++;
            JLabel descLabel = new JLabel();
            wiz.setUpLabel(descLabel,"role_description");
            Constraints.constrain(this, descLabel, 0, row, 1,
                1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                11, 24, 0, 0);
            descriptionField = new ISOLatinField(256,
                                                 "", 15);                           
            descriptionField.addFocusListener(
                    new UMgrContextHelpListener(wiz.theApp,
                    wiz.helpCache, wiz.infoPanel, "radd_n_descript"));
            descriptionField.setMinimumSize(descriptionField.getPreferredSize());
            descriptionField.addKeyListener(new DescriptionKeyListener(this));
            descLabel.setLabelFor(descriptionField);
            Constraints.constrain(this, descriptionField, 1, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                11, 12, 0, 0);

            row++;
            // create the uid spinbox and label
            JLabel uidLabel = new JLabel();
            wiz.setUpLabel(uidLabel,"role_id");
            Constraints.constrain(this, uidLabel, 0, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                11, 24, 0, 0);
            // The proposed UID comes from the service. If that lookup fails, 100 is offered
            // instead, and the user can still edit it.
            try {
                wiz.uid = wiz.userMgrClient.getNextAvailableUID();
            } catch (AdminException e) {
                wiz.uid = String.valueOf(100); //default UID
            }
            uidField = new JIntSpinBox(10, 100, Integer.MAX_VALUE);
            // The spin box text is seeded with the proposed UID, so updateStatus() sees a
            // non-empty UID from the start.
            uidField.getTextField().setText(wiz.uid);
            uidField.getTextField().setHorizontalAlignment(SwingConstants.RIGHT);
            uidField.getTextField().addFocusListener(
                new UMgrContextHelpListener(wiz.theApp, wiz.helpCache,
                                            wiz.infoPanel, "radd_n_rid"));
            uidField.getTextField().addKeyListener(new UidKeyListener(this));
            uidLabel.setLabelFor(uidField.getTextField());
            Constraints.constrain(this, uidField, 1, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                11, 12, 0, 0);


            row++;
            // create the shell selection function
            JLabel shellLabel = new JLabel();
            wiz.setUpLabel(shellLabel,"role_props_shell");
            Constraints.constrain(this, shellLabel, 0, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                11, 24, 0, 0);
            // The order of these entries must match the index mapping in stop(): 0 gives the
            // Bourne entry, 1 the C entry and anything else the Korn entry.
            String[] names = {ResourceStrings.getString(wiz.bundle, "role_bourne"),
                              ResourceStrings.getString(wiz.bundle, "role_c"),
                              ResourceStrings.getString(wiz.bundle, "role_korn")};
            shellCombo = new JComboBox(names);
            wiz.theApp.addHelpListener(shellCombo,
                    new UMgrContextHelpListener(wiz.theApp, wiz.helpCache,
                    wiz.infoPanel, "radd_n_shell"));
            shellLabel.setLabelFor(shellCombo);
            Constraints.constrain(this, shellCombo, 1, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
                11, 12, 0, 0);

            // create the mail list checkbox
            row ++;
            // The checkbox starts selected, so the wizard creates a mail alias unless the user
            // clears it.
            mailListCheckBox = new JCheckBox(ResourceStrings.getString(wiz.bundle,
                "role_create_mail_list"), true);
            wiz.setUpButton(mailListCheckBox, "role_create_mail_list");    
            mailListCheckBox.addFocusListener(
                    new UMgrContextHelpListener(wiz.theApp, wiz.helpCache,
                    wiz.infoPanel, "radd_n_mail"));
            Constraints.constrain(this, mailListCheckBox, 0, row,
                2, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 1.0,
                11, 24, 0, 0);

            validate();
            repaint();

        } // constructor

        /**
         * Allow moving forward only when the role name and UID are filled in
         */
        protected void updateStatus() {
            // Forward navigation is allowed only when both the role name and the UID text are
            // non-empty; the other fields may stay blank.
            if (roleNameField.getText().equals("") || (uidField.getTextField().getText()).equals(""))  // prevent move to next step
                    setProperty("vwp.canmoveforward", "vwp.false");
            else
                setProperty("vwp.canmoveforward", "vwp.true");
        }

        /**
         * As the first card it always disables Back and Finish.
         */
        public void start() {
            super.start();
            owner.wiz.setHelp("radd_n_gen");
            updateStatus();
            setProperty("vwp.canmovebackward", "vwp.false");
            setProperty("vwp.finishstate", "vwp.false");
        }

        /**
         * The values are copied into the wizard before they are validated, so rejected values
         * remain in the fields while the card stays open. Validation runs whatever the direction,
         * but Back is disabled on this card.
         */
        public boolean stop(boolean advancing) {
            owner.userName = roleNameField.getText();
            owner.fullName = fullNameField.getText();
            owner.description = descriptionField.getText();
            owner.uid = uidField.getStringValue();
            if(mailListCheckBox.isSelected())
                owner.createMailAlias = true;
            else
                owner.createMailAlias = false;
            
            // store the full shell path and its display name
            if (shellCombo.getSelectedIndex() == 0) {
                owner.shell = "/bin/pfsh";
                owner.shellString = ResourceStrings.getString(owner.bundle, "role_bourne");
            } else if (shellCombo.getSelectedIndex() == 1) {
                owner.shell = "/bin/pfcsh";
                owner.shellString = ResourceStrings.getString(owner.bundle, "role_c");
            } else {
                owner.shell = "/bin/pfksh";
                owner.shellString = ResourceStrings.getString(owner.bundle, "role_korn");
            }
            
            // The checks run in order (name syntax, then description length, then UID), and only
            // the first failure is reported. CheckSyntax.getErrorString() returns the message for
            // the last failing check.
            if (!CheckSyntax.isNameOK(owner.userName)) {
                String mesg = CheckSyntax.getErrorString();
                new ErrorDialog(owner.theApp.getFrame(), mesg);
                return false;
            } else if (!CheckSyntax.isDescLenOK(owner.description)) {
                String mesg = CheckSyntax.getErrorString();
                new ErrorDialog(owner.theApp.getFrame(), mesg);
                return false;
            } else if (!CheckSyntax.isUIDOK(owner.uid)) {
                String mesg = CheckSyntax.getErrorString();
                new ErrorDialog(owner.theApp.getFrame(), mesg);
                return false;
            }
            return true;
        }

        public void reset() {
        }

        public boolean isSubStep() {
            return false;
        }
    } // end NameStep

    /**
     * Second card: it collects the role password and its confirmation into the wizard's password
     * fields.
     */
    static class PassWordStep extends VWizardCard {

        JPasswordField pw1Field;
        JPasswordField pw2Field;
        JLabel pw1Label;
        JLabel pw2Label;
        private final AddRoleWizard owner;

        public static final int HELP_CACHE_SIZE = 2;

        public PassWordStep(AddRoleWizard wiz) {
            this.owner = wiz;

           super.setTitle(ResourceStrings.getString(wiz.bundle, "role_password_step"));
           setLayout(new GridBagLayout());
           int row = 0;
           pw1Label = new JLabel();
           wiz.setUpLabel(pw1Label, "role_password");
           Constraints.constrain(this, pw1Label, 0, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                24, 24, 0, 0);

           pw1Field = new JPasswordField("", 13);
           // Typed characters are echoed as spaces.
           pw1Field.setEchoChar(' ');
           pw1Field.setMinimumSize(pw1Field.getPreferredSize());
           pw1Field.addFocusListener(new UMgrContextHelpListener(owner.theApp,
               owner.helpCache, owner.infoPanel, "radd_p_passwd"));
           pw1Field.addKeyListener(new PasswordKeyListener(this));
           pw1Label.setLabelFor(pw1Field);
           Constraints.constrain(this, pw1Field, 1, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                24, 12, 0, 0);

           // create 2nd password label and field
           row++;
           pw2Label = new JLabel();
           wiz.setUpLabel(pw2Label, "role_conf_password");
           Constraints.constrain(this, pw2Label, 0, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                0.0, 1.0, 11, 24, 0, 0);
            pw2Field = new JPasswordField("", 13);
            pw2Field.setEchoChar(' ');
            pw2Field.setMinimumSize(pw2Field.getPreferredSize());
            pw2Field.addFocusListener(new UMgrContextHelpListener(owner.theApp,
                owner.helpCache, owner.infoPanel, "radd_p_conf"));
            pw2Field.addKeyListener(new ConfirmPasswordKeyListener(this));
            pw2Label.setLabelFor(pw2Field);
            Constraints.constrain(this, pw2Field, 1, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                1.0, 1.0, 11, 12, 0, 0);

            // Focus is requested here and again in start(), since the card may be shown more than
            // once.
            pw1Field.requestFocus();
            validate();
            repaint();
        } // constructor

        public void start() {
            super.start();
            updateStatus();
            owner.wiz.setHelp("radd_p_gen");
            pw1Field.requestFocus();
            setProperty("vwp.canmovebackward", "vwp.true");
        }

        /**
         * Checks run only when moving forward, so Back is never blocked by an incomplete password.
         */
        public boolean stop(boolean advancing) {
            if (advancing) {
                    char[] pw = pw1Field.getPassword();
                    owner.password1 = new String(pw);

                    char[] passwd = pw2Field.getPassword();
                    owner.password2 = new String(passwd);

                    // An empty first password is rejected before the match check, so the length
                    // message takes precedence over the confirmation message.
                    if (owner.password1.equals("")) {
                        new ErrorDialog(owner.theApp.getFrame(), ResourceStrings.
                        getString("cs_passwd_len"));
                        return false;
                    }

                    // CheckSyntax compares the two entries and supplies the error text when they
                    // differ.
                    if (!CheckSyntax.isPasswordConf(owner.password1,owner.password2)) {
                        String mesg = CheckSyntax.getErrorString();
                        new ErrorDialog(owner.theApp.getFrame(), mesg);
                        return false;
                    }
            }
            return true;
        }

        public void reset() {
        }

        public boolean isSubStep() {
            return false;
        }

        /**
         * Allow moving forward only when both password fields are filled in
         */
        protected void updateStatus() {
            // Besides setting the forward flag, this writes both passwords into the wizard, so the
            // shared fields reflect the fields whenever the status is refreshed.
            char[] pw = pw1Field.getPassword();
            owner.password1 = new String(pw);
            char[] passwd = pw2Field.getPassword();
            owner.password2 = new String(passwd);
            if (owner.password1.equals("") || owner.password2.equals("")) // prevent move to next step
                setProperty("vwp.canmoveforward", "vwp.false");
            else
                setProperty("vwp.canmoveforward", "vwp.true");
        }
    } // PassWord Step

    /**
     * Rights step : can associate profiles here
     */
    static class RightsStep extends VWizardCard {
        /**
         * Third card: it wraps a RightsPanel where the profiles for the role are chosen.
         */
        private final AddRoleWizard owner;
        public static final int HELP_CACHE_SIZE = 0;        
        UserObj uObj;
        RightsPanel rightsPanel;

        public RightsStep(AddRoleWizard wiz) {
            this.owner = wiz;
            // An empty UserObj is handed to the panel, so no profiles are preassigned.
            uObj = new UserObj();
            rightsPanel = new RightsPanel(owner.theApp, owner.infoPanel, false, uObj);
            super.setTitle(ResourceStrings.getString(wiz.bundle, "role_rights_step"));
            setLayout(new GridBagLayout());
            int row = 0;

            // The minimum and preferred sizes are equal, which fixes the panel's space in the
            // layout.
            rightsPanel.setMinimumSize(new Dimension(550, 380));
            rightsPanel.setPreferredSize(new Dimension(550, 380));
            Constraints.constrain(this, rightsPanel, 0, row, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0,
                24, 24, 0, 0);
         }

        public void start() {
            super.start();
            owner.wiz.setHelp("radd_rr_gen");
            updateStatus();
            setProperty("vwp.canmovebackward", "vwp.true");
        }

        /**
         * The profiles are stored only when moving forward; going back leaves any previously
         * stored list in place.
         */
        public boolean stop(boolean advancing) {
            if (advancing) {
                owner.assignedProfsVector = rightsPanel.getAssignedProfs();
            }
            return true;
        }

        /**
         * Moving forward is always allowed on this card
         */
        protected void updateStatus() {
            setProperty("vwp.canmoveforward", "vwp.true");
        }

        public void reset() {
        }

        public boolean isSubStep() {
            return false;
        }
    } // end RightsStep

    /*
     * HomeDirStep step
     */
    static class HomeDirStep extends VWizardCard {
        /**
         * Home directory card: it collects the server and the base path that doFinish() joins with
         * the role name.
         */
        private final AddRoleWizard owner;
        ISOLatinField serverField;
        ISOLatinField pathnameField;
        SelectableLabel serverLabel;

        public static final int HELP_CACHE_SIZE = 2;

        public HomeDirStep(AddRoleWizard wiz) {
            this.owner = wiz;

            super.setTitle(ResourceStrings.getString(wiz.bundle, "role_homedir_step"));
            setLayout(new GridBagLayout());
            int row = 0;

            // explain the home directory string
            Constraints.constrain(this, new JLabel(ResourceStrings.getString(wiz.bundle,"role_homedir")),
                0, row, 2, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 0.0, 0.0,
                24, 24, 0, 0);

            row++;
            // create the server name textfield for solaris
            JLabel label = new JLabel();
            wiz.setUpLabel(label,"role_server");
            Constraints.constrain(this, label, 0, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                11, 36, 0, 0);

            // for local scope, it is selectable so no editing allowed
            if (owner.isLocalScope) {
                 serverLabel = new SelectableLabel(owner.mailServer);
                 label.setLabelFor(serverLabel);
                 Constraints.constrain(this, serverLabel, 1, row, 1, 1, GridBagConstraints.NONE,
                    GridBagConstraints.WEST, 0.0, 0.0, 11, 12, 0, 0);
            } else {
                serverField = new ISOLatinField(-1, "", 15);
                serverField.addKeyListener(new ServerKeyListener(this));
                serverField.addFocusListener(new UMgrContextHelpListener(owner.theApp,
                    owner.helpCache, owner.infoPanel, "radd_homedir_server"));
                serverField.setMinimumSize(serverField.getPreferredSize());
                Constraints.constrain(this, serverField, 1, row, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                    11, 12, 0, 0);
                label.setLabelFor(serverField);
            }

            row++;
            // create the pathname field for solaris
            JLabel label2 = new JLabel();
            wiz.setUpLabel(label2,"role_path");
            Constraints.constrain(this, label2, 0, row, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, 11, 36, 0, 0);
            // The path field starts with the wizard's current pathname, which is the default home
            // directory prefix unless the card has already stored a value.
            pathnameField = new ISOLatinField(-1,
                                              owner.pathname, 15);
            pathnameField.addKeyListener(new PathnameKeyListener(this));
            pathnameField.addFocusListener(new UMgrContextHelpListener(owner.theApp,
                owner.helpCache, owner.infoPanel, "radd_homedir_path"));
            pathnameField.setMinimumSize(pathnameField.getPreferredSize());
            label2.setLabelFor(pathnameField);

            Constraints.constrain(this, pathnameField, 1, row, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, 11, 12, 0, 0);

            row++;
            // Explanation for the home directory
            FlowArea flowArea = new FlowArea(ResourceStrings.
                    getString(wiz.bundle,"role_homedir_explain"));

            Constraints.constrain(this, flowArea, 0, row, 2, 1,
                GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                1.0, 1.0, 24, 12, 0, 0);

            validate();
            repaint();

        } // constructor

        public void start() {
            super.start();
            owner.wiz.setHelp("radd_homedir_gen");
            updateStatus();
            setProperty("vwp.canmovebackward", "vwp.true");
        }

        /**
         * Values are stored and checked only when moving forward. A typed server is validated
         * before the path, and the first failure keeps the user on the card.
         */
        public boolean stop(boolean advancing) {
            if (advancing) {
                owner.pathname = pathnameField.getText();
                if (owner.isLocalScope) {
                    // In local scope the server is simply the label text, that is, the management
                    // server, so it is not validated.
                    owner.server = serverLabel.getText();
                } else {
                    owner.server = serverField.getText();
                    if (!CheckSyntax.isHomeDirServerOK(owner.server)) {
                        String mesg = CheckSyntax.getErrorString();
                        new ErrorDialog(owner.theApp.getFrame(), mesg);
                        return false; // dont accept entries on this card.
                    }
                }

                if (!CheckSyntax.isHomeDirPathnameOK(owner.pathname)) {
                    String mesg = CheckSyntax.getErrorString();
                    new ErrorDialog(owner.theApp.getFrame(), mesg);
                    return false; // dont accept entries on this card.
                }
            }
            return true;
        }

        /**
         * Allow moving forward only when the required fields are filled in
         */
        protected void updateStatus() {
            // the server field exists only when the scope is not local
            if (!owner.isLocalScope)
                if (serverField.getText().equals("") || pathnameField.getText().equals("")) // prevent move to next step
                    setProperty("vwp.canmoveforward", "vwp.false");
                else
                    setProperty("vwp.canmoveforward", "vwp.true");
            else // NOTE: for LOCAL scope the field cannot be left blank !!!
                if (!pathnameField.getText().equals(""))
                    setProperty("vwp.canmoveforward", "vwp.true");
                else
                    setProperty("vwp.canmoveforward", "vwp.false");
        }

        /**
         * No-op, as on the other cards.
         */
        public void reset() {
        }

        public boolean isSubStep() {
            return false;
        }
    } // HomeDirStep

    /**
     * Add users - list and and delete user step
     */
    static class AddUsersStep extends VWizardCard {
        /**
         * Optional card, present only with the role-assignment privilege; its list becomes the
         * role's members attribute.
         */
        public static final int HELP_CACHE_SIZE = 2;
        JListEditor userAddDelPanel;
        final AddRoleWizard owner;

        public AddUsersStep(AddRoleWizard wiz) {
            this.owner = wiz;
            UMgrContextHelpListener contextHelpListenerName =
                new UMgrContextHelpListener(wiz.theApp, wiz.helpCache,
                wiz.infoPanel, "radd_users_name");
            UMgrContextHelpListener contextHelpListenerList =
                new UMgrContextHelpListener(wiz.theApp, wiz.helpCache,
                wiz.infoPanel, "radd_users_list");
            super.setTitle(ResourceStrings.getString(wiz.bundle, "role_addusers_step"));
            int row = 0;

            setLayout(new GridBagLayout());

            Constraints.constrain(this,
                new FlowArea(ResourceStrings.getString(wiz.bundle,
                "role_add_user")), 0, row, 2,1,
                GridBagConstraints.BOTH, GridBagConstraints.WEST,0.0, 0.0,
                24, 24, 0, 0);

            row++;
            // The editor starts empty. UsersVerifyListener is consulted for the names the user
            // enters.
            userAddDelPanel = new JListEditor(new Vector(),false);
            userAddDelPanel.setVerifyListener(new UsersVerifyListener(this));
            // Both focus-help pairs use the same name and list help listeners; the last two slots
            // are given null.
            userAddDelPanel.setFocusListeners(contextHelpListenerName,
                contextHelpListenerList, contextHelpListenerName,
                contextHelpListenerList, null, null);
            userAddDelPanel.setColumns(15);
            userAddDelPanel.setVisibleRows(8);
            userAddDelPanel.setUpAddShortcut();

            Constraints.constrain(this, userAddDelPanel, 0, row, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.WEST,
                0.0, 0.0, 24, 36, 0, 0);
                row++;

            Constraints.constrain(this,
                new FlowArea(ResourceStrings.getString(wiz.bundle,"role_del_user")),
                0, row, 2,1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0,
                24, 24, 0, 0);

            } // constructor

        /**
         * This card places no condition on moving forward, so a role with no members is allowed.
         */
        public void start() {
            super.start();
            owner.wiz.setHelp("radd_users_gen");
            setProperty("vwp.canmoveforward", "vwp.true");
            setProperty("vwp.canmovebackward", "vwp.true");
        }

        public boolean stop(boolean advancing) {
            // The list is stored whatever the direction, so the members entered survive going back
            // to an earlier card.
            owner.roleMembersVector = userAddDelPanel.getOutItems();
            return true;
        }

        public void reset() {
        }

        public boolean isSubStep() {
            return false;
        }
    } // AddUsersStep

    /*
     * Review step - final step, shows the settings of the new role
     */
    static class ReviewStep extends VWizardCard {
        /**
         * Last card: it shows the collected values read-only, and moving on from it creates the
         * role.
         */
        private final AddRoleWizard owner;
        SelectableLabel roleNameTF;
        SelectableLabel fullNameTF;
        SelectableLabel uidTF;
        SelectableLabel shellTF;
        SelectableLabel serverTF;
        SelectableLabel pathTF;

        public ReviewStep(AddRoleWizard wiz) {
            this.owner = wiz;

            // The labels are filled at construction from the wizard's fields, which still hold
            // their defaults at that point; start() overwrites them each time the card is shown.
            int row = 0;    // starting row
            setLayout(new GridBagLayout());
            JLabel label = new JLabel(ResourceStrings.getString(wiz.bundle,"role_name_rev"));
            Constraints.constrain(this, label, 0, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                24, 24, 0, 0);
            roleNameTF = new SelectableLabel(owner.userName, 13);
            roleNameTF.removeFocusBorder();
            Constraints.constrain(this, roleNameTF, 1, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                24, 12, 0, 0);

            row++;
            JLabel label1 = new JLabel(ResourceStrings.getString(wiz.bundle,"role_full_name_rev"));
            Constraints.constrain(this, label1, 0, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                11, 24, 0, 0);
            fullNameTF = new SelectableLabel(owner.fullName, 13);
            fullNameTF.removeFocusBorder();
            Constraints.constrain(this, fullNameTF, 1, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                11, 12, 0, 0);

            row++;
            JLabel label4 = new JLabel(ResourceStrings.getString(wiz.bundle,"role_id_r"));
            Constraints.constrain(this, label4, 0, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                11, 24, 0, 0);
            uidTF = new SelectableLabel(owner.uid, 13);
            uidTF.removeFocusBorder();
            Constraints.constrain(this, uidTF, 1, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                11, 12, 0, 0);

            row++;
            JLabel label7 = new JLabel(ResourceStrings.getString(wiz.bundle,"role_props_shell_rev"));
            Constraints.constrain(this, label7, 0, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                11, 24, 0, 0);
            shellTF = new SelectableLabel(owner.userName, 13);
            shellTF.removeFocusBorder();
            Constraints.constrain(this, shellTF, 1, row, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 0.0, 0.0, 11, 12, 0, 0);

            row++;
            JLabel label2 = new JLabel(ResourceStrings.getString(wiz.bundle,"role_homedir"));
            Constraints.constrain(this, label2, 0, row, 1,
                1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 11, 24, 0, 0);

            row++;
            JLabel label5 = new JLabel(ResourceStrings.getString(wiz.bundle,"role_server_rev"));
            Constraints.constrain(this, label5, 0, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                11, 36, 0, 0);
            serverTF = new SelectableLabel(owner.server, 13);
            serverTF.removeFocusBorder();
            Constraints.constrain(this, serverTF, 1, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                11, 12, 0, 0);

            row++;
            JLabel label6 = new JLabel(ResourceStrings.getString(wiz.bundle,"role_path_rev"));
            Constraints.constrain(this, label6, 0, row, 1,
                1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                0.0, 1.0, 11, 36, 0, 0);
            pathTF = new SelectableLabel(owner.pathname, 13);
            pathTF.removeFocusBorder();
            Constraints.constrain(this, pathTF, 1, row, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                1.0, 0.0, 11, 12, 0, 0);
        }

        /**
         * Refreshes every label from the shared fields, so edits made on earlier cards appear even
         * after going back and forth.
         */
        public void start() {
            super.start();
            owner.wiz.setHelp("radd_review_gen");

            roleNameTF.setText(owner.userName);
            fullNameTF.setText(owner.fullName);
            uidTF.setText(owner.uid);
            shellTF.setText(owner.shellString);
            serverTF.setText(owner.server);
            // Builds the path with the same slash handling as doFinish(), so the path shown is the
            // one that will be sent.
            String p = new String(owner.pathname);
            if (!p.endsWith("/"))
                p = p.concat("/");
            p = p.concat(owner.userName);
            pathTF.setText(p);

            setProperty("vwp.canmoveforward", "vwp.true");
            setProperty("vwp.canmovebackward", "vwp.true");
            // Enables Finish only on this card; NameStep turns it off again, and so does leaving
            // this card backward.
            setProperty("vwp.finishstate", "vwp.true");
        }

        /**
         * Moving forward here means Finish: the role is created first and then the wizard is
         * closed. Going back only resets the finish state.
         */
        public boolean stop(boolean advancing) {
            if (advancing) {
                owner.doFinish();
                owner.doClose();
            }  else
                setProperty("vwp.finishstate", "vwp.false");
            return true;
        }

        public void reset() {
        }

        public boolean isSubStep() {
            return false;
        }
    } // end  ReviewStep
}
