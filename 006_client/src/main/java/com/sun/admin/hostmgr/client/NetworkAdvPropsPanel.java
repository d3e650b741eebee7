/*
 * Provides an editable panel for a network's aliases and description within a properties dialog.
 * The constructor lays out two label-and-field rows, seeds them from the given NetworkData, and
 * attaches context help whose topics depend on whether the network already has an address.
 * dialogDataInitialize refills the fields from another object. dialogDataExchange validates each
 * non-empty field and copies it into the target, passing any HostException back to the caller
 * after focusing the field at fault.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinDocument;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.NetworkData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Support for Hosts Tool's Network Properties Advanced Properties
 * Panel.
 *
 * <p> This panel shows the aliases and the description of a network
 *  object and lets the user edit them.
 */
public class NetworkAdvPropsPanel extends AbstractPropsPanel {
    public static final int HELP_CACHE_SIZE  = 3;

    // The network object this panel is associated with.
    private NetworkData originalNetworkObj;

    // Screen elements
    private ISOLatinField   aliases;
    private JTextArea       description;    // Area inside scroller


    /**
     * Constructs the panel of advanced network properties
     */
    public NetworkAdvPropsPanel(VHostMgr theApp, Vector helpTopics,
				boolean multipleObjects,
				GenInfoPanel helpContent,
				NetworkData originalNetworkObj) {
	// originalNetworkObj must be non-null, because its aliases, description and address are read
	// while the fields are built.
	ResourceBundle resourceBundle	= theApp.getResourceBundle();

        // Get general information about the object from the Resource bundle
        setLayout(new GridBagLayout());

        setBorder(BorderFactory.createTitledBorder(
            new ActionString(resourceBundle, "NetAdvPropsTabName").getString()));

        // Build a grid of labels and their associated text fields
        ActionString curAs;
        JLabel curLabel;

	curAs = new ActionString(resourceBundle, "NetGenPropsAliases");
	Constraints.constrain(this, curLabel = new JLabel(curAs.getString()),
			      0, GridBagConstraints.RELATIVE, 1, 1,
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST,
			      0.0, 0.0, 10, 5, 10, 5);
	curLabel.setForeground(Constants.PROPS_LABEL_COLOR);
        curLabel.setFont(Constants.PROPS_LABEL_FONT);
	curLabel.setDisplayedMnemonic(curAs.getMnemonic());
	Constraints.constrain(this, aliases =
			      new ISOLatinField(-1, originalNetworkObj.getAliases(), 24),
			      1, GridBagConstraints.RELATIVE, 1, 1,
			      GridBagConstraints.HORIZONTAL,
			      GridBagConstraints.WEST,
			      1.0, 0.0, 10, 0, 10, 5);
        aliases.setFont(Constants.PROPS_RW_VALUE_FONT);
	// Linking the label to the field lets the label's mnemonic move focus to the field.
	curLabel.setLabelFor(aliases);

	curAs = new ActionString(resourceBundle, "NetGenPropsDescription");
	Constraints.constrain(this, curLabel = new JLabel(curAs.getString()),
			      0, GridBagConstraints.RELATIVE, 1, 1,
			      GridBagConstraints.NONE,
			      GridBagConstraints.NORTHWEST,
			      0.0, 0.0, 0, 5, 10, 5);
	curLabel.setForeground(Constants.PROPS_LABEL_COLOR);
        curLabel.setFont(Constants.PROPS_LABEL_FONT);
	curLabel.setDisplayedMnemonic(curAs.getMnemonic());

	description = new JTextArea(originalNetworkObj.getDescription(),
				    3, 24);
	description.setDocument(new ISOLatinDocument(-1, description));

        // Line wrapping combined with a scroller that never shows a horizontal bar keeps long
        // descriptions within the 24-column width and scrolls them only vertically.
        description.setLineWrap(true);
        description.setFont(Constants.PROPS_RW_VALUE_FONT);

	curLabel.setLabelFor(description);

	JScrollPane descriptionScroller = new JScrollPane(description,
	    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
	    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	// Don't let the scroller shrink below its preferred size.
	descriptionScroller.setMinimumSize(descriptionScroller.getPreferredSize());

	Constraints.constrain(this, descriptionScroller, 
			      1, GridBagConstraints.RELATIVE, 1, 1,
			      GridBagConstraints.HORIZONTAL,
			      GridBagConstraints.WEST,
			      1.0, 0.0, 0, 0, 10, 5);

	if (originalNetworkObj.getNetworkAddress().length() != 0) {
	    // The object in question already exists and has an address
	    // (important for contextual help.)
	    aliases.addFocusListener(new HostMgrContextHelpListener(
						theApp, helpTopics, helpContent, "dlg_netprop_alias"));
	    // Each field gets its own listener, so focusing a field brings up that field's own help
	    // topic.
	    description.addFocusListener(new HostMgrContextHelpListener(
						theApp, helpTopics, helpContent, "dlg_netprop_desc"));
        } else {
            // A blank sheet is being provided
	    aliases.addFocusListener(new HostMgrContextHelpListener(
						theApp, helpTopics, helpContent, "dlg_newnet_alias"));
	    description.addFocusListener(new HostMgrContextHelpListener(
						theApp, helpTopics, helpContent, "dlg_newnet_desc"));
        }

	// Kept as the panel's reference object; dialogDataInitialize replaces it.
	this.originalNetworkObj = originalNetworkObj;
    }

    /**
     * Validates the fields of this panel and stores them in the
     * given object.
     *
     * @param  obj	The object receiving the properties. Only
     *			<code>NetworkData</code> objects may be
     *			used.
     * @throws HostException	A description of the problem that was
     *			discovered, such as a datum not being valid.
     */
    public void dialogDataExchange(Object obj) throws HostException {

	// obj must be a NetworkData; otherwise the cast throws ClassCastException before any field is
	// read.
	NetworkData	newNetworkObj	= (NetworkData) obj;

	// Read each of the fields in turn, to discover if (a) any
	// were editted, and (b) if those that were are acceptable.

	// Description
	if (description.getText().length() > 0) {
	    // An empty field is skipped entirely, leaving the target's existing value untouched rather
	    // than clearing it.
	    try {
		// Validation runs before the setter, so a rejected description never reaches the object.
		// Description is checked before aliases, so when both are bad the description error is the
		// one reported and focused.
		newNetworkObj.validateDescription(description.getText());
		newNetworkObj.setDescription(description.getText());
	    } catch (HostException T) {
	    	description.requestFocus();
		throw T;	// send error to main dialog box
	    }
	}

	// Aliases
	if (aliases.getText().length() > 0) {
	    try {
		// If aliases fail here after the description was accepted, the description has already
		// been written to newNetworkObj.
		newNetworkObj.validateAliasNames(aliases.getText());
		newNetworkObj.setAliases(aliases.getText());
	    } catch (HostException T) {
		aliases.requestFocus();
		throw T;	// send error to main dialog box
	    }
	}
    }

    /**
     * Provides the data to this panel that will be used to initialize
     * itself.
     */
    public void dialogDataInitialize(Object obj) {

	// obj must be a NetworkData; both fields are overwritten from it, and it becomes the panel's
	// stored object.
	NetworkData originalNetworkObj	= (NetworkData) obj;

	description.setText       (originalNetworkObj.getDescription());
	aliases.setText           (originalNetworkObj.getAliases());

        this.originalNetworkObj = originalNetworkObj;
   }
}
