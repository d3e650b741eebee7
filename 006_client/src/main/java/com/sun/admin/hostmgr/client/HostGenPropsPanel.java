/*
 * Builds a two-row property panel that shows a host's name and network address, and moves those
 * values between the panel's text fields and a HostData object. The constructor lays out labels
 * and ISOLatinField inputs with GridBagLayout. It also attaches context-help focus listeners whose
 * topics differ for new and modified hosts. dialogDataInitialize refills the fields from a
 * HostData. dialogDataExchange checks the name and then the address, writes each valid value into
 * the HostData, and throws HostException at the first failure after moving focus to that field.
 * The bNewHost flag, fixed at construction, decides whether the name is editable, which help
 * topics are used and whether the name is refreshed.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class HostGenPropsPanel extends AbstractPropsPanel {

    public static final int HELP_CACHE_SIZE = 2;

    // keep track of original host object
    private HostData originalHostObj;

    // Host data fields and their labels on the Host/General property panel
    private ISOLatinField hostName;
    /**
     * The label text is also used in the missing-value error message, with its last character
     * removed.
     */
    private JLabel hostNameLabel;
    private ISOLatinField ipAddress;
    private JLabel ipAddressLabel;

    // to determine new host or modify host
    private boolean bNewHost;



    /**
     * Constructor for HostGenPropsPanel
     */
    public HostGenPropsPanel(VHostMgr app, Vector cache, GenInfoPanel infoPanel,
			     HostData hostObj, boolean bNewHost) {
	ResourceBundle resources = app.getResourceBundle();
	// The flag must stay fixed after construction, because dialogDataInitialize reads it again to
	// decide whether the name field may be overwritten.
	this.bNewHost = bNewHost;

	// set up the general properties panel
	setLayout(new GridBagLayout());
	ActionString temp = new ActionString(
	    resources, "GenPropsTabName");
	setBorder(BorderFactory.createTitledBorder(temp.getString()));

	// host name label
	temp = new ActionString(resources, "GenPropsHostName");
	Constraints.constrain(this,
			      hostNameLabel = 
			      new JLabel(temp.getString()),
			      0, 0, 1, 1, GridBagConstraints.NONE,
			      GridBagConstraints.WEST,
			      0.0, 0.0, 10, 5, 10, 5);
	hostNameLabel.setForeground(Constants.PROPS_LABEL_COLOR);
	hostNameLabel.setFont(Constants.PROPS_LABEL_FONT);
	// host name value field
	hostName = new ISOLatinField(24, hostObj.getHostName(), 16);
	Constraints.constrain(this, hostName, 1, GridBagConstraints.RELATIVE, 1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.WEST,
			      0.0, 0.0, 10, 0, 10, 5);
	// if modifying host, the host name field should be non-editable
	if (bNewHost) {
	    hostName.setFont(Constants.PROPS_RW_VALUE_FONT);
	} else {
	    hostName.setForeground(Constants.PROPS_RO_VALUE_COLOR);
	    hostName.setFont(Constants.PROPS_RO_VALUE_FONT);
	    hostName.setEditable(false);
	}

	// Setting the minimum size to the preferred size keeps GridBagLayout from shrinking the field
	// to a sliver when the panel is narrower than preferred.
	hostName.setMinimumSize(hostName.getPreferredSize());

	// pair up the value component with its label
	hostNameLabel.setLabelFor(hostName);

	// make use of the displayed mnemonic of JLabel
	hostNameLabel.setDisplayedMnemonic(temp.getMnemonic());

	// Network Address label
	temp = new ActionString(resources, "GenPropsNetAddr");
	Constraints.constrain(this,
			      ipAddressLabel = new JLabel(temp.getString()),
			      0, GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0,
			      0, 5, 10, 5);
	ipAddressLabel.setForeground(Constants.PROPS_LABEL_COLOR);
	ipAddressLabel.setFont(Constants.PROPS_LABEL_FONT);
	// make use of the displayed mnemonic of JLabel
	ipAddressLabel.setDisplayedMnemonic(temp.getMnemonic());
	// Network Address value field
	ipAddress = new ISOLatinField(15, hostObj.getNetworkAddress(), 16);
	Constraints.constrain(this, ipAddress, 1, GridBagConstraints.RELATIVE, 1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.WEST,
			      1.0, 0, 0, 0, 10, 5);
	ipAddress.setMinimumSize(ipAddress.getPreferredSize());
	ipAddress.setFont(Constants.PROPS_RW_VALUE_FONT);

	// pair up the value component with its label
	ipAddressLabel.setLabelFor(ipAddress);

	// set up context-sensitive help for the fields
	if (!bNewHost) {
	    // modify existing host
	    hostName.addFocusListener(
		new HostMgrContextHelpListener(app, cache, infoPanel,
					     "dlg_hostprop_name"));
	    ipAddress.addFocusListener(
		new HostMgrContextHelpListener(app, cache, infoPanel,
					     "dlg_hostprop_address"));
	    // Initial focus goes to the first editable field: the address when modifying, because the
	    // name is read-only, and the name when adding.
	    ipAddress.requestFocus();
	} else {
	    // add new host
	    hostName.addFocusListener(
		new HostMgrContextHelpListener(app, cache, infoPanel,
					     "dlg_newhost_name"));
	    ipAddress.addFocusListener(
		new HostMgrContextHelpListener(app, cache, infoPanel,
					     "dlg_newhost_address"));
	    hostName.requestFocus();
	}

	// This stores the HostData the fields were filled from; dialogDataInitialize replaces it with
	// each new object.
	originalHostObj = hostObj;
    }

    /**
     * HostGenPropsPanel dialogDataExchange method
     * Transfers data between dialog GUI components and HostData object
     * @param dataObject - dialog data relative to the current panel
     *		- contextually changes based on the type of operation
     *		specified
     * @exception HostException if data validation fails
     */
    public void dialogDataExchange(Object dataObject) throws HostException {

	// get the Host object
	HostData hostObj = (HostData)dataObject;

	// Validate the host name. If valid, then write the value to
	// the host object
	if (hostName.getText().length() == 0) {
	    // Focus returns to the empty field before the exception leaves, so the user lands on it.
	    // The label's last character is removed for the message, so a five-character label "Name:"
	    // becomes "Name".
	    hostName.requestFocus();
	    throw new HostException("EXM_HST_GUI_MISSING_PROPS_VALUE",
		hostNameLabel.getText().substring(0,
		hostNameLabel.getText().length() - 1));
	}

	// The name is validated before it is stored, so an invalid name leaves hostObj unchanged. If
	// the name passes but the address later fails, hostObj already holds the new name.
	try {
	    HostData.validateHostName(hostName.getText());
	    hostObj.setHostName(hostName.getText());
	} catch (HostException E) {
	    hostName.requestFocus();
	    // The validator's own exception is rethrown unchanged after refocusing, so the caller sees
	    // its message key.
	    throw (E);
	}

	// Validate the network address. If valid, then write the value
	// to the host object
	if (ipAddress.getText().length() == 0) {
	    ipAddress.requestFocus();
	    throw new HostException("EXM_HST_GUI_MISSING_PROPS_VALUE",
		ipAddressLabel.getText().substring(0,
		ipAddressLabel.getText().length() - 1));
	}

	// The same order applies to the address: empty check, then format validation, and only then
	// the store into hostObj.
	try {
	    HostData.validateIPAddress(ipAddress.getText());
	    hostObj.setNetworkAddress(ipAddress.getText());
	} catch (HostException E) {
	    ipAddress.requestFocus();
	    throw (E);
	}

    }

    /**
     * Intialize the data fields from the model object
     */
    public void dialogDataInitialize(Object dataObject) {

	// get the Host object
	HostData hostObj = (HostData)dataObject;

	// for "modify host" operation, the Host Name field is not
	// editable.
	if (bNewHost) {
	    // The read-only name of an existing host is never overwritten here, so it keeps the value
	    // set in the constructor.
	    hostName.setText(hostObj.getHostName());
	}
	ipAddress.setText(hostObj.getNetworkAddress());

	// Later initializations replace the reference taken in the constructor.
	originalHostObj = hostObj;
    }

}
