/*
 * Runs a modal dialog through one or two steps, then writes replication configuration over the
 * server's LDAP connection. The OK button serves as both Next and Finish. okInvoked asks
 * needsChangelogStep, which is true only while the role panel is current, the role is not
 * dedicated consumer, and reading the changelog entry returns null. In that case the changelog
 * panel replaces the role panel. Otherwise it adds the changelog entry if the changelog panel was
 * shown and the entry is still absent, then adds or modifies the replica entry. _currentPanel
 * decides both the button label and which help page opens.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.config.Suffix;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;

/**
 * Makes a suffix a replica (master, hub or dedicated consumer), or promotes its replica to a
 * role that takes more. The first step chooses the role (and a master's replica id); a master
 * or hub of a server without changelog then gets a step that chooses the changelog's
 * directory. Finishing writes the changelog entry and the replica entry.
 */
public class ReplicaWizard extends AbstractDialog implements IReplicaWizard {
    /** The strings of the replication panels and dialogs. */
    public static final ResourceSet _resource =
        new ResourceSet("com.belrovio.admin.dirserv.config.replication.replication");
    /** Where the help pages of the wizard's steps are found. */
    static String _adminURL;

    private DSFramework _framework;
    private Suffix _suffix;
    /**
     * Null when enabling; when promoting, the existing replica whose dn writeReplica modifies.
     */
    private Replica _replica;
    private RolePanel _rolePanel;
    private ReplicaChangelogPanel _changelogPanel;
    /**
     * The step whose help opens, and the one needsChangelogStep compares with the role panel.
     */
    private IReplicaPanel _currentPanel;
    /**
     * Becomes false only when okInvoked gets past both writes without an LDAPException, so closing
     * the dialog any other way reports cancelled.
     */
    private boolean _isCancelled = true;

    public static final String CHANGELOG_DN = "cn=changelog5, cn=config";
    private static final String SECTION = "replicawizard";

    /**
     * A wizard that enables replication on suffix.
     */
    public ReplicaWizard(DSFramework framework, Suffix suffix) {
        this(framework, null, suffix);
    }

    /**
     * A wizard that promotes the replica of suffix.
     */
    public ReplicaWizard(DSFramework framework, Replica replica, Suffix suffix) {
        super(framework, _resource.getString(SECTION, (replica == null) ? "enable-title" : "promote-title"),
              true, OK | CANCEL | HELP);
        _framework = framework;
        _replica = replica;
        _suffix = suffix;
        // The field is static, so the most recently built wizard sets the help base that every
        // RolePanel reads.
        _adminURL = framework.getServerObject().getServerInfo().getAdminURL();
        _rolePanel = new RolePanel();
        // The role panel must exist before showPanel runs, since showPanel calls its reset and
        // needsChangelogStep reads its role.
        showPanel(_rolePanel, _rolePanel.getPanel());
    }

    public DSFramework getFramework() {
        return _framework;
    }

    public void setEnabledNextButton(boolean enabled) {
        setOKButtonEnabled(enabled);
    }

    /** False once the wizard has written the replica. */
    public boolean isCancelled() {
        return _isCancelled;
    }

    private void showPanel(IReplicaPanel step, JPanel panel) {
        _currentPanel = step;
        setComponent(panel);
        // Set after _currentPanel so needsChangelogStep judges the step being shown; for the
        // changelog panel it is always false, giving the finish label.
        setOKButtonText(_resource.getString(SECTION, needsChangelogStep() ? "bnext-label" : "bfinish-label"));
        // reset runs each time a step is shown, so the role panel re-checks its id and the Next
        // button.
        step.reset();
        pack();
    }

    /**
     * True while the role step is shown and the role chosen needs a changelog the server
     * lacks.
     */
    private boolean needsChangelogStep() {
        // Only the role step can lead on to the changelog step, and choosing dedicated consumer
        // never does.
        if ((_currentPanel != _rolePanel) || (_rolePanel.getRole() == Replica.DEDICATED_CONSUMER)) {
            return false;
        }
        try {
            // Asks only for cn because all that matters is whether the entry exists.
            return DSUtil.readEntry(getConnection(), CHANGELOG_DN, new String[] { "cn" }, null) == null;
        } catch (LDAPException e) {
            // A failed read counts as having a changelog, so the wizard goes straight to writing
            // the replica.
            return false;
        }
    }

    private LDAPConnection getConnection() {
        return _framework.getServerObject().getServerInfo().getLDAPConnection();
    }

    protected void okInvoked() {
        // On the role step with a changelog needed, OK acts as Next: it shows the changelog panel
        // and returns without writing anything.
        if (needsChangelogStep()) {
            if (_changelogPanel == null) {
                _changelogPanel = new ReplicaChangelogPanel(this);
            }
            showPanel(_changelogPanel, _changelogPanel);
            return;
        }
        try {
            // The entry is read again here, so a changelog that has appeared since the step was
            // shown is not added a second time.
            if ((_currentPanel == _changelogPanel)
                && (DSUtil.readEntry(getConnection(), CHANGELOG_DN, new String[] { "cn" }, null) == null)) {
                addChangelog(_changelogPanel.getChangelogPath());
            }
            // Runs on both paths; if either write throws, the dialog stays open and isCancelled
            // stays true, so the user can try again.
            writeReplica(_rolePanel.getRole(), _rolePanel.getReplicaId());
        } catch (LDAPException e) {
            DSUtil.showErrorDialog(this, "error-writing", new String[] { DSUtil.getLDAPErrorMessage(e) },
                                   SECTION, _resource);
            return;
        }
        _isCancelled = false;
        super.okInvoked();
    }

    protected void helpInvoked() {
        // Delegates so each step opens its own help page.
        _currentPanel.helpInvoked();
    }

    private void addChangelog(String path) throws LDAPException {
        LDAPAttributeSet attrs = new LDAPAttributeSet();
        attrs.add(new LDAPAttribute("objectclass", new String[] { "top", "extensibleObject" }));
        attrs.add(new LDAPAttribute("cn", "changelog5"));
        attrs.add(new LDAPAttribute("nsslapd-changelogdir", path));
        getConnection().add(new LDAPEntry(CHANGELOG_DN, attrs));
    }

    /**
     * Adds the replica entry, or gives the existing one its new role.
     */
    private void writeReplica(int role, String id) throws LDAPException {
        // For a master with id 7 this gives type 3, flags 1, id 7; a hub gets type 2, flags 1, id
        // 65535; a dedicated consumer gets type 2, flags 0, id 65535. Replica.updateReplica maps
        // these values back to the same roles.
        String type = (role == Replica.MASTER) ? Replica.TYPE_UPDATABLE : Replica.TYPE_READ_ONLY;
        String flags = (role == Replica.DEDICATED_CONSUMER) ? "0" : "1";
        String replicaId = (role == Replica.MASTER) ? id : Replica.READ_ONLY_ID;
        // Enabling adds cn=replica under the suffix's entry; promoting replaces only the id, type
        // and flags and leaves the rest of the entry as it is.
        if (_replica == null) {
            LDAPAttributeSet attrs = new LDAPAttributeSet();
            attrs.add(new LDAPAttribute("objectclass", new String[] { "top", "nsDS5Replica", "extensibleObject" }));
            attrs.add(new LDAPAttribute("cn", "replica"));
            attrs.add(new LDAPAttribute("nsDS5ReplicaRoot", _suffix.getName()));
            attrs.add(new LDAPAttribute("nsDS5ReplicaId", replicaId));
            attrs.add(new LDAPAttribute("nsDS5ReplicaType", type));
            attrs.add(new LDAPAttribute("nsDS5Flags", flags));
            getConnection().add(new LDAPEntry("cn=replica, " + _suffix.getDn(), attrs));
        } else {
            LDAPModificationSet mods = new LDAPModificationSet();
            mods.add(LDAPModification.REPLACE, new LDAPAttribute("nsDS5ReplicaId", replicaId));
            mods.add(LDAPModification.REPLACE, new LDAPAttribute("nsDS5ReplicaType", type));
            mods.add(LDAPModification.REPLACE, new LDAPAttribute("nsDS5Flags", flags));
            getConnection().modify(_replica.dn, mods);
        }
    }

    /**
     * The first step: the role, and the replica id of a master (1 to 65534). Promoting offers
     * only the roles that take more than the replica's own.
     */
    class RolePanel implements IReplicaPanel, ActionListener, DocumentListener {
        private JPanel _panel = new JPanel(new GridBagLayout());
        private JRadioButton _rbMaster;
        private JRadioButton _rbHub;
        private JRadioButton _rbConsumer;
        private JTextField _tfReplicaId;

        RolePanel() {
            _rbMaster = UIFactory.makeJRadioButton(this, SECTION, "rbmaster", false, _resource);
            _rbHub = UIFactory.makeJRadioButton(this, SECTION, "rbhub", false, _resource);
            _rbConsumer = UIFactory.makeJRadioButton(this, SECTION, "rbconsumer", false, _resource);
            ButtonGroup group = new ButtonGroup();
            group.add(_rbMaster);
            group.add(_rbHub);
            group.add(_rbConsumer);
            // Enabling starts on consumer. Promoting disables consumer and offers hub only to a
            // dedicated consumer, so a hub can only become a master, and the first enabled choice
            // is preselected.
            if (_replica == null) {
                _rbConsumer.setSelected(true);
            } else {
                _rbConsumer.setEnabled(false);
                _rbHub.setEnabled(_replica.role == Replica.DEDICATED_CONSUMER);
                (_rbHub.isEnabled() ? _rbHub : _rbMaster).setSelected(true);
            }
            _tfReplicaId = UIFactory.makeJTextField(this, SECTION, "lreplicaid", null, 6, _resource);
            JLabel lReplicaId = UIFactory.makeJLabel(SECTION, "lreplicaid", _resource);
            lReplicaId.setLabelFor(_tfReplicaId);
            String[] args = { _suffix.getName() };
            JLabel lDescription = new JLabel(_resource.getString(SECTION, "ldescription-label", args));

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(0, 0, UIFactory.getComponentSpace(), 0);
            _panel.add(lDescription, gbc);
            _panel.add(_rbMaster, gbc);
            JPanel idPanel = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            // Indents the id label by 20 pixels so it sits under the master choice.
            c.insets = new Insets(0, 20, 0, UIFactory.getComponentSpace());
            idPanel.add(lReplicaId, c);
            // This changes the same Insets object used when adding the label; GridBagLayout copies
            // constraints on add, so only the text field loses the indent.
            c.insets.left = 0;
            idPanel.add(_tfReplicaId, c);
            _panel.add(idPanel, gbc);
            _panel.add(_rbHub, gbc);
            _panel.add(_rbConsumer, gbc);
            // The glue takes the extra height so the rows stay at the top.
            gbc.weighty = 1.0;
            _panel.add(Box.createVerticalGlue(), gbc);
        }

        JPanel getPanel() {
            return _panel;
        }

        int getRole() {
            // Consumer is the fallback when neither master nor hub is selected.
            return _rbMaster.isSelected() ? Replica.MASTER :
                (_rbHub.isSelected() ? Replica.HUB : Replica.DEDICATED_CONSUMER);
        }

        String getReplicaId() {
            return _tfReplicaId.getText().trim();
        }

        public void helpInvoked() {
            DSUtil.help("configuration-replication-replicawizard-role-dbox-help", _adminURL);
        }

        /** Enables the id for a master, and Next once the step is complete. */
        public void reset() {
            // With master selected, "42" enables Next, while "0", "65535" or "abc" disable it; for
            // hub or consumer the id field is disabled and ignored, so Next is always enabled.
            _tfReplicaId.setEnabled(_rbMaster.isSelected());
            boolean valid = true;
            if (_rbMaster.isSelected()) {
                try {
                    int id = Integer.parseInt(getReplicaId());
                    valid = (id >= 1) && (id <= 65534);
                } catch (NumberFormatException e) {
                    valid = false;
                }
            }
            setEnabledNextButton(valid);
            // Relabels because a change of role can add or drop the changelog step.
            setOKButtonText(_resource.getString(SECTION, needsChangelogStep() ? "bnext-label" : "bfinish-label"));
        }

        /**
         * Each radio button reports here, so a change of role re-runs the checks.
         */
        public void actionPerformed(ActionEvent e) {
            reset();
        }

        /**
         * Each edit of the id field re-validates it at once.
         */
        public void insertUpdate(DocumentEvent e) {
            reset();
        }

        public void changedUpdate(DocumentEvent e) {
            reset();
        }

        public void removeUpdate(DocumentEvent e) {
            reset();
        }
    }
}
