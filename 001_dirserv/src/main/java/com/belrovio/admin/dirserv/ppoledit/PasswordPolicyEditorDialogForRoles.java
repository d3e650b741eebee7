package com.belrovio.admin.dirserv.ppoledit;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;

import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.util.DN;

public class PasswordPolicyEditorDialogForRoles extends PasswordPolicyEditorDialog {

    public PasswordPolicyEditorDialogForRoles( DSFramework framework, ConsoleInfo info) {
        super( framework, info );
    }

    /**
     * Configure the gui asssociated with the new state of the PPol assignment
     */  
    protected void setAllTextPPolAssigned(boolean noAssignedPpolExist)  {
        super.setAllTextPPolAssigned( noAssignedPpolExist );
        // give to the user the role name impacted when the 'assign' button is
        // pushed
        _lInfoLabel.setText( _resource.getString( "passwordPolicyEditorDialog",
                                          "roleImpact"));
        _lInfoLabel.setColumns(50);
        pack();                                 
    }

    /**
     * Configure the gui asssociated with the new state of the PPol assignment
     * when none PPol is already assigned 
     */  
    protected void setAllTextPPolNotAssigned()  {
        _replaceButton.setText ( _resource.getString( 
                        "passwordPolicyEditorDialog", "assignButton-label") );

        _lAssignedPpol.setText ( _resource.getString( 
                         "passwordPolicyEditorDialog", "noPPolAssigned-role") );
        
        _lInfoLabel.setText(""); // delete this information
        _lInfoLabel.setColumns(2);
        
        _lWarningLabel.setText(""); // delete the warning message
        _lWarningLabel.setIcon(null);
        
        pack();
    }
  
    /**
     * Initialize the data of the dialog :
     *     - the containers
     *     - the template 
     *     - the cos
     *     - the current password policy entry DN
     */  
    protected void initialize() {

        // get the parent container of the current entry
        String containingContainerDN = _info.getCurrentDN();
        String customContainerDN = (new DN( containingContainerDN)).getParent(). toString(); 

        _linker = new RoleAndCosAndPpolLinker ( _info.getLDAPConnection(), 
                                                customContainerDN,
                                                containingContainerDN);

        // Initialize Schema/Class in the ldap directory
        _linker.initializeCosSchemaIfExists();

        // Get PPol (defined in the template)
        String ppol = null;

        // Initialize the editor
        if (_linker.isSchemaExist()) {
            _oldContainerEntry  = _linker.getContainerGuessed();
            _oldCosTemplateEntry= _linker.getCosTemplateGuessed();
            _oldCosEntry        = _linker.getCosGuessed();
        
            _linker.getPpolGuessed();
        
            // get all the PPOL associated with the role (PPOL are not only set
            // on the role defined by containingContainerDN)
          _oldPpolEntryDN     = _linker.guessPPolDN();
        
        } // endIf (isSchemaExist())
        else {
            // the cos/role schema does not exist or is not complete
            Debug.println(0, 
"PasswordPolicyEditorDialogForRole.initialize() : "+                        
"Status of the cos/role schema :\n"+
"   'Does not exist or is not complete'");
        }
       
        // process the old ppol entry DN and display it
        if (_oldPpolEntryDN != null) {
            _ppolIsAssigned =  true;
        
            _ppolEntryDN = _oldPpolEntryDN;
            
            displayNewPPol( _ppolEntryDN);

            _roleGivingPPol = guessRoleGivenPPol(); // try to guess the role
            // reply if a PPol is already assigned in the role
            setAllTextPPolAssigned(ppolAssignedExist());
        }
        else {
            _ppolIsAssigned =  false;
            _oldPpolEntryDN = "";
            
            setAllTextPPolNotAssigned();
        }
    }
  
    /**
     * Save the PPol assignment (update, create or remove the COS/Role schema)
     * and close the dialog.
     */
    protected void okInvoked() {  
        // If ppol IS assigned, we should check if it is the first time it is
        // assigned or no
        if (_ppolIsAssigned) {

            if ( (_oldPpolEntryDN != null) && (!_oldPpolEntryDN.equals("")) ) {

                if (!_oldPpolEntryDN.equals(_ppolEntryDN)) { // In case of a new PPOL
                    // update the cosTemplate entry
                    try {
                        _linker.updateCosTemplate(_ppolEntryDN);
                        Debug.println(0, "PasswordPolicyEditorDialogForRole.okinvoked: "+
                               "UPDATE CosTemplate, new ppol = "+_ppolEntryDN);
                    }
                    catch (LDAPException ex) {
                        int errorCode = ex.getLDAPResultCode();
                        DSUtil.showErrorDialog(this, "error-saving", new String[] { DSUtil.getLDAPErrorMessage(ex) },
                                               "passwordPolicyEditorDialog", _resource);
                        Debug.println("PasswordPolicyEditorDialogForRoles.okInvoked() - WARNING - "+
                               "PPol not saved properly : \n"+
                               "   Error code = "+ errorCode+"\n"+
                               "   LDAPException raised  = "+ex.getMessage());
                    }               
                }
            }
            else { 
                // In case of FIRST time : try to create a new Schema/Class
                try {
                    _linker.createNewSchema(_ppolEntryDN);
                    Debug.println(0, "PasswordPolicyEditorDialogForRole.okinvoked: " +
                           "ppol assigned for the first time : COS/Role schema created");    
                }
                catch (LDAPException ex) {
                    int errorCode = ex.getLDAPResultCode();
                    DSUtil.showErrorDialog(this, "error-saving", new String[] { DSUtil.getLDAPErrorMessage(ex) },
                                           "passwordPolicyEditorDialog", _resource);
                    Debug.println("PasswordPolicyEditorDialogForRoles.okInvoked() - WARNING - "+
                           "PPol not saved properly : \n"+
                           "   Error code = "+ errorCode+"\n"+
                           "   LDAPException raised  = "+ex.getMessage());
                }
            }
        }
        else {
            // verify if the Role/Class has to be removed from the backend
            // Do it only in the case the entries still do exist
            if ( (_oldPpolEntryDN != null) && (!_oldPpolEntryDN.equals("")) ) {
                try {
                    _linker.removeSchema();
                    Debug.println(0, "PasswordPolicyEditorDialogForRole.okinvoked: " +
                           "no assigned ppol anymore : COS/Role schema removed");
                }
                catch (LDAPException ex) {
                    int errorCode = ex.getLDAPResultCode();
                    DSUtil.showErrorDialog(this, "error-saving", new String[] { DSUtil.getLDAPErrorMessage(ex) },
                                           "passwordPolicyEditorDialog", _resource);
                    Debug.println("PasswordPolicyEditorDialogForRoles.okInvoked() - WARNING - "+
                           "PPol not saved properly : \n"+
                           "   Error code = "+ errorCode+"\n"+
                           "   LDAPException raised  = "+ex.getMessage());
                }
            }
        }

        setVisible(false);
    }
  
    private String       _oldPpolEntryDN   = null;
    private LDAPEntry _oldCosTemplateEntry = null;
    private LDAPEntry _oldContainerEntry   = null;
    private LDAPEntry _oldCosEntry         = null;

    private RoleAndCosAndPpolLinker _linker;

}
