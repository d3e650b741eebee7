/*
 * Shows and edits the account lockout settings of a password policy as one page of a resource
 * editor, working directly on the attributes held by a ResourcePageObservable. initialize builds
 * the widgets, reads the current attributes, or writes defaults for a new entry, fills the fields,
 * and then sets which controls are enabled. Text fields push their values to the observable when
 * they lose focus, converting minutes to seconds, while the checkbox and radio buttons write their
 * on/off attributes as soon as they are clicked. isComplete checks the stored attributes against
 * range limits before the editor proceeds, which is why save itself has nothing to do.
 */
package com.belrovio.admin.dirserv.ppoledit;

import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.config.ConfigBasePanel;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.ug.IResourceEditorPage;
import com.belrovio.management.client.ug.ResourceEditor;
import com.belrovio.management.client.ug.ResourcePageObservable;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.ModalDialogUtil;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import java.math.BigInteger;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import netscape.ldap.LDAPException;

public class ResEditorPasswordPolicyAccountLockout extends JPanel implements IResourceEditorPage, ActionListener {
    
    public ResEditorPasswordPolicyAccountLockout() {
        // Passes true to JPanel, so the panel is double buffered.
        super(true);        
    }
    
    public void initialize(ResourcePageObservable observable,
            ResourceEditor parent) {
        
        _parent = parent;
        _observable = observable;
        // The same resource string serves as both the page ID and its display name.
        _id = _resource.getString(_section, "id"); 

        layoutComponents();
    }
    
    void layoutComponents() {
        	

			// Widgets must exist before data is read and pushed into them.
			createContentPanel();
			
			try {
	        		retrieveDataFromObservable();
	   	 			populatePanel();
			}
			catch (Exception e) {
	        		// A failure while reading or filling is only logged; the page is still laid
	        		// out with whatever values were set before the exception.
	        		Debug.println(0, "ResEditorPasswordPolicyAccountLockout.layoutComponents() : " + 
	                     "Exception raised occured during the panel built :\n" + e);
			}
					
        	// Runs after populatePanel so that enabling follows the final checkbox state; a radio
        	// click made during populatePanel may have enabled the minutes field even though
        	// lockout is off.
        	checkEnablingPanel();



			JComponent scrollPane = new JScrollPane(_contentPanel);
	        scrollPane.setBorder(null);
			        	        
	        setLayout(new BorderLayout());
	        add("Center", scrollPane);

        	revalidate();
        	repaint();
        
    }
    
     
	 /**
	  * doClick is used instead of setSelected so actionPerformed fires and writes passwordLockout
	  * and passwordUnlock back to the observable, keeping it in step with the widgets.
	  */
	 public void populatePanel() {
	 
	    if (_observable.isNewUser() == true) {
	    
				// A new entry starts with lockout unchecked, the timed unlock chosen, and fields
				// of 3 failures, 10 minutes and 60 minutes, matching the 600 and 3600 seconds that
				// retrieveDataFromObservable stored.
				_rbLockoutMinutes.doClick();
				_tfLockoutAfter.setText("3");
				_tfResetAfter.setText("10");
				_tfLockoutMinutes.setText("60");
		    			
		} else {	    
			
				if (_lockout) {
					// The checkbox is created unselected, so one click selects it.
					_cbLockout.doClick();	
				}	
				
				if (_lockoutForever) { 
					_rbLockoutForever.doClick();
				} else {
						_rbLockoutMinutes.doClick();	
				}
				
				// These values are already in minutes, truncated by integer division; a stored
				// duration of 90 seconds shows as 1.
				_tfLockoutAfter.setText("" + _lockoutAfter);
				_tfResetAfter.setText("" + _resetAfter);
				_tfLockoutMinutes.setText("" + _lockoutMinutes);
		}
	}


    
    /**
     * Shared by all three text fields; the focused component decides which attribute is written.
     */
    FocusAdapter _focusAdaptor = new FocusAdapter() {
        
		public void focusLost(FocusEvent e) {
            // A focus change can come before initialize has supplied an observable, and in that
            // case there is nothing to update.
            if (_observable == null) {
                return;
            } 
            
            int newValue;
            Component component = e.getComponent();
            
            if (component == _tfLockoutAfter) {
                try {       		
                    // An empty field deletes the attribute; the parse that follows then throws on
                    // the empty text and is logged, so no replace happens.
                    if (_tfLockoutAfter.getText().trim().equals("")) {
                    	_observable.delete("passwordMaxFailure");
                    }
                    
                    newValue = Integer.parseInt(_tfLockoutAfter.getText());
                    _observable.replace("passwordMaxFailure", "" + newValue);
                } catch (NumberFormatException  ne) {
                    Debug.println(0, "ResEditorPasswordPolicyAccountLockout._focusAdaptor.focusLost : " +
                         "NumberFormatException exception raised because the value of passwordMaxFailure attribute is not a valid integer.");
                }
             } else if (component == _tfResetAfter) {
               try {    
                    if (_tfResetAfter.getText().trim().equals("")) {
                    	_observable.delete("passwordResetFailureCount");
                    } else {              
						// BigInteger keeps a long digit string from overflowing during the
						// minute-to-second conversion, so 10 becomes "600"; values beyond int
						// range are then rejected by isComplete.
						BigInteger resetSeconds = new BigInteger(_tfResetAfter.getText()).multiply(BigInteger.valueOf(MIN_TO_SEC_FACTOR));
						_observable.replace("passwordResetFailureCount", resetSeconds.toString());
					}
                } catch (NumberFormatException  ne) {
                    Debug.println(0, "ResEditorPasswordPolicyAccountLockout._focusAdaptor.focusLost : " +
                         "NumberFormatException exception raised because the value of passwordResetFailureCount attribute is not a valid integer.");
                }
              
             
             } else if (component == _tfLockoutMinutes) {
                 try {     
                 	if (_tfLockoutMinutes.getText().trim().equals("")) {
                 		_observable.delete("passwordLockoutDuration");
                 	} else {       
						BigInteger lockoutSeconds = new BigInteger(_tfLockoutMinutes.getText()).multiply(BigInteger.valueOf(MIN_TO_SEC_FACTOR));
						_observable.replace("passwordLockoutDuration", lockoutSeconds.toString());
					}
                } catch (NumberFormatException  ne) {
                    Debug.println(0, "ResEditorPasswordPolicyAccountLockout._focusAdaptor.focusLost : " +
                         "NumberFormatException exception raised because the value of passwordLockoutDuration attribute is not a valid integer.");
                }          
                
              } 
              
               
        }
    };
    
    

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();  
        
        // The checkbox stores "on" or "off" and then enables or disables every other control to
        // match.
        if (source.equals(_cbLockout)) {
        
		    if (_cbLockout.isSelected()) {
				_observable.replace("passwordLockout", "on");
			} else {
            	_observable.replace("passwordLockout", "off");
			} 
				 	
			checkEnablingPanel();
            
        } else if ( (source == _rbLockoutForever) || (source == _rbLockoutMinutes)) {
  				
  			// The duration field is usable only when the timed unlock is chosen; passwordUnlock
  			// "off" stands for a lockout that lasts until an administrator resets it.
  			_tfLockoutMinutes.setEnabled(!_rbLockoutForever.isSelected());
  			_lLockoutMinutes.setEnabled(!_rbLockoutForever.isSelected());
  			
  				
			if (_rbLockoutForever.isSelected()) { 
            	_observable.replace("passwordUnlock", "off");
 				
            } else {
            	_observable.replace("passwordUnlock", "on");
 			} 	
            
        }
                      
    }
    
    
    private void checkEnablingPanel() {
    		
    	boolean ischecked = _cbLockout.isSelected();
    		
		_lLockoutAfter.setEnabled(ischecked);	
		_tfLockoutAfter.setEnabled(ischecked);	
		_lLoginFailures.setEnabled(ischecked);	
		_lResetAfter.setEnabled(ischecked);       
		_tfResetAfter.setEnabled(ischecked);     
		_lMinutes.setEnabled(ischecked);        
		_rbLockoutForever.setEnabled(ischecked);   		
		_rbLockoutMinutes.setEnabled(ischecked); 
		// The duration field and its label need both lockout on and the timed-unlock option
		// selected.
		_tfLockoutMinutes.setEnabled(ischecked && _rbLockoutMinutes.isSelected()); 
		_lLockoutMinutes.setEnabled(ischecked && _rbLockoutMinutes.isSelected());
	
    }
    
    public String getID() {
        return _id;
    }
    
    /**
     * Every edit is already in the observable when focus leaves a field or a button is clicked, so
     * there is nothing left to write here and success is reported.
     */
    public boolean afterSave(ResourcePageObservable observable) throws Exception {        
        return true;
    }
    
    public boolean save(ResourcePageObservable observable) throws Exception {
        return true;
    }
       
    public void reset() {
    }
    
    public void clear() {
    }
    
    public boolean isModified() {
        return _isModified;
    }
    
    public void setModified(boolean modified) {
        _isModified = modified;
    }
    
    public void setDefault() {
    }
   
    
    /**
     * Checks the attribute values stored in the observable, not the field text, so a field that
     * has not yet lost focus is checked with its previous value.
     */
    public boolean isComplete() {
    
    	boolean allcorrect = true;
    
		String maxFailure = _observable.get("passwordMaxFailure", 0);
		String resetFailureCount =  _observable.get("passwordResetFailureCount", 0);
		String lockoutDuration = _observable.get("passwordLockoutDuration", 0);

   		
   		// With lockout on, each count must be at least 1; the duration is required only for the
   		// timed option, and with a permanent lockout it may be blank or zero.
   		if ( _cbLockout.isSelected()) {
   			if (!checkFieldData(maxFailure, 1, 32767, 1)) {
   				allcorrect = false;
   			}
   			
   			// The bound is in minutes: 35791394 × 60 = 2147483640, the largest multiple of 60 that
   			// still fits in a Java int.
   			if (!checkFieldData(resetFailureCount, 1, 35791394, MIN_TO_SEC_FACTOR)) {
				allcorrect = false;
   			}
   			
   			if (_rbLockoutMinutes.isSelected()) { 
   				if (!checkFieldData(lockoutDuration, 1, 35791394, MIN_TO_SEC_FACTOR)) {
					allcorrect = false;
				}		
			
			} else {
				if ( (!lockoutDuration.trim().equals("")) && (!checkFieldData(lockoutDuration, 0, 35791394, MIN_TO_SEC_FACTOR))) {
   					allcorrect = false;
	 			} 

			}
			 		
		} else {
 			// With lockout off, blank values are allowed, and any value that is present may be
 			// zero.
 			if ( (!maxFailure.trim().equals("")) && (!checkFieldData(maxFailure, 0, 32767, 1)) ) {
   				allcorrect = false;
   			}
   			 			
   			if ( (!resetFailureCount.trim().equals("")) && (!checkFieldData(resetFailureCount, 0, 35791394, MIN_TO_SEC_FACTOR)) ) {
   				allcorrect = false;
   			}
   			 				
   		
		} 
   		
   		if (!allcorrect) {  
   			JOptionPane.showMessageDialog(null, _resource.getString(_section, "IncorrectDataText"), _resource.getString(_section, "IncorrectDataTitle"), JOptionPane.ERROR_MESSAGE);
   			ModalDialogUtil.sleep(); 
   			return false;            
		}
	
		return true;          
    } 
    
    // The value is divided by fact before being compared to the bounds
    private boolean checkFieldData(String valueToCheck, int valueMin, int valueMax, int fact) {
    	try { 
	    		// The division truncates, so "90" seconds with a factor of 60 gives 1 and passes a
	    		// minimum of 1, while "59" gives 0 and fails; text that is not an int, such as a
	    		// number above 2147483647, fails through the catch.
	    		int value = (Integer.parseInt(valueToCheck))/fact;
				return   ((value >= valueMin) && (value <= valueMax)); 				
		}  
		 catch (NumberFormatException  ne) {
            	Debug.println(0, "ResEditorPasswordPolicyAccountLockout.checkFieldData() : " +
                    "NumberFormatException exception raised for value = " + valueToCheck);
                return false;
        } 
	}
    

    
    public boolean isReadOnly() {
        return _isReadOnly;
    }
    
    public void setReadOnly(boolean readonly) {
        _isReadOnly = readonly;
    }
    
    public void setEnable(boolean enable) {
        _isEnable = enable;
    }
    
    public String getDisplayName() {
        return _id;
    }
    
    public void help() {
            // Opens the lockout help topic using the console's admin URL.
            DSUtil.help("configuration-passwordpolicy-accountlockout-help",
                        _observable.getConsoleInfo().getAdminURL());
    }

    
    private void retrieveDataFromObservable() throws LDAPException, NullPointerException, NumberFormatException {
    
		
		if (!_observable.isNewUser()) {
		        
	      	   // Lockout counts as enabled only for the exact value "on".
	      	   _lockout = _observable.get("passwordLockout", 0).equals("on");
	      	   
	      	   try { 
				// On a parse failure the field keeps its previous value, which is 0 for a freshly
				// created page.
				_lockoutAfter = Integer.parseInt(_observable.get("passwordMaxFailure", 0));
			   }  
			   catch (NumberFormatException  ne) {
                    Debug.println(0, "ResEditorPasswordPolicyAccountLockout.retrieveDataFromObservable() : " +
                         "NumberFormatException exception raised because the value of passwordLockout attribute is not a valid integer.");
              } 
               
			   try {
			   	// Stored seconds are turned into whole minutes for display, so 600 gives 10.
			   	_resetAfter = Integer.parseInt(_observable.get("passwordResetFailureCount", 0))/MIN_TO_SEC_FACTOR;
				} 
				 catch (NumberFormatException  ne) {
                    Debug.println(0, "ResEditorPasswordPolicyAccountLockout.retrieveDataFromObservable() : " +
                         "NumberFormatException exception raised because the value of passwordResetFailureCount attribute is not a valid integer.");
                }
               
	      	   // Only "off" means a permanent lockout; any other value selects the timed option.
	      	   _lockoutForever = _observable.get("passwordUnlock", 0).equals("off");
	      	   
	      	   try {
			   	_lockoutMinutes = Integer.parseInt(_observable.get("passwordLockoutDuration", 0))/MIN_TO_SEC_FACTOR;
			   }  
			   catch (NumberFormatException  ne) {
                    Debug.println(0, "ResEditorPasswordPolicyAccountLockout.retrieveDataFromObservable() : " +
                         "NumberFormatException exception raised because the value of passwordLockoutDuration attribute is not a valid integer.");
              }
			
        } else {

		    
			// A new entry gets default attributes written straight into the observable: 3
			// failures, 600 seconds before the count resets, and a 3600-second lockout. In this
			// branch _resetAfter and _lockoutMinutes hold seconds, but populatePanel uses its own
			// minute literals for new entries.
			_lockoutAfter = 3; 
			_observable.replace("passwordMaxFailure",String.valueOf(_lockoutAfter));
			
			_resetAfter = 600;
			_observable.replace("passwordResetFailureCount",String.valueOf(_resetAfter));
			
			_lockoutMinutes = 3600;
			_observable.replace("passwordLockoutDuration",String.valueOf(_lockoutMinutes));
			      
		        
	            
	    }    	   	
    }
    
    
    
	private void createContentPanel() {
		_contentPanel = new JPanel(new GridBagLayout());

        // The checkbox is handed to the group border below and is not added to any panel directly.
        _cbLockout = UIFactory.makeJCheckBox(this, _section, "cblockout", false, _resource);
		_cbLockout.addActionListener(this);
		
		_lLockoutAfter = UIFactory.makeJLabel(_section, "llockoutafter", _resource);
		// The resource key is shared with the label above, and 5 is the column width.
		_tfLockoutAfter = UIFactory.makeJTextField(null, _section, "llockoutafter", null, 5, _resource);
        _tfLockoutAfter.addFocusListener(_focusAdaptor);
        _tfLockoutAfter.setDocument(FilteredInputDocument.allowDigitsOnly());
        _lLoginFailures = UIFactory.makeJLabel(_section, "lloginfailures", _resource);  
        
        _lLockoutAfter.setLabelFor(_tfLockoutAfter);
        _lLoginFailures.setLabelFor(_tfLockoutAfter);
        
        
        _lResetAfter = UIFactory.makeJLabel(_section, "lresetafter", _resource);
		_tfResetAfter = UIFactory.makeJTextField(null, _section, "lresetafter", null, 8, _resource);
        _tfResetAfter.addFocusListener(_focusAdaptor);
        _tfResetAfter.setDocument(FilteredInputDocument.allowDigitsOnly());
        _lMinutes = UIFactory.makeJLabel(_section, "lminutes", _resource);
        
        _lResetAfter.setLabelFor(_tfResetAfter);
        _lMinutes.setLabelFor(_tfResetAfter);       
        
		_rbLockoutForever = UIFactory.makeJRadioButton(this, _section, "rblockoutforever", false, _resource);
		_rbLockoutForever.addActionListener(this);
		_rbLockoutMinutes = UIFactory.makeJRadioButton(this, _section, "rblockoutminutes", false, _resource);
		_rbLockoutMinutes.addActionListener(this);
		ButtonGroup group = new ButtonGroup();
		group.add(_rbLockoutForever);
		group.add(_rbLockoutMinutes);
		
		_tfLockoutMinutes = UIFactory.makeJTextField(null, _section, "llockoutminutes", null, 8, _resource);
        _tfLockoutMinutes.addFocusListener(_focusAdaptor);
        _tfLockoutMinutes.setDocument(FilteredInputDocument.allowDigitsOnly());
        _lLockoutMinutes = UIFactory.makeJLabel(_section, "llockoutminutes", _resource);   
		_lLockoutMinutes.setLabelFor(_tfLockoutMinutes);   
        
       
        JPanel lockoutPanel = new JPanel(new GridBagLayout());        
		ConfigBasePanel.addComponentBorder(lockoutPanel, _cbLockout);


		GridBagConstraints gbc = new GridBagConstraints();
		// The bordered lockout group spans the full width, and the vertical glue with weighty 1
		// added next keeps it pinned to the top.
		gbc.insets = new Insets(UIFactory.getComponentSpace()-4, UIFactory.getComponentSpace()+2, 0, UIFactory.getComponentSpace()+2);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		_contentPanel.add(lockoutPanel, gbc);
		gbc.weighty = 1.0;
		_contentPanel.add(Box.createVerticalGlue(), gbc);
		
		
		
		gbc.insets = new Insets(UIFactory.getComponentSpace()-2, UIFactory.getComponentSpace()-2, UIFactory.getComponentSpace(), 0);
		// Each row uses falling gridwidth values, 4, then 3, then 2, then REMAINDER, for the
		// label, the field, the unit label and a glue that takes up the spare width.
		gbc.gridwidth = 4;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		lockoutPanel.add(_lLockoutAfter, gbc);
		gbc.gridwidth--;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		lockoutPanel.add(_tfLockoutAfter, gbc);
		gbc.gridwidth--;
		lockoutPanel.add(_lLoginFailures, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		lockoutPanel.add(Box.createHorizontalGlue(), gbc);

		
		// The later rows drop the top inset so they sit closer together.
		gbc.insets.top = 0;
		gbc.gridwidth = 4;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		lockoutPanel.add(_lResetAfter, gbc);
		gbc.gridwidth--;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		lockoutPanel.add(_tfResetAfter, gbc);
		gbc.gridwidth--;
		lockoutPanel.add(_lMinutes, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		lockoutPanel.add(Box.createHorizontalGlue(), gbc);
			
		gbc.weightx = 0.0;		
		// The permanent option takes the row's first cell, and glue fills the rest.
		gbc.gridwidth = GridBagConstraints.RELATIVE;	
		lockoutPanel.add(_rbLockoutForever, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		lockoutPanel.add(Box.createHorizontalGlue(), gbc);
			
		// The timed option, its field and its unit label share a left-aligned flow panel, so they
		// read as one sentence on a single row.
		JPanel lockoutOptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		lockoutOptionPanel.add(_rbLockoutMinutes);
		lockoutOptionPanel.add(Box.createHorizontalStrut(UIFactory.getComponentSpace()));
		lockoutOptionPanel.add(_tfLockoutMinutes);
		lockoutOptionPanel.add(Box.createHorizontalStrut(UIFactory.getComponentSpace()));
		lockoutOptionPanel.add(_lLockoutMinutes);
		
		gbc.insets.bottom -= 4;
		lockoutPanel.add(lockoutOptionPanel, gbc);
		
    }
    
    
	/**
	 * Changed only through setModified; nothing on this page sets it when fields are edited.
	 */
	boolean _isModified = false;
	boolean _isReadOnly = false;
	boolean _isEnable = true;
    static ResourceSet _resource = DSUtil._resource;
    
    /**
     * Resource section used for every label and message on this page.
     */
    private final static String _section = "passwordPolicyAccountLockoutPage";
    
    private final static String PASSWORDPOLICY_ATTR = "passwordpolicy";
    
    String _id;
    
    ResourceEditor _parent;    
    
    ResourcePageObservable _observable;
    
    
    private JPanel _contentPanel;
    private JCheckBox _cbLockout;
	private JLabel _lLockoutAfter;
	JTextField _tfLockoutAfter;
	private JLabel _lLoginFailures;
	private JLabel _lResetAfter;
	JTextField _tfResetAfter; 
	private JLabel _lMinutes;
	private JRadioButton _rbLockoutForever;
	private JRadioButton _rbLockoutMinutes;
	JTextField _tfLockoutMinutes;
	private JLabel _lLockoutMinutes;    
    
    
    private boolean _lockout;
    private int _lockoutAfter;
	private int _resetAfter;
    private boolean _lockoutForever;
    private int _lockoutMinutes; 
    
    
    /**
     * The UI shows minutes while the attributes store seconds; text fields multiply by this value
     * on the way in and reads divide by it on the way out.
     */
    private static final int MIN_TO_SEC_FACTOR = 60;
    
    
    
}
