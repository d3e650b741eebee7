/*
 * Edits which password policy a role carries, through a class-of-service schema that a
 * RoleAndCosAndPpolLinker builds around the role's entry. initialize asks the linker for a schema
 * already in place and keeps the policy DN it yields as the old value. It then switches the
 * inherited labels between assigned and unassigned text. When OK is pressed, okInvoked compares
 * that old DN with the DN now chosen to create, update or remove the schema, and keeps the dialog
 * open if the directory rejects the change.
 */
package com.belrovio.admin.dirserv.ppoledit;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.Debug;

import java.awt.Component;
import javax.swing.JOptionPane;

import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.util.DN;

public class PasswordPolicyEditorDialogForRoles extends PasswordPolicyEditorDialog {
    
    
    public PasswordPolicyEditorDialogForRoles(DSFramework framework, ConsoleInfo consoleInfo) {
	    super(framework, consoleInfo);
    }
    
    
    /**
     * Keeps the inherited assigned-state text, then puts the role impact note into a 50-column
     * info label; pack comes last so the window resizes to fit the new text.
     */
    protected void setAllTextPPolAssigned(boolean ppolAssignedExist) {
        super.setAllTextPPolAssigned(ppolAssignedExist);
        
        
        String impactHelper = _resource.getString("passwordPolicyEditorDialog", "roleImpact");
	    _lInfoLabel.setText(impactHelper);
	    _lInfoLabel.setColumns(50);
        
  
		pack();
     }
    
    /**
     * Does not call the inherited version: it sets the assign label on the button and the
     * role-specific no-policy text, empties the info and warning labels, and shrinks the info
     * label to two columns before pack.
     */
    protected void setAllTextPPolNotAssigned() {
        _replaceButton.setText(_resource.getString("passwordPolicyEditorDialog", "assignButton-label"));
        _lAssignedPpol.setText(_resource.getString("passwordPolicyEditorDialog", "noPPolAssigned-role"));
        
        _lInfoLabel.setText("");
	    _lInfoLabel.setColumns(2);
        
        _lWarningLabel.setText("");
	    _lWarningLabel.setIcon(null);
        
        pack();
    }
    
    
    
    protected void initialize() {
        String currentDN = _info.getCurrentDN();
        // The linker works under the role's parent entry; for cn=r,ou=p,o=x the base DN is
        // ou=p,o=x.
        String baseDN = (new DN(currentDN)).getParent().toString();
        _linker = new RoleAndCosAndPpolLinker(_info.getLDAPConnection(), baseDN, currentDN);
        
        
        // The guessed entries and DN below are read only when the linker reports a complete
        // schema; otherwise _oldPpolEntryDN stays null and the role counts as having no policy.
        _linker.initializeCosSchemaIfExists();
        LDAPEntry ldapEntry = null;
        
        if (_linker.isSchemaExist()) {

            _oldContainerEntry = _linker.getContainerGuessed();
            _oldCosTemplateEntry = _linker.getCosTemplateGuessed();
            _oldCosEntry = _linker.getCosGuessed();
            LDAPEntry ppolEntry = _linker.getPpolGuessed();
                        
            _oldPpolEntryDN = _linker.guessPPolDN();
            
            
            
        }
        else {
            Debug.println(0, "PasswordPolicyEditorDialogForRole.initialize() : Status of the cos/role schema :\n"+
                            "   'Does not exist or is not complete'");
        }


        // A found policy DN becomes both the old and the current choice, so okInvoked sees no
        // change unless the user picks another policy.
        if (_oldPpolEntryDN != null) {	
            _ppolIsAssigned = true;  	    	    
			_ppolEntryDN = _oldPpolEntryDN;  
            displayNewPPol(_ppolEntryDN);
            
            
            _roleGivingPPol = guessRoleGivenPPol();
            boolean ppolAssignedExist =  ppolAssignedExist();
            setAllTextPPolAssigned(ppolAssignedExist);
           
            
        }
        else {
            _ppolIsAssigned = false;  
            // Stored as an empty string so okInvoked treats this role as never assigned and
            // creates a schema if a policy is later chosen.
            _oldPpolEntryDN = "";
            setAllTextPPolNotAssigned();

        }
        
    }
    
    
    protected void okInvoked() {

        // Three cases write to the directory: a first assignment creates the schema, a changed DN
        // rewrites only the CoS template, and dropping a policy removes the schema; an unchanged
        // assignment, or a role that stays unassigned, writes nothing.
        if (_ppolIsAssigned) {

			if ( (_oldPpolEntryDN == null) || (_oldPpolEntryDN.equals("")) ) {
	 			try {
                    _linker.createNewSchema(_ppolEntryDN);
					Debug.println(0, "PasswordPolicyEditorDialogForRole.okinvoked: ppol assigned for the first time : COS/Role schema created");
	            }
	               catch (LDAPException ex) {
	                   int errorcode = ex.getLDAPResultCode();
	                   
	                     
	                   Debug.println("PasswordPolicyEditorDialogForRoles.okInvoked() - WARNING - PPol not saved properly : \n"+
	                                                 "   Error code = " +  errorcode +"\n" + 
	                                                 "   LDAPException raised  = " + ex.getMessage());
	                   JOptionPane.showMessageDialog(this, ex.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
	                   // Returning here leaves the dialog visible, so the user sees the error and
	                   // can retry or cancel.
	                   return;
		            
		           }      
				
				 
			} 
			
			else if (!_oldPpolEntryDN.equals(_ppolEntryDN)) { 
				
				try {
	                  _linker.updateCosTemplate(_ppolEntryDN);
					  Debug.println(0, "PasswordPolicyEditorDialogForRole.okinvoked: UPDATE CosTemplate, new ppol = " + _ppolEntryDN );
				   }
	               catch (LDAPException ex) {
	                   int errorcode = ex.getLDAPResultCode();
	                   
	                     
	                   Debug.println("PasswordPolicyEditorDialogForRoles.okInvoked() - WARNING - PPol not saved properly : \n"+
	                                                 "   Error code = " +  errorcode +"\n" + 
	                                                 "   LDAPException raised  = " + ex.getMessage());
	                   JOptionPane.showMessageDialog(this, ex.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
	                   return;
		          }
			}
			
		} else { 
			
			if ( (_oldPpolEntryDN != null) && (!_oldPpolEntryDN.equals("") )) {
		 		try {
	                   _linker.removeSchema();
					   Debug.println(0, "PasswordPolicyEditorDialogForRole.okinvoked: no assigned ppol anymore : COS/Role schema removed");
				}
			 	catch (LDAPException ex) {
	                   int errorcode = ex.getLDAPResultCode();
	                   
	                     
	                   Debug.println("PasswordPolicyEditorDialogForRoles.okInvoked() - WARNING - PPol not saved properly : \n"+
	                                                 "   Error code = " +  errorcode +"\n" + 
	                                                 "   LDAPException raised  = " + ex.getMessage());
	                   JOptionPane.showMessageDialog(this, ex.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
	                   return;
		            
		              }
			}
		}
        // Reached only when no LDAP call failed, including when nothing needed writing.
        setVisible(false);
    }
    
    
    
    /**
     * Null until initialize runs, then either the policy DN the linker found or an empty string;
     * okInvoked compares it with _ppolEntryDN to choose its action.
     */
    private String _oldPpolEntryDN = null;
    /**
     * Entries the linker guessed for the existing schema, captured in initialize.
     */
    private LDAPEntry _oldCosTemplateEntry = null;
    private LDAPEntry _oldContainerEntry = null;
    private LDAPEntry _oldCosEntry = null;

    
    
    
    /**
     * Built anew by initialize for the current role; okInvoked calls it, so initialize must have
     * run before OK is pressed.
     */
    private RoleAndCosAndPpolLinker _linker;    
    

}
