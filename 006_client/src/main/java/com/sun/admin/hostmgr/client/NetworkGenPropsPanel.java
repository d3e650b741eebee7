/*
 * Builds the general-properties section of the network or subnet dialog and moves values between
 * its text fields and a NetworkData object. The constructor lays out name, address and (for
 * networks only) netmask rows in a two-column grid, fills them from the initial object, and
 * chooses help topics by whether that object already has an address. dialogDataExchange validates
 * each field and copies it into a target object; on any failure it moves focus to the offending
 * field before the exception propagates. dialogDataInitialize refills the fields from another
 * object. The isNetwork flag, fixed at construction, decides throughout whether the netmask row
 * exists.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.NetworkData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class NetworkGenPropsPanel extends AbstractPropsPanel {
    public static final int HELP_CACHE_SIZE = 3;

    /**
     * Object the fields were last filled from; set by the constructor and again by
     * dialogDataInitialize.
     */
    private NetworkData originalNetworkObj;
    private ISOLatinField networkName;
    private JLabel networkNameLabel;
    private ISOLatinField ipAddress;
    private JLabel ipAddressLabel;

    // if this instance of the class is for subnet, netmask information 
    // entry fields should be ommited
    private ISOLatinField netmask;
    private JLabel netmaskLabel;
    /**
     * When false, netmask and netmaskLabel are never created and stay null, so every use of them
     * is guarded by this flag.
     */
    private boolean isNetwork;

    public NetworkGenPropsPanel(VHostMgr theApp, Vector helpCache,
            boolean isNetwork,
            GenInfoPanel infoPanel, 
            NetworkData initObj) {
        super();
        ResourceBundle bundle = theApp.getResourceBundle();
        this.isNetwork = isNetwork;
        this.setLayout(new GridBagLayout());
        ActionString str = null;
        // set the tab name for 'Network' properties or 'Subnet' properties respectively
        if (isNetwork) {
            str = new ActionString(bundle, "NetGenPropsTabName");
        } else {
            str = new ActionString(bundle, "SubnetGenPropsTabName");
        }
        this.setBorder(BorderFactory.createTitledBorder(
                str.getString()));

        str = new ActionString(bundle, "NetGenPropsNetworkName");
        networkNameLabel = new JLabel(str.getString());
        // The first label goes at column 0, row 0; later rows use RELATIVE, so each label/field
        // pair stacks below the previous one in the order added.
        Constraints.constrain(this, networkNameLabel,
                0, 0, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 0.0, 0.0, 
                10, 5, 10, 5);
        networkNameLabel.setForeground(
                Constants.PROPS_LABEL_COLOR);
        networkNameLabel.setFont(Constants.PROPS_LABEL_FONT);
        networkNameLabel.setDisplayedMnemonic(str.getMnemonic());
        networkName = new ISOLatinField(-1,  
                initObj.getNetworkName(),
                16);
        Constraints.constrain(this, networkName,
                1, GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 0.0, 0.0,
                10, 0, 10, 5);
        // Pinning the minimum size to the preferred size stops GridBagLayout from shrinking the
        // field to its minimum when the panel is narrower than preferred.
        networkName.setMinimumSize(networkName.getPreferredSize());
        networkName.setFont(Constants.PROPS_RW_VALUE_FONT);
        networkNameLabel.setLabelFor(networkName);

        str = new ActionString(bundle, "NetGenPropsNetAddr"); 
        ipAddressLabel = new JLabel(str.getString());
        Constraints.constrain(this, ipAddressLabel,
                0, GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 0.0, 0.0, 
                0, 5, 10, 5);
        ipAddressLabel.setForeground(Constants.PROPS_LABEL_COLOR);
        ipAddressLabel.setFont(Constants.PROPS_LABEL_FONT);
        ipAddressLabel.setDisplayedMnemonic(str.getMnemonic());
        ipAddress = new ISOLatinField(15,  
                initObj.getNetworkAddress(),
                16);
        // A horizontal weight of 1.0 on the address and netmask fields lets column 1 absorb extra
        // width, while the labels keep their natural size.
        Constraints.constrain(this, ipAddress,
                1, GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 1.0, 0.0, 
                0, 0, 10, 5);
        ipAddress.setMinimumSize(ipAddress.getPreferredSize());
        ipAddress.setFont(Constants.PROPS_RW_VALUE_FONT);
        ipAddressLabel.setLabelFor(ipAddress);

        // netmask is not applicable to subnet properties
        if (isNetwork) {
            str = new ActionString(bundle, "NetGenPropsNetmask"); 
            netmaskLabel = new JLabel(str.getString());
            Constraints.constrain(this, netmaskLabel,
                    0, GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.NONE,
                    GridBagConstraints.WEST, 0.0, 0.0,
                    0, 5, 10, 5);
            netmaskLabel.setForeground(Constants.PROPS_LABEL_COLOR);
            netmaskLabel.setFont(Constants.PROPS_LABEL_FONT);
            netmaskLabel.setDisplayedMnemonic(str.getMnemonic());
            netmask = new ISOLatinField(15,  
                    initObj.getNetmask(),
                    16);
            Constraints.constrain(this, netmask,
                    1, GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.NONE,
                    GridBagConstraints.WEST, 1.0, 0.0,
                    0, 0, 10, 5);
            netmask.setMinimumSize(netmask.getPreferredSize());
            netmask.setFont(Constants.PROPS_RW_VALUE_FONT);
            netmaskLabel.setLabelFor(netmask);
        }

        // Assign context sensitive help to the network properties that show up on 
        // the add new network dialog, or those that show up on the modify network
        // properties dialog
        if (initObj.getNetworkAddress().length() != 0) {
            networkName.addFocusListener(new HostMgrContextHelpListener(theApp,
                    helpCache, infoPanel, "dlg_netprop_name"));
            ipAddress.addFocusListener(new HostMgrContextHelpListener(theApp,
                    helpCache, infoPanel, "dlg_netprop_address"));
            if (isNetwork) {
                netmask.addFocusListener(new HostMgrContextHelpListener(theApp,
                    helpCache, infoPanel, "dlg_netprop_netmask"));
            }
        } else {
            networkName.addFocusListener(new HostMgrContextHelpListener(theApp,
                    helpCache, infoPanel, "dlg_newnet_name"));
            ipAddress.addFocusListener(new HostMgrContextHelpListener(theApp,
                    helpCache, infoPanel, "dlg_newnet_address"));
            if (isNetwork) {
                netmask.addFocusListener(new HostMgrContextHelpListener(theApp,
                    helpCache, infoPanel, "dlg_newnet_netmask"));
            }
        }
        networkName.requestFocus();
        originalNetworkObj = initObj; 
    }

    public void dialogDataExchange(Object obj) throws HostException {
        NetworkData networkToBeUpdated = (NetworkData)obj;
        // The name is optional: if it is blank, the target's name is left unset. If it is filled
        // in, it must pass validateNetworkName before it is copied.
        if (networkName.getText().length() > 0) {
            try {
                NetworkData.validateNetworkName(networkName.getText());
                networkToBeUpdated.setNetworkName(networkName.getText());
            } catch (HostException ex) {
                // Focus moves to the rejected field so the user can correct it. The same exception
                // is rethrown so the dialog can report it and abort the apply.
                networkName.requestFocus();
                throw ex;
            }
        }
        // The address is the one required value. The message argument is the label text minus its
        // last character; for example, a label reading "Address:" gives "Address".
        if (ipAddress.getText().length() == 0) {
            ipAddress.requestFocus();
            throw new HostException(
                    "EXM_HST_GUI_MISSING_PROPS_VALUE", ipAddressLabel.getText().substring(0, ipAddressLabel.getText().length()-1));
        } else {
            try {
                NetworkData.validateIPAddress(ipAddress.getText());
                networkToBeUpdated.setNetworkAddress(ipAddress.getText());
            } catch (HostException ex) {
                ipAddress.requestFocus();
                throw ex;
            }
        }
        // make sure to save netmask information only for true network creation
        if (isNetwork && netmask.getText().length() > 0) {
            try {
                NetworkData.validateNetmask(netmask.getText());
                networkToBeUpdated.setNetmask(netmask.getText());
            } catch (HostException ex) {
                netmask.requestFocus();
                throw ex;
            }
        }
        // make sure that at least the network name or net mask is defined
        // for addnet or modify flows
        if (isNetwork && networkName.getText().length() == 0 && netmask.getText().length() == 0) {
            ipAddress.requestFocus();
            throw new HostException("EXM_HST_GUI_ILL_DEFINED_NETWORK",
                       ipAddressLabel.getText().substring(0, ipAddressLabel.getText().length()-1), 
                       networkNameLabel.getText().substring(0, networkNameLabel.getText().length()-1),
                       netmaskLabel.getText().substring(0, netmaskLabel.getText().length()-1));
        }
    } 


    /**
     * Overwrites all visible fields from obj, and obj becomes the new original. The dialog calls
     * this after a successful apply, passing an empty NetworkData so the form is cleared for the
     * next entry.
     */
    public void dialogDataInitialize(Object obj) {
        NetworkData networkToBeUpdated = (NetworkData)obj;
        networkName.setText(networkToBeUpdated.getNetworkName());
        ipAddress.setText(networkToBeUpdated.getNetworkAddress());
        if (isNetwork) {
            netmask.setText(networkToBeUpdated.getNetmask());
        }
        originalNetworkObj = networkToBeUpdated;
    }

}
