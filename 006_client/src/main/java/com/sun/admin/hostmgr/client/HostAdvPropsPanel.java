/*
 * Builds the advanced-properties tab of a host dialog, with editable aliases, description and
 * Ethernet address fields. For an existing host it adds a read-only list of the host's other IP
 * addresses, fetched on demand. dialogDataInitialize loads the three fields from a HostData, and
 * dialogDataExchange validates them and copies them back, stopping at the first invalid one. Every
 * control gets a focus listener that shows a help topic in the supplied info panel through the
 * shared help cache, with separate topics for new and existing hosts. The inner
 * MultihomeHostComponent supplies a label panel and a value panel, which the constructor places as
 * one more row of the form.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinDocument;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class HostAdvPropsPanel extends AbstractPropsPanel {
    private ISOLatinField etherAddress;
    private JTextArea description;
    private ISOLatinField aliases;

    private HostData originalHostObj;
    private boolean bNewHost;
    /**
     * Handed to every help listener here and in the inner component, so all of them share one
     * cache with the rest of the dialog.
     */
    private Vector helpCache;
    private VHostMgr theApp;
    public static final int HELP_CACHE_SIZE = 5;

    // --------------------------------------------------------------------
    public HostAdvPropsPanel(VHostMgr theApp, Vector helpCache,
        GenInfoPanel genInfoPanel, HostData hostObj, boolean bNewHost) {

        // theApp must be assigned first, because the inner component's field initializer reads it
        // when that component is built later in this constructor.
        this.theApp = theApp;
        ResourceBundle appResources = theApp.getResourceBundle();
        this.bNewHost = bNewHost;
        this.helpCache = helpCache;

        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(
            new ActionString(appResources, "AdvPropsTabName").getString()));

        // Aliases Field
        ActionString atmpaliases = new ActionString(appResources,
            "GenPropsAliases");
        JLabel ilabelAliases =
                new JLabel(atmpaliases.getString());
        // Labels go in column 0 and values in column 1. With RELATIVE rows, each component lands
        // below what was added before it, so the order of these blocks is the order of rows on
        // screen.
        Constraints.constrain(this, ilabelAliases, 0, GridBagConstraints.RELATIVE,
                1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0,
                10, 5, 10, 5);

        ilabelAliases.setForeground(Constants.PROPS_LABEL_COLOR);
        ilabelAliases.setFont(Constants.PROPS_LABEL_FONT);
        ilabelAliases.setDisplayedMnemonic(atmpaliases.getMnemonic());

        // The field opens with the host's current aliases.
        aliases = new ISOLatinField(-1,
            hostObj.getAliases(), 24);
        Constraints.constrain(this, aliases, 1, GridBagConstraints.RELATIVE, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0,
                10, 0, 10, 5);
        aliases.setFont(Constants.PROPS_RW_VALUE_FONT);

        // In LDAP scope the aliases field is read-only, but dialogDataExchange still validates and
        // copies whatever text it holds.
        if (theApp.getApplicationContext().isScopeLDAP()) {
            aliases.setEditable(false);
        }

        // Binding the label lets its mnemonic move focus into the field.
        ilabelAliases.setLabelFor(aliases);

        // Description
        ActionString atmpdescription = new ActionString(appResources,
            "GenPropsDescription");
        JLabel idescription =
                new JLabel(atmpdescription.getString());
        Constraints.constrain(this, idescription, 0, GridBagConstraints.RELATIVE,
                1, 1, GridBagConstraints.NONE,
                GridBagConstraints.NORTHWEST, 0, 0, 0, 5, 10, 5);

        idescription.setForeground(Constants.PROPS_LABEL_COLOR);
        idescription.setFont(Constants.PROPS_LABEL_FONT);
        idescription.setDisplayedMnemonic(atmpdescription.getMnemonic());

        JTextArea tmpjtoDescription = new JTextArea(3, 24);
        description = tmpjtoDescription;

        ISOLatinDocument idescriptionDocument =
                new ISOLatinDocument(-1,
                tmpjtoDescription);

        tmpjtoDescription.setDocument(idescriptionDocument);

        // This area is the one the description field refers to from here on: it holds
        // the host's description at three rows by 24 columns and wraps long lines.
        tmpjtoDescription.setText(hostObj.getDescription());
        tmpjtoDescription.setLineWrap(true);
        tmpjtoDescription.setFont(Constants.PROPS_RW_VALUE_FONT);

        description = tmpjtoDescription;
        idescription.setLabelFor(description);

        JScrollPane tmpjscrollpaneDescription =
                new JScrollPane(description,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Pinning the minimum to the preferred size keeps GridBagLayout from collapsing the
        // three-row area when the panel is smaller than its preferred size.
        tmpjscrollpaneDescription.setMinimumSize(
            tmpjscrollpaneDescription.getPreferredSize());

        Constraints.constrain(this, tmpjscrollpaneDescription, 1,
            GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 10, 5);

        // Ethernet Address Field
        ActionString atmpetherAddress = new ActionString(appResources,
            "AdvPropsEtherAddr");
        JLabel ilabelEthAddress =
                new JLabel(atmpetherAddress.getString());
        Constraints.constrain(this, ilabelEthAddress, 0,
                GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 0, 0, 0, 5, 10, 5);
        ilabelEthAddress.setForeground(Constants.PROPS_LABEL_COLOR);
        ilabelEthAddress.setFont(Constants.PROPS_LABEL_FONT);
        ilabelEthAddress.setDisplayedMnemonic(atmpetherAddress.getMnemonic());


        // The field opens with the host's current Ethernet address.
        etherAddress =
            new ISOLatinField(17,
            hostObj.getEthernetAddress(), 24);
        Constraints.constrain(this, etherAddress, 1,
            GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST, 1.0, 0, 0, 0, 10, 5);
        etherAddress.setFont(Constants.PROPS_RW_VALUE_FONT);
        ilabelEthAddress.setLabelFor(etherAddress);

        // A new host gets no other-addresses row; for an existing one, the component's label and
        // value panels form the last row of the grid.
        if (!bNewHost) {
            // MultiHome Host Component
            MultihomeHostComponent mhhc =
                new MultihomeHostComponent(genInfoPanel, hostObj);
            // labels
            Constraints.constrain(this, mhhc.getLabelPanel(), 0,
                GridBagConstraints.RELATIVE, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0,
                0, 5, 10, 5);
            // value
            Constraints.constrain(this, mhhc.getValuePanel(), 1,
                GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTHWEST, 1.0, 0, 0, 0, 10, 5);
        }

        // Setup help listener
        if (!bNewHost) {
            // Help topics use the dlg_hostprop_ prefix for an existing host and dlg_newhost_ for a
            // new one.
            aliases.addFocusListener(new HostMgrContextHelpListener
                    (theApp, helpCache, genInfoPanel, "dlg_hostprop_alias"));
            description.addFocusListener(new HostMgrContextHelpListener
                    (theApp, helpCache, genInfoPanel, "dlg_hostprop_desc"));
            etherAddress.addFocusListener(new HostMgrContextHelpListener
                    (theApp, helpCache, genInfoPanel, "dlg_hostprop_ether"));
        } else {
            aliases.addFocusListener(new HostMgrContextHelpListener
                    (theApp, helpCache, genInfoPanel, "dlg_newhost_alias"));
            description.addFocusListener(new HostMgrContextHelpListener
                        (theApp, helpCache, genInfoPanel, "dlg_newhost_desc"));
            etherAddress.addFocusListener(new HostMgrContextHelpListener
                    (theApp, helpCache, genInfoPanel, "dlg_newhost_ether"));
        }

        // Remembers the host the panel was built from; dialogDataInitialize replaces it.
        originalHostObj = hostObj;
    }

    // ****** Dialog Data Exchange Methods *********

    public void dialogDataExchange(Object obj)
        throws HostException {

        // obj must be a HostData; otherwise the cast throws ClassCastException before any field is
        // checked.
        HostData hostObj = (HostData) obj;

        // validate all fields.  Raise exception on first failure
        // move value into the given object

        // Ethernet Address
        if (etherAddress.getText().length() > 0) {
            // Only non-empty fields are validated and copied, so clearing a field leaves hostObj's
            // existing value in place. Fields are checked in the order Ethernet address,
            // description, aliases; if the aliases fail, the first two have already been written
            // into hostObj.
            try {
                HostData.validateEthernetAddress(etherAddress.getText());
                hostObj.setEthernetAddress(etherAddress.getText());
            } catch (HostException ie) {
                // Focus moves to the bad field before the exception is rethrown, so the user is
                // left on it when the caller reports the error.
                etherAddress.requestFocus();
                throw ie;
            }
        }

        // Description
        if (description.getText().length() > 0) {
            try {
                HostData.validateDescription(description.getText());
                hostObj.setDescription(description.getText());
            } catch (HostException id) {
                description.requestFocus();
                throw id;
            }
        }

        // Alias Names
        if (aliases.getText().length() > 0) {
            try {
                HostData.validateAliasNames(aliases.getText());
                hostObj.setAliases(aliases.getText());
            } catch (HostException ia) {
                aliases.requestFocus();
                throw ia;
            }
        }
    }

    /**
     * Overwrites all three fields from obj, which must be a HostData; the other-addresses area is
     * not touched.
     */
    public void dialogDataInitialize(Object obj) {
        HostData hostObj = (HostData) obj;

        etherAddress.setText(hostObj.getEthernetAddress());
        description.setText(hostObj.getDescription());
        aliases.setText(hostObj.getAliases());
        originalHostObj = hostObj;
    }

    // ****** Inner Class Multi-Home Component *********
    // Label and value panels showing the other addresses of a host.

    class MultihomeHostComponent {

        private JPanel labelPanel;
        private JPanel valuePanel;
        /**
         * Field initializers run before this constructor's body and read the outer panel's theApp,
         * which the outer constructor has already set by the time it creates this component.
         */
        private ResourceBundle bundle =
            HostAdvPropsPanel.this.theApp.getResourceBundle();
        /**
         * Holds the addresses returned by onGet, one per line; it stays empty until the button is
         * pressed.
         */
        private JTextArea otherIPAddresses;
        private JButton getButton;
        private HostData hostData;

        public MultihomeHostComponent(GenInfoPanel genInfoPanel,
            HostData hostObj) {
            // The host whose other addresses onGet looks up.
            hostData = hostObj;

            // label
            labelPanel = new JPanel();
            labelPanel.setLayout(new GridBagLayout());

            ActionString atmplabel = new ActionString(bundle,
                "AdvPropsMultihome1");
            // Two stacked labels split the caption over rows 0 and 1; only the first one carries a
            // mnemonic.
            JLabel tmjlabel =
                    new JLabel(atmplabel.getString());
            Constraints.constrain(labelPanel, tmjlabel, 0, 0, 1, 1,
                    GridBagConstraints.NONE,
                    GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 0);
            tmjlabel.setDisplayedMnemonic(atmplabel.getMnemonic());

            tmjlabel.setForeground(Constants.PROPS_LABEL_COLOR);
            tmjlabel.setFont(Constants.PROPS_LABEL_FONT);

            atmplabel = new ActionString(bundle, "AdvPropsMultihome2");
            JLabel tmjlabel2 = new JLabel(atmplabel.getString());
            Constraints.constrain(labelPanel, tmjlabel2, 0, 1, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0,
                    0, 0, 0, 0);

            tmjlabel2.setForeground(Constants.PROPS_LABEL_COLOR);
            tmjlabel2.setFont(Constants.PROPS_LABEL_FONT);

            // value
            valuePanel = new JPanel();
            valuePanel.setLayout(new GridBagLayout());

            // Read-only and painted with the outer panel's background, so it reads as displayed
            // data rather than an input field.
            otherIPAddresses = new JTextArea(3, 16);
            otherIPAddresses.setEditable(false);
            otherIPAddresses.setLineWrap(true);
            otherIPAddresses.setBackground(
                HostAdvPropsPanel.this.getBackground());
            otherIPAddresses.setFont(Constants.PROPS_RW_VALUE_FONT);
            // The first label's mnemonic moves focus into the address area.
            tmjlabel.setLabelFor(otherIPAddresses);

            JScrollPane textScrollPane = new JScrollPane(
                otherIPAddresses,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            // As with the description, the minimum is pinned to the preferred size so the area
            // keeps its three rows.
            textScrollPane.setMinimumSize(textScrollPane.getPreferredSize());

            Constraints.constrain(valuePanel, textScrollPane, 0, 0, 1, 1,
                    GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                    1.0, 0, 0, 0, 0, 0);

            // Setup help listener
            otherIPAddresses.addFocusListener(new HostMgrContextHelpListener
                (
                theApp, helpCache, genInfoPanel, "dlg_hostprop_multihome"));

            // button
            atmplabel = new ActionString(bundle, "AdvPropsMultihomeGet");
            getButton = new JButton(atmplabel.getString());
            getButton.setMnemonic(atmplabel.getMnemonic());
            // The button sits under the address area, right-aligned in the value column.
            Constraints.constrain(valuePanel, getButton, 0, 1, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.EAST, 0, 0, 3,
                    0, 0, 0);
            getButton.addActionListener(new ActionListener() {
                // Each press runs a fresh lookup and replaces the area's text.
                public void actionPerformed(ActionEvent e) {
                    onGet();
                }
            });	// closes defn for listener


            // Setup help listener
            getButton.addFocusListener(
                new HostMgrContextHelpListener(
                    theApp,
                    helpCache,
                    genInfoPanel,
                    "dlg_hostprop_multihome"));
        }	// closes constructor

        /**
         * Turns the wait state on and asks the host manager for the host's other addresses. The
         * addresses are joined with newlines and no trailing newline, so a, b, c becomes three
         * lines, and an empty result clears the area. Any Exception is reported through theApp and
         * caught here, so waitOff is reached on both paths.
         */
        private void onGet() {

            Vector vOtherAddrs = null;
            theApp.waitOn();

            try {
                vOtherAddrs = theApp.getHostMgr().getHostOtherAddrs(hostData);
                String sAddrs = new String();

                for (int i = 0; i < vOtherAddrs.size(); i++) {
                    sAddrs = sAddrs + (String) vOtherAddrs.elementAt(i);

                    // The separator goes only between elements: with three addresses it is
                    // appended after indices 0 and 1.
                    if (i < (vOtherAddrs.size() - 1))
                        sAddrs += "\n";
                } // for loop

                otherIPAddresses.setText(sAddrs);
            } catch (Exception e) {
                theApp.reportErrorException(e);
            }

            theApp.waitOff();
        }	// closes onGet fcn for button

        /**
         * The constructor places this panel in column 0 and the value panel in column 1 of the
         * outer form.
         */
        public JPanel getLabelPanel() {
            return labelPanel;
        }

        public JPanel getValuePanel() {
            return valuePanel;
        }
    }	// closes inner class for Multihome Component
}
