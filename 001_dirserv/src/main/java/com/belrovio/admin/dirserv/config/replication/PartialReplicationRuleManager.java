/*
 * Shows the server's partial replication rules in a modal dialog and lets the user add, edit or
 * delete them. Rules are read once from the server object's PartialReplication into a
 * DefaultListModel of PartialRule objects. Selecting exactly one rule lists the agreements that
 * use it and enables Edit; any selection enables Delete. Add and Edit open a
 * PartialAttributeElementDialog and put the rule it returns into the list. Delete runs a worker
 * thread behind a progress dialog that removes each selected rule and its elements from cn=config
 * over LDAP and notifies PartialReplication, then rebuilds the list from PartialReplication.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.GenericProgressDialog;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.ResourceSet;
import com.belrovio.management.client.util.UITools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

public class PartialReplicationRuleManager extends AbstractDialog 
								implements ActionListener, ListSelectionListener {

	private DSFramework		_framework;
	
	private JLabel 			_lRules;
	/**
	 * Package private; its model is always a DefaultListModel of PartialRule objects, read by
	 * actionEditRule and by the delete worker thread.
	 */
	JList				_listRules;
	private JButton 		_bAddRule;
	private JButton 		_bDeleteRule;
	private JButton 		_bEditRule;
	
	private JLabel 			_lUsedIn;
	/**
	 * Holds the agreements of the single selected rule; valueChanged empties it on every selection
	 * change.
	 */
	private JList			_listUsedIn;
	
	/**
	 * Shares the replica wizard's resource set, so every "partialreplicationrulemanager" key used
	 * here must exist there.
	 */
	private static final ResourceSet	_resource = ReplicaWizard._resource;
	private static final String			HELP_TOKEN = "configuration-data-replication-attributes-dbox-help";	
	
	public  PartialReplicationRuleManager(DSFramework framework) {
		
		super(framework, 
			  _resource.getString("partialreplicationrulemanager", 
				                  "title"), 
			  true, 
			  12 );
		
		_framework = framework;
		
		// Must come after _framework is assigned, because createContentPanel reads the
		// PartialReplication through _framework.
		setComponent( createContentPanel() );

	}// constructor
	
	
	/**
	 * Handles action events for all the buttons/controls (except Cancel & Help)
	 * in this Dialog box
	 *
	 * @param e ActionEvent
	 */	 
	public void actionPerformed( ActionEvent e ) {

		Object source = e.getSource();
				
		if ( source == _bEditRule ) {
			actionEditRule();
		
		} else if ( source == _bAddRule ) {
			actionAddRule();
		
		} else if ( source == _bDeleteRule ) {
			actionDeleteRule();
		}

	}// actionPerformed()
	
	
	/**
	 * Listener for changes in selection of Rules
	 */
	public void valueChanged(ListSelectionEvent e ) {
		
		Object source = e.getSource();
		
		if ( source == _listRules ) {
			DefaultListModel usedInListModel =
			   					(DefaultListModel)_listUsedIn.getModel();
			// Cleared first so that an empty or multiple selection leaves the list empty; only a
			// single selection refills it below.
			usedInListModel.clear();   

			Object[] partialRules = _listRules.getSelectedValues();
			
			if ( partialRules != null && partialRules.length > 0 ) {
				boolean oneOnly = partialRules.length == 1;
				
				// there is atleast selection, therefore enable
				// edit and delete.
				
				// edit requires that one and only one selection.
				_bEditRule.setEnabled( oneOnly );
				
				// atleast one selection
				_bDeleteRule.setEnabled( true );
		
				// With two rules selected, Edit is off and the used-in list stays empty, since
				// agreements are shown for one rule only.
				if (oneOnly) {
					// get the selected partial rule ...
					PartialRule partialRule = (PartialRule)partialRules[0];
					ListIterator l 	= 	partialRule.getAgreementList().listIterator();
					while (l.hasNext()) {
						usedInListModel.addElement(l.next());
					}
				}	

			} else {
				// no selection, disable edit & delete button
				_bEditRule.setEnabled( false );
				_bDeleteRule.setEnabled( false );
			}			
		}
	
	}// valueChanged()

	
	/**
	 * Invoked when the user clicks on the Help button.
	 */
	 protected void helpInvoked() {
		DSUtil.help(HELP_TOKEN, _framework.getServerObject().getServerInfo().
								getAdminURL());
	}


	/**
	 * Creates and lays out the content panel
	 *
	 * @return	the content panel
	 */	
	private JPanel createContentPanel() {
		
		JPanel contentPanel = new JPanel( new GridBagLayout() );
	
		_lRules =  UIFactory.makeJLabel( 
							"partialreplicationrulemanager",
							"lrules",
							_resource );
		
		//----- 1st Row ----------------------------------------------------------
		
		PartialReplication partialReplication = _framework.getServerObject().getPartialReplication();

		// create the list of _listRules	
		Enumeration rules = partialReplication.getRules();
		
		DefaultListModel model = new DefaultListModel();
		
		while ( rules.hasMoreElements() ) {
			model.addElement( rules.nextElement() );
		}
		// add it to the JList
		_listRules = new JList( model );
		_listRules.addListSelectionListener( this );
		_listRules.setCellRenderer( new RuleCellRenderer( partialReplication ) );
		
		// set the prototype value for sizing the JList
		PartialRule template = new PartialRule();
		// The prototype cell sizes every row from a five-character name and a thirty-character
		// description, so the list does not measure each rule.
		template.name = "12345";
		template.description = "123456789012345678901234567890";				
		_listRules.setPrototypeCellValue( template );

		// add double click listener to invoke edit on a rule
		_listRules.addMouseListener( new MouseAdapter() {
		
			public void mouseClicked( MouseEvent e ) {
				// A double click goes through the same guard as the Edit button: it is ignored
				// unless exactly one rule is selected.
				if ( e.getClickCount() == 2 ) {
					if ( ! _bEditRule.isEnabled() ) {
						return;
					}
					actionEditRule();
				}
			}		
		
		});
		
		JScrollPane pane = new JScrollPane( _listRules );
		_lRules.setLabelFor(_listRules);
		pane.setBorder( UITools.createLoweredBorder() );
		
		_bAddRule =  UIFactory.makeJButton( 
							this,
							"partialreplicationrulemanager",
							"baddrule",
							_resource );
	

		_bEditRule =  UIFactory.makeJButton( 
							this,
							"partialreplicationrulemanager",
							"beditrule",
							_resource );
		_bDeleteRule =  UIFactory.makeJButton( 
							this,
							"partialreplicationrulemanager",
							"bdeleterule",
							_resource );
			
		// edit and delete should be enabled only
		// one or more selection is present
		_bEditRule.setEnabled( false );
		// Nothing is selected when the dialog opens, so both start disabled until valueChanged
		// runs.
		_bDeleteRule.setEnabled( false );
	
		//----- 2nd Row ----------------------------------------------------------
		_lUsedIn = UIFactory.makeJLabel( 
							"partialreplicationrulemanager",
							"lusedin",
							_resource );
		_listUsedIn = new JList(
									new DefaultListModel() );
		_listUsedIn.setCellRenderer( new AgreementCellRenderer() );
		_listUsedIn.setVisibleRowCount(3);

		// Matching the panel background for both normal and selected cells makes the used-in list
		// look read-only.
		_listUsedIn.setBackground( contentPanel.getBackground() );
		_listUsedIn.setSelectionBackground( contentPanel.getBackground() );

		JScrollPane pane2 = new JScrollPane( _listUsedIn );
		pane2.setBorder( UITools.createLoweredBorder() );
		_lUsedIn.setLabelFor(_listUsedIn);
		
		// layout the dialog box	
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		JPanel buttonPanel = new JPanel( new GridBagLayout() );

		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0,0,0,0);
		buttonPanel.add( _bAddRule, gbc );
		
		gbc.insets.top = UIFactory.getComponentSpace();
		buttonPanel.add( _bEditRule, gbc );

		//  make sure we go to the end and make this
		// button as such
		gbc.weighty = 1.0;
		// The glue takes all extra height in the button column, so Add and Edit stay at the top
		// and Delete sits at the bottom.
		buttonPanel.add( Box.createVerticalGlue(), gbc );
		gbc.weighty = 0.0;
			
		buttonPanel.add( _bDeleteRule, gbc);

				
		//----- 1st row
		gbc.weightx = 1.0;

		gbc.gridwidth = GridBagConstraints.REMAINDER;
 		// The shared constraints still carry the component space set for the buttons, so the top
 		// inset is reset before the main rows.
 		gbc.insets.top = 0;

		contentPanel.add( _lRules, gbc );
 		// The rule list gets 0.7 of spare height and the used-in list 0.3 (set below); RELATIVE
 		// leaves the rest of the row for the button panel.
 		gbc.weighty = 0.7;
 		
 		gbc.gridwidth = GridBagConstraints.RELATIVE;
 		contentPanel.add( pane, gbc );

 		gbc.weighty = 0.0;

		gbc.insets.left = UIFactory.getComponentSpace();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// A zero horizontal weight keeps the button column at its preferred width, so the rule
		// list takes all extra width.
		gbc.weightx = 0.0;
		contentPanel.add( buttonPanel, gbc );		

		//----- 2nd Row
 		gbc.weightx = 1.0;
 		gbc.anchor = GridBagConstraints.WEST;
 		// Double spacing separates the used-in section from the rule list above.
 		gbc.insets.top = 2*UIFactory.getComponentSpace();
 		gbc.insets.left = 0;
 		gbc.weighty = 0.0;

 		contentPanel.add( _lUsedIn, gbc );		

 		gbc.insets.top = 0;
 		
 		gbc.weighty = 0.3;
 		contentPanel.add( pane2, gbc );		
	
		return contentPanel;
		
	}// createContentPanel()
	
	// package private; also invoked on a double click in the rule list
	final void actionEditRule() {

		PartialReplication replicaAgreement = _framework.getServerObject().getPartialReplication();
		
		// get the selected item
		PartialRule currentRule = (PartialRule)_listRules.getSelectedValue();
		
		// The index is taken before the element dialog opens so the edited rule replaces the same
		// slot; callers reach this only with exactly one rule selected.
		int index = _listRules.getSelectedIndex();

		PartialAttributeElementDialog elementDialog = new PartialAttributeElementDialog( _framework, currentRule );
		
		// bring up the element dialog and let the
		// user edit the rule
		elementDialog.pack();
		elementDialog.show();		
		
		
		// check whether any element was set
		PartialRule partialRule = elementDialog.getPartialRule();

		// The rule is read right after show returns, so this relies on show blocking until the
		// element dialog closes; a null result leaves the list unchanged.
		if ( partialRule != null ) {	
			// replace the element in our list
			((DefaultListModel)_listRules.getModel()).set( index, partialRule );
			
			// Reselecting the new object fires valueChanged, which refreshes the used-in list and
			// buttons; true scrolls it into view.
			_listRules.setSelectedValue( partialRule, true );
		} 
	
	}



	private void actionAddRule() {

		PartialAttributeElementDialog elementDialog = new PartialAttributeElementDialog( _framework );
		
		// bring up the element dialog and let the
		// user create a new parital element
		elementDialog.pack();
		elementDialog.show();		
		
		// check whether any element was set
		PartialRule partialRule = elementDialog.getPartialRule();

		// The new rule is appended at the end of the model; nothing is written to the server here.
		if ( partialRule != null ) {
					
			// add the element into our list
			((DefaultListModel)_listRules.getModel()).addElement( partialRule );
			
			_listRules.setSelectedValue( partialRule, true );

		} 
		
	}
	
	
	private void actionDeleteRule() {
		
		// ask for confirmation
		int result = DSUtil.showConfirmationDialog( 
								this,
								"deleterule-confirmation",
								(String []) null,
							    "partialreplicationrulemanager",
							_resource );

		// Any answer other than Yes, including closing the confirmation, leaves every rule in
		// place.
		if ( result == JOptionPane.YES_OPTION ) {	
			// delete the rule
			GenericProgressDialog dlg = new GenericProgressDialog ( _framework,
										true,
 										1, 
										_resource.getString( "partialreplicationrulemanager",
														  "deleting-title"), 
										this );
				
			dlg.setTextInLabel( 	_resource.getString( "partialreplicationrulemanager",
														  "deleting-msg") );
			dlg.setLabelRows( 1 ); 

			dlg.setLabelColumns( 30 );
							
			// create the actual deletion thread 
			Thread workerThread = new Thread( new Runnable () {
				public void run() {
					// wait a second before deleting so that the
					// progress dialog can come up
					try {
						// The one-second pause gives the progress dialog time to appear before the
						// deletions start.
						Thread.sleep( 1000 );
					} catch (Exception e) {
					}	
					
					PartialReplication partialReplication = _framework.getServerObject().getPartialReplication();
				
					LDAPConnection ldc = _framework.getServerObject().getServerInfo().getLDAPConnection();
						
					Object[] currentRules = _listRules.getSelectedValues();
					
					boolean error = false;
					
					// The loop stops at the first failed rule: rules before it stay deleted, and
					// later selected rules are not touched.
					for ( int i=0; (i<currentRules.length ) && ( !error ); i++) {
						
						PartialRule rule = (PartialRule)currentRules[i];
						
						String attributeElementName = rule.name;
						
						List listElements = new ArrayList();
						
						// Collects the attribute, subtree and sparse element names of every
						// sub-rule; "any" is never deleted. If two sub-rules name the same
						// element, it is listed twice and the second delete hits NO_SUCH_OBJECT,
						// which is tolerated.
						ListIterator l = rule.getSubRuleList().listIterator();
						
						while (l.hasNext()) {
							PartialSubRule p = (PartialSubRule)l.next();
							
							if ( !"any".equals( p.attributeElementName ) ) {
								listElements.add( p.attributeElementName );
							}					
							
							if ( !"any".equals( p.subtreeElementName ) ) {
								listElements.add( p.subtreeElementName );
							}					
							
							if ( !"any".equals( p.sparseElementName ) ) {
								listElements.add( p.sparseElementName );
							}											
						}
						
						// delete rule from config
				
						try {
							try {
								// For a rule named r1 the DN is "cn=r1, cn=sets, cn=filtering
								// service, cn=features, cn=config".
								ldc.delete( "cn=" + 
				   						   attributeElementName + ", " +
				   						   "cn=sets, cn=filtering service, " +
										   "cn=features, cn=config" );	
								
							} catch ( LDAPException e )  { 
								
								// not a problem if it was a no such object error
								if ( e.getLDAPResultCode() != LDAPException.NO_SUCH_OBJECT ) {
									// Any other LDAP error jumps to the outer catch, so
									// notifyRuleDeleted and the element deletions are skipped for
									// this rule.
									throw e;
								}
							}	

							// notify rule is deleted 
							partialReplication.notifyRuleDeleted( attributeElementName );
		
							// delete elements from config
							l = listElements.listIterator();
							
							while (l.hasNext()) {
	
								String element = (String)l.next();
								
								try {
								
									// Same pattern under cn=elements; notifyElementDeleted runs
									// only once the entry is gone or was already absent.
									ldc.delete( "cn=" + 
					   						  element + ", " +
					   						  "cn=elements, cn=filtering service, " +
											  "cn=features, cn=config" );	
											  
								} catch ( LDAPException e )  { 
									
									// not a problem if it was a no such object error
									if ( e.getLDAPResultCode() != LDAPException.NO_SUCH_OBJECT ) {
										throw e;
									}
								}	

								// notify the deleted element	
								partialReplication.notifyElementDeleted( element );	
						
							}
						 
						} catch ( LDAPException e ) {
							// The message is copied into a final array so the Runnable below can
							// read it after this catch block ends.
							error = true;
							
							// show an error dialog
							final String[] arg  = { DSUtil.getLDAPErrorMessage(e) };
							
							// queue the error message into the event queue 
							SwingUtilities.invokeLater( new Runnable() {
					
								public void run() {
									
									DSUtil.showErrorDialog( PartialReplicationRuleManager.this,
															"error-deleting-title",
															"error-deleting-msg",
															arg,
															"partialreplicationrulemanager",
															_resource );
								}
							});
						}						
					}
					
					// Runs on both the success and the error path, so the progress dialog always
					// closes.
					dlg.closeCallBack() ;				
				}
			} );
			
			workerThread.start();
	
			// The code after this relies on packAndShow returning only after the worker calls
			// closeCallBack.
			dlg.packAndShow();
							
			// The list is rebuilt from PartialReplication instead of removing the selected items,
			// so after an error it shows exactly the rules that remain.
			DefaultListModel model = (DefaultListModel)_listRules.getModel();
			model.clear();
			
			// reload the rule list
			Enumeration rules = _framework.getServerObject().getPartialReplication().getRules();
			while ( rules.hasMoreElements() ) {
				model.addElement( rules.nextElement() );
			}
		}	
	}
}
