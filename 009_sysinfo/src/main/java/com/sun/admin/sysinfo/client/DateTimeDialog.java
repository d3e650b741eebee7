package com.sun.admin.sysinfo.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.sysinfo.common.SysInfoData;
import com.sun.admin.sysinfo.common.SysInfoException;
import com.sun.admin.sysinfo.common.TimeZoneData;
import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * <p>
 * Dialog for editing date and time 
 * </p>
 */
public class DateTimeDialog extends VOptionPane {

    //
    // Indicates that only one (the default) context sensitive
    // <code>HelpPanel</code> is to be available to the active
    // method at a time.
    //
    public static final int HELP_CACHE_SIZE = 1;

    //
    // infoPanel  The GUI panel that contains the InfoComponents.
    //
    GenInfoPanel infoPanel;

    //
    // helpCache  The single HelpPanel/Context ordered Vector of the
    //            HashTables used to cache the needed context
    //            sensitive help panels.
    //
    Vector helpCache;

    //
    // helpListener  The listener that is registered to each component
    //               for which context sensitive help will be provided
    //               in this method.
    //
    SysInfoContextHelpListener helpListener;
    
    //
    // app The reference to the console application.
    //
    VSysInfo theApp;

    //
    // bundle The ResourceBundle of the application.
    //
    ResourceBundle bundle;

    //
    // A reference to the dialog.
    //
    DateTimeDialog dialog;

    //
    // A reference to all system Information object
    //
    SysInfoData sysInfoData;

    SysInfoData newSysInfoData;

    DateTimePanel dateTimePanel;
    
    //
    // the button panel and its components
    //
    private JButton okBtn;
    private JButton cancelBtn;

    //
    // An object access to the columns in the panel layout.
    //
    GridBagConstraints gbc;

    boolean bTimeZoneChanged = false;
    boolean bTimeChanged = false;
    boolean bDateChanged = false;
    
    //
    // The contructor of the Object. Timezone data must be non-null on entry
    // @param app a references to the instantiating toplevel
    // obj   sysInfoData contains the date and timezone data
    //
    public DateTimeDialog(VSysInfo app, SysInfoData sysInfoData) {

        theApp = app;

        //
        // Initialize our resource bundles and message formats.
        //
        bundle = app.getResourceBundle();

        //
        // Set a reference to this dialog.
        //
        dialog = this;

        //
        // Instantiate the GridBagConstraints.
        //
        gbc = new GridBagConstraints();

        this.sysInfoData = sysInfoData;
	
	newSysInfoData=(SysInfoData)sysInfoData.clone();
	
        setTitle(ResourceStrings.getString(bundle, "DateTimeTitle"));

        infoPanel = new GenInfoPanel(this);

        helpCache = new Vector(HELP_CACHE_SIZE);
    
        //
        // Add focusListener to the panel to render the appropriate
        // context sensitive help when the focus is within the panel.
        //
        helpListener = new SysInfoContextHelpListener(theApp, helpCache,
                                                infoPanel,
                                                "sysinfo_datetime_gen");

        infoPanel.setFocusListener(helpListener, true);

        // Build the OK, Cancel button panel
        JPanel btnPanel = buildBtnPanel();
		
	JComponent buttonPane = getButtonPane();

	//
	// Put the button panel into the panel
	//
	buttonPane.removeAll();
	buttonPane.setLayout(new GridBagLayout());
		
	Constraints.constrain(buttonPane, 
			      btnPanel, 
			      0, 0, 1, 1, 
			      GridBagConstraints.BOTH, 
			      GridBagConstraints.WEST, 1, 1, 
			      0, 0, 0, 0);

        dateTimePanel = new DateTimePanel(theApp, this, newSysInfoData);

	JComponent contentPane = getContentPane();

	contentPane.setLayout(new GridBagLayout());
	
	Constraints.constrain(contentPane, 
			      dateTimePanel, 
			      0, 0, 1, 1, 
			      GridBagConstraints.BOTH, 
			      GridBagConstraints.WEST, 1, 1, 
			      0, 0, 0, 0);
    }

    /**
     * Build the button panel for the dialog.
     *
     * @return the panel
     */
    protected JPanel buildBtnPanel() {
        //
        // We want to create a panel that contains two buttons on the right
        // hand side
        //
        // +-----------------------------------------------------------+
        // |                                    | OK Button | Cancel   |
        // +-----------------------------------------------------------+
        //
        JPanel btnPanel = new JPanel();
        
	btnPanel.setLayout(new GridBagLayout());

        Constraints.constrain(btnPanel, 
			      new JPanel(), 
			      0, 0, 1, 1, 
			      GridBagConstraints.HORIZONTAL, 
			      GridBagConstraints.WEST, 1, 0, 
			      0, 0, 0, 0);
	
        BtnListener btnL = new BtnListener();

        String okText = new String(
            ResourceStrings.getString(bundle,
                                      "ok"));
        okBtn = new JButton(okText);
	okBtn.setEnabled(false);
        okBtn.addActionListener(btnL);
        
	Constraints.constrain(btnPanel, 
			      okBtn, 
			      1, 0, 1, 1, 
			      GridBagConstraints.NONE, 
			      GridBagConstraints.WEST, 0, 0, 
			      6, 6, 6, 6);

        String cancelText = new String(
                        ResourceStrings.getString(bundle, "cancel"));
        cancelBtn = new JButton(cancelText);
        cancelBtn.addActionListener(btnL);

        Constraints.constrain(btnPanel, 
			      cancelBtn, 
			      2, 0, 1, 1, 
			      GridBagConstraints.NONE, 
			      GridBagConstraints.WEST, 0, 0, 
			      6, 6, 6, 6);
        return (btnPanel);
    }

    /**
     * Called when the default button is pressed.
     */
    protected void defaultAction() {
	okBtn.setEnabled(false);
        new Thread () {
            public void run() {
                Calendar calendar = dateTimePanel.getCalendar();
		if (bTimeChanged || bDateChanged) {
		    newSysInfoData.setDateTime(calendar);
		    try {
			theApp.getSystemInfo().setDateTime(newSysInfoData);
		    } catch (SysInfoException e) {
			theApp.reportErrorException(e);
		    }
		}
		if (bTimeZoneChanged) {
		    TimeZoneData tzData = 
			(TimeZoneData)newSysInfoData.getTimeZones().
			elementAt(dateTimePanel.getTimeZoneIndex());
		    
		    newSysInfoData.setCurrentTimeZone(tzData);
		    try {
			theApp.getSystemInfo().setTimeZone(newSysInfoData);
		    } catch (SysInfoException e) {
			theApp.reportErrorException(e);
		    }
		    dateTimePanel.init(newSysInfoData);
		}
	    }
	}.start();
	cancelAction();
	if (bTimeZoneChanged) {
	    ErrorDialog errorDialog = new ErrorDialog(theApp.getFrame(),
						      ResourceStrings.getString(bundle,"TimeZoneChangedTitle"),
						      ResourceStrings.getString(bundle,"TimeZoneChangedText"),
						      true);
	}

        theApp.getContent().refresh();
    }


    /**
     * Called when the cancel button is pressed.
     */
    protected void cancelAction() {
	// dispose the frame and exit
	getParentFrame().dispose();
        theApp.setDateTimeEnabled(true);
    }

    private void setOKEnabled (boolean b) {
	okBtn.setEnabled(b);
	validate();
	repaint();
    }

    protected void setTimeZoneChanged (boolean b) {
	bTimeZoneChanged = b;
	setOKEnabled(bDateChanged || bTimeChanged || bTimeZoneChanged);
    }

    protected void setTimeChanged (boolean b) {
	bTimeChanged = b;
	setOKEnabled(bDateChanged || bTimeChanged || bTimeZoneChanged);
    }

    protected void setDateChanged (boolean b) {
	bDateChanged = b;
	setOKEnabled(bDateChanged || bTimeChanged || bTimeZoneChanged);
    }


    //
    // Get hold of the container Frame
    //
    private JFrame getParentFrame() {
        return (JFrame) getContainer();
    }

    class BtnListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == okBtn)
                defaultAction();
            else
                cancelAction();
        }
    }
}
