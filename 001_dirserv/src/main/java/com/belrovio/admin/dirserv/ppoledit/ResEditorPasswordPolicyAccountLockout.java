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
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import netscape.ldap.LDAPException;

public class ResEditorPasswordPolicyAccountLockout 
    extends JPanel implements IResourceEditorPage, ActionListener {

    public ResEditorPasswordPolicyAccountLockout() {
        super(true); // Double Buffering
    }


    /**
     * Initialize the interface.
     *
     * @param observable the resource observable
     * @param parent the parent resource editor
     */
    public void initialize(ResourcePageObservable observable, 
                           ResourceEditor         parent)
    {
        _parent = parent;
       
        _observable = observable;
        _id  = _resource.getString(_section, "id");
      
        layoutComponents();
    }
  

    /**
     * Layout the components
     */
    void layoutComponents()
    {
        createContentPanel(); // This builds the complete panel with widgets
      
        try {
            retrieveDataFromObservable();
           
            populatePanel(); // display this data in the widgets
        }
        catch (Exception e) {
            // Should not happen but if it happens, we should have at least a panel
            Debug.println(0, 
                "ResEditorPasswordPolicyAccountLockout.layoutComponents() : "+
                "Exception raised occured during the panel built :\n"+e);
        }
      
        checkEnablingPanel(); // enable widgets disable-able

        JScrollPane scrollPane = new JScrollPane(_contentPanel);
        scrollPane.setBorder (null); 
        setLayout(new BorderLayout());
        add(BorderLayout.CENTER, scrollPane);

        revalidate();
        repaint();
    }
  

    /**
     * Populate the panel fields.
     */
    public void populatePanel()
    {
        if (_observable.isNewUser()) { // default value
            _rbLockoutMinutes.doClick(); // default to have at least one selected
            _tfLockoutAfter.setText("3");
            _tfResetAfter.setText("10");
            _tfLockoutMinutes.setText("60");
        } else { 
            if (_lockout) {
                // check _contentPanel to have at least an item to access the 
                // event
                _cbLockout.doClick(); // we give access to the listener controlling this event
            }

            if (_lockoutForever)  {
                _rbLockoutForever.doClick(); // idem .. in case the previous value was false
            }
            else {
                _rbLockoutMinutes.doClick(); // idem
            }
            _tfLockoutAfter.setText(""+_lockoutAfter);
            _tfResetAfter.setText(""+_resetAfter);
            _tfLockoutMinutes.setText(""+_lockoutMinutes);
        }
    }
  
    /** Implements the IResourceEditorPage interface. Return the id of this page */
    public String getID() { return _id; }
  

    /** Implements the IResourceEditorPage interface. */
    public boolean afterSave(ResourcePageObservable obs) throws Exception { return true; }


    /** Implements the IResourceEditorPage interface. */
    public boolean save(ResourcePageObservable obs) throws Exception {  return true;   }
  

    /** Implements the IResourceEditorPage interface. */
    public void reset() {}
  

    /** Implements the IResourceEditorPage interface. */
    public void clear() {}
  

    /** Implements the IResourceEditorPage interface. */
    public boolean isModified() { return _isModified; }

    
    /** Implements the IResourceEditorPage interface. */
    public void setModified(boolean modified) {  _isModified = modified; }
   

    /** Implements the IResourceEditorPage interface. */
    public void setDefault() {}
  

    /** 
     * Implements the IResourceEditorPage interface. 
     * @return true if the field values are valid, false otherwise
     */
    public boolean isComplete() {

        boolean ok = true; // Start with an OK
     
        String strLockoutAfter = _observable.get("passwordMaxFailure", 0);
        String strResetAfter = _observable.get("passwordResetFailureCount", 0);
        String strMinutes = _observable.get("passwordLockoutDuration", 0);

        // case account lockout : don't accept empty or improper field => negative value
        if (_cbLockout.isSelected()) {

            // need to verify the data only in the checking panel is necessary
            if (!checkFieldData(strLockoutAfter, 1, 32767, 1)) ok = false;

            // the same for the second widget
            if (!checkFieldData(strResetAfter, 1, 35791394, MIN_TO_SEC_FACTOR)) ok = false;

            // the minutes field is mandatory only in the case the radiobutton minute is selected
            if (_rbLockoutMinutes.isSelected()) {
                // if get something like "invalid" (not a number), can not create the field
                if (!checkFieldData(strMinutes, 1, 35791394, MIN_TO_SEC_FACTOR)) ok = false;
            } else 
            if (!strMinutes.trim().equals("") && (!checkFieldData(strMinutes, 0, 35791394, MIN_TO_SEC_FACTOR))) { ok = false; }
        }
        else {
            // in this case (cb Lockout NOT selected) it is legimate to let the
            // field fields empty. In this case do not check the data.
            // Else check it.
            if (!strLockoutAfter.trim().equals("") && (!checkFieldData(strLockoutAfter, 0, 32767, 1))) ok = false;
            if (!strResetAfter.trim().equals("") && (!checkFieldData(strResetAfter, 0, 35791394, MIN_TO_SEC_FACTOR))) ok = false;
        }

        if (!ok) {
            JOptionPane.showMessageDialog(null, 
                  _resource.getString(_section, "IncorrectDataText"),
                  _resource.getString(_section, "IncorrectDataTitle"),
                  JOptionPane.ERROR_MESSAGE);

            ModalDialogUtil.sleep();
            return false;
        }
         
        return true;
    }


    /**
     * Check the data contained in the string (it should be a number). The
     * maximum integer = 2 147 483 647.
     *
     * @param valueStr a string modeling the data. Indeed, this text-field are
     *        limited to 'digits only'
     * @param intMinLimit it will be the min value acceptable.
     * @param intMaxLimit it will be the max value acceptable.
     * @param divideFactor especial cases where a part of the int value needs to
     *                     be divided by something
     * @return true if the field's data are good, false otherwise.
     */
    private boolean checkFieldData(String valueStr, 
                                   int intMinLimit, 
                                   int intMaxLimit,
                                   int divideFactor)
    {

        try { // 'value' could be "" (empty), or anything else (letters) not 'digits only'
            int value = Integer.parseInt(valueStr);
            value = value/divideFactor;

            return ((value >= intMinLimit) && (value <= intMaxLimit));

        } catch (NumberFormatException ex) {
            Debug.println(0,"ResEditorPasswordPolicyAccountLockout.checkFieldData() : "+
                "NumberFormatException exception raised for value = "+valueStr);
        }

        return false; // reply false in case of error
    }


    /** Implements the IResourceEditorPage interface. */
    public boolean isReadOnly() { return _isReadOnly; }
  

    /** Implements the IResourceEditorPage interface. */
    public void setReadOnly(boolean readonly) { _isReadOnly = readonly; }

  
    /** Implements the IResourceEditorPage interface. */
    public void setEnable(boolean enable) { _isEnable = enable; }
  

    /** Implements the IResourceEditorPage interface. */
    public String getDisplayName() { return _id; }


    /** this is trigerred by the ResourceEditorDialog. Get it mapped to the
     "Help" button by mapping the button name with the section name in
     the resourses.properties file. */ 
    public void help() {
        DSUtil.help( "configuration-passwordpolicy-accountlockout-help", 
                     _observable.getConsoleInfo().getAdminURL() );
    }


    /*==================================================
     * callback methods for ActionListener interface
     *==================================================*/

    public void actionPerformed( ActionEvent e ) {
        Object source = e.getSource();
      
        if ( source.equals( _cbLockout ) ) {
            if (_cbLockout.isSelected()) {
                _observable.replace("passwordLockout", "on"); 
            }
            else {
                _observable.replace("passwordLockout", "off");
            }
            checkEnablingPanel();
        }
        else { // event of the two radiobuttons : syntax chosen
            
            if ((source == _rbLockoutForever) ||
                (source == _rbLockoutMinutes)) 
            {
                // enable or disable the minute field
                _tfLockoutMinutes.setEnabled(!_rbLockoutForever.isSelected());
                _lLockoutMinutes .setEnabled(!_rbLockoutForever.isSelected());
                            
                if (_rbLockoutForever.isSelected()) {
                    _observable.replace( "passwordUnlock", "off");
                } else {
                    _observable.replace( "passwordUnlock", "on");
                }
            }
        }
    }


    /*================================================
     * internal methods: building the UI panels
     *================================================*/

    /**
     * checkEnablingPanel : permit to check the behaviour of this panel : disable
     * or enable some elements.
     *
     * First step : get the value of the 'lockout' checkbox. If false
     * (unselected) => disable the selection inside this panel. Else : enable
     * all the panel
     *
     * Second step : if the first step-conditions are valid, take the value of
     * the second set of radiobuttons and permit from the choice of it to
     * disable or enable some part of the panel only related with this set of
     * buttons.
     */
    private void checkEnablingPanel() {

        boolean enableAll = _cbLockout.isSelected();

        // first step here
            
        // case of 'Account lockout' not selected : disable some widgets
        _lLockoutAfter .setEnabled(enableAll); // enable access to this widget
        _tfLockoutAfter.setEnabled(enableAll); 
        _lLoginFailures.setEnabled(enableAll); 

        _lResetAfter   .setEnabled(enableAll);
        _tfResetAfter  .setEnabled(enableAll);
        _lMinutes      .setEnabled(enableAll);

        _rbLockoutForever.setEnabled(enableAll); 
        _rbLockoutMinutes.setEnabled(enableAll);
                
        // need to continue with the local choice if the lockout forever has been
        // selected or not (second step here).
        // Enable access only if enableAll is true. Else, it does not matter.
        _tfLockoutMinutes.setEnabled(
             enableAll && 
             _rbLockoutMinutes.isSelected());
        _lLockoutMinutes .setEnabled(
             enableAll && 
             _rbLockoutMinutes.isSelected());
    }


    /* ======================================================
     * Methods for retrieving the needed variables from cache
     * ======================================================*/

    /**
     * Retrieve the needed data from the observable.
     *
     * Retrieve: _lockout, _lockoutAfter, _resetAfter,
     *           _lockoutForever, _lockoutMinutes 
     *
     * @exception NullPointerException
     * @exception NumberFormatException
     */
    private void retrieveDataFromObservable() 
        throws LDAPException, NullPointerException, NumberFormatException {

        // _observable.isNewUser() return false if it is an existing password policy
        // return true if it is a new password policy
        if (!_observable.isNewUser()) {

            // retrieve if PasswordPolicyLockout is on.
            _lockout = 
                    (_observable.get( "passwordLockout", 0 )).equals("on");
      
            // retrieve of the lockout after value
            try {
                _lockoutAfter  = Integer.parseInt ( 
                               _observable.get("passwordMaxFailure", 0));
            }
            catch (NumberFormatException e) {
                // passwordMaxFailure may not be set, in this case the
                // default value 0 is kept
                Debug.println(0, 
  "ResEditorPasswordPolicyAccountLockout.retrieveDataFromObservable() : "+
  "NumberFormatException exception raised because the value of passwordLockout "+
  "attribute is not a valid integer.");
            }
      
            // retrieve of the reset after value
            // The reset-after value is stored in seconds, we must convert it to minutes
            try {
                _resetAfter    = Integer.parseInt(_observable.get("passwordResetFailureCount", 0 ))/MIN_TO_SEC_FACTOR;
            }
            catch (NumberFormatException e) {
                Debug.println(0, 
  "ResEditorPasswordPolicyAccountLockout.retrieveDataFromObservable() : "+
  "NumberFormatException exception raised because the value of "+
  "passwordResetFailureCount attribute is not a valid integer.");
            }
      
            // retrieve _lockoutForever
            _lockoutForever =
                     (_observable.get("passwordUnlock", 0)).equals("off");
      
            // retrieve _lockoutMinutes
            // The lockout duration is stored in seconds, we must convert it to minutes
            try {
                _lockoutMinutes = Integer.parseInt(_observable.get("passwordLockoutDuration", 0 ))/MIN_TO_SEC_FACTOR;
            }
            catch (NumberFormatException e) {
                // same remarks as above concerning a value not set
                Debug.println(0, 
  "ResEditorPasswordPolicyAccountLockout.retrieveDataFromObservable() : "+
  "NumberFormatException exception raised because the value of "+
  "passwordLockoutDuration attribute is not a valid integer.");
            }
        }
        else { // create a default value (durations in seconds)
        
            _lockoutAfter = 3;
            _observable.replace("passwordMaxFailure", String.valueOf(_lockoutAfter));
            
            _resetAfter= 600;
            _observable.replace("passwordResetFailureCount", String.valueOf(_resetAfter));
            
            _lockoutMinutes= 3600;
            _observable.replace("passwordLockoutDuration", String.valueOf(_lockoutMinutes));
        }
    }
  
    /**
     * Build the content panel.
     */
    private void createContentPanel() {
        // Create the content pane
        _contentPanel = new JPanel(new GridBagLayout());

        /****************************
         *     create components    *
         ****************************/

        // create the cb 'lockout'
        _cbLockout = UIFactory.makeJCheckBox(this, _section, "cblockout", false, _resource);
        _cbLockout.addActionListener( this ); // listener for the check box

        // create all the elements of the text-fields group 
        _lLockoutAfter=  UIFactory.makeJLabel(_section, "llockoutafter", _resource);
        _tfLockoutAfter= UIFactory.makeJTextField(null, _section, "llockoutafter", null, 5, _resource);
        _tfLockoutAfter.addFocusListener(_focusAdaptor);

        // attach the txtfield for all the types of value allowed
        _tfLockoutAfter.setDocument(FilteredInputDocument.allowDigitsOnly());
       
        // create label referencing this tfLockoutAfter
        _lLoginFailures = UIFactory.makeJLabel(_section, "lloginfailures", _resource);
       
        // link the labels to the text field
        _lLockoutAfter.setLabelFor(_tfLockoutAfter);
        _lLoginFailures.setLabelFor(_tfLockoutAfter); // idem
       
        // ditto
        _lResetAfter = UIFactory.makeJLabel(_section, "lresetafter", _resource);
        _tfResetAfter= UIFactory.makeJTextField(null, _section, "lresetafter", null, 8, _resource);
        _tfResetAfter.addFocusListener(_focusAdaptor);

        // attach the new text-field for all the types of value allowed
        _tfResetAfter.setDocument(FilteredInputDocument.allowDigitsOnly());
       
        _lMinutes = UIFactory.makeJLabel(_section, "lminutes", _resource);
        _lResetAfter.setLabelFor(_tfResetAfter);
        _lMinutes.setLabelFor(_tfResetAfter);
       
        // radio-button 'forever rule'
        _rbLockoutForever = UIFactory.makeJRadioButton(this, _section, "rblockoutforever", false, _resource);
        _rbLockoutForever.addActionListener( this );
        
        // radio-button 'n minutes'
        _rbLockoutMinutes = UIFactory.makeJRadioButton(this, _section, "rblockoutminutes", false, _resource);
        _rbLockoutMinutes.addActionListener( this );
        
        ButtonGroup group = new ButtonGroup(); // only one of the two buttons can be selected
        group.add(_rbLockoutForever);
        group.add(_rbLockoutMinutes);

        _tfLockoutMinutes= UIFactory.makeJTextField(null, _section, "llockoutminutes", null, 8, _resource);
        _tfLockoutMinutes.addFocusListener(_focusAdaptor);
       
        // restrict the input for the fields
        _tfLockoutMinutes.setDocument(FilteredInputDocument.allowDigitsOnly());

        _lLockoutMinutes =  UIFactory.makeJLabel(_section, "llockoutminutes", _resource);
        _lLockoutMinutes.setLabelFor(_tfLockoutMinutes);
        // finished with radio-buttons group
       
        /********************************************
         *        1st panel : 'Account lockout'       *
         ********************************************/
        JPanel accountLockoutPanel = new JPanel( new GridBagLayout() );
        ConfigBasePanel.addComponentBorder( accountLockoutPanel, _cbLockout );
        
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(UIFactory.getComponentSpace()-4, 
                              UIFactory.getComponentSpace()+2, 
                              0, // no bottom gap
                              UIFactory.getComponentSpace()+2);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
         
        /************************************************
         *        2nd part : 'Account lockout'          *
         *   Containing all the part of the first panel *
         ************************************************/
        // add the first panel
        _contentPanel.add ( accountLockoutPanel, c );
      
        // create the glue
        c.weighty = 1.0;
        _contentPanel.add( Box.createVerticalGlue(), c );
         
        c.insets = 
            new Insets( UIFactory.getComponentSpace()-2, UIFactory.getComponentSpace()-2, 
                        UIFactory.getComponentSpace(), 0 );
         
        // create the first part for the attribute 'passwordMaxFailure'
        c.gridwidth = 4; 
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill =  GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        accountLockoutPanel.add( _lLockoutAfter , c );
         
        // following this label, the text field
        c.gridwidth-- ;
        c.fill =  GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        accountLockoutPanel.add(_tfLockoutAfter, c );
         
        // the label 'login failures' last row of the first part.
        c.gridwidth-- ;
        accountLockoutPanel.add( _lLoginFailures, c);
      
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        accountLockoutPanel.add (Box.createHorizontalGlue(), c);
      
        c.insets.top = 0; // the vertical gap is now not considered in this part, problems of aesthetics

        // the line related to the second attribute : reset after"
        c.gridwidth = 4;
        c.weightx = 0.0;
        c.fill =  GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        accountLockoutPanel.add( _lResetAfter , c );
         
        c.gridwidth-- ;
        c.fill =  GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        accountLockoutPanel.add(_tfResetAfter , c );
         
        c.gridwidth-- ;
        accountLockoutPanel.add(_lMinutes , c);
      
        // set the gridwidth to be remainder
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        accountLockoutPanel.add (Box.createHorizontalGlue(), c);

        // rb lockout forever
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.RELATIVE; // this element is treated last except for the 'glue' element
        accountLockoutPanel.add(_rbLockoutForever, c);
        
         // create the glue
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        accountLockoutPanel.add( Box.createHorizontalGlue(), c);

         // create the JPanel
        JPanel rbMinutesRow = new JPanel( new FlowLayout(FlowLayout.LEFT, 0, 0) );
        rbMinutesRow.add(_rbLockoutMinutes );
        rbMinutesRow.add(Box.createHorizontalStrut(UIFactory.getComponentSpace()));
        rbMinutesRow.add(_tfLockoutMinutes );
        rbMinutesRow.add(Box.createHorizontalStrut(UIFactory.getComponentSpace()));
        rbMinutesRow.add(_lLockoutMinutes );

        c.insets.bottom = c.insets.bottom - 4; // put this element closer to the precedent
        accountLockoutPanel.add(rbMinutesRow, c);

    }

    /*================================
     *        INSTANCE VARIABLES
     *================================*/

    boolean                     _isModified = false;
    boolean                     _isReadOnly = false;
    boolean                     _isEnable   = true;
  
    static ResourceSet          _resource   = DSUtil._resource;

    private static final String _section    = "passwordPolicyAccountLockoutPage";
    private static final String PASSWORDPOLICY_ATTR = "passwordpolicy";
    //=== variables related to the main observable (+helping inner class)
    String                 _id;
    ResourceEditor         _parent;
    ResourcePageObservable _observable;
    FocusAdapter _focusAdaptor = 
      new ResEditorPasswordPolicyAccountLockoutClosure(this);

    /*===========================================
     *     INSTANCE VARIABLES *UI* RELATED
     *===========================================*/

    // The whole panel is now one JPanel. Good for scrolling help etc.
    private JPanel _contentPanel; // the panel itself
    private JCheckBox _cbLockout;
    private JLabel     _lLockoutAfter;
    JTextField   _tfLockoutAfter;

    private JLabel     _lLoginFailures;
    private JLabel     _lResetAfter;
    JTextField   _tfResetAfter;

    private JLabel     _lMinutes;
    private JRadioButton _rbLockoutForever;
    private JRadioButton _rbLockoutMinutes;

    JTextField   _tfLockoutMinutes;
    private JLabel     _lLockoutMinutes;

    /*==========================================
     *      INSTANCE VARIABLES *DATA* RELATED
     *==========================================*/

    private boolean _lockout;
    private int     _lockoutAfter;
    private int     _resetAfter;
    private boolean _lockoutForever;
    private int     _lockoutMinutes;

    private static final int MIN_TO_SEC_FACTOR = 60;
}
