package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.management.client.util.ResourceSet;

import javax.swing.JOptionPane;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;

/**
 * Turns on and off a replica's compatibility with suppliers of the legacy replication
 * protocol: on, the replica takes their updates, bound with the DN and password the user
 * gives.
 */
class CompatibilityHelper {
    private DSFramework _framework;
    private String _replicaDn;

    private static final String SECTION = "compatibilityhelper";
    private static final ResourceSet _resource = ReplicaWizard._resource;

    /**
     * @param suffixDn the DN of the suffix's mapping tree entry
     */
    public CompatibilityHelper(DSFramework framework, String suffixDn) {
        _framework = framework;
        _replicaDn = "cn=replica, " + suffixDn;
    }

    /**
     * Asks for the legacy supplier's DN and password and turns compatibility on.
     *
     * @return true if the replica changed
     */
    public boolean enableCompatibility() {
        LegacyConfigDialog dlg = new LegacyConfigDialog(_framework);
        dlg.pack();
        dlg.show();
        if (dlg.isCancelled()) {
            return false;
        }
        LDAPModificationSet mods = new LDAPModificationSet();
        mods.add(LDAPModification.REPLACE, new LDAPAttribute("nsDS5ReplicaLegacyConsumer", "on"));
        mods.add(LDAPModification.REPLACE, new LDAPAttribute("nsDS5ReplicaLegacyUpdateDN", dlg.getDN()));
        mods.add(LDAPModification.REPLACE, new LDAPAttribute("nsDS5ReplicaLegacyUpdatePW", dlg.getPassword()));
        return modify(mods, "enabling");
    }

    /**
     * Turns compatibility off once the user confirms.
     *
     * @return true if the replica changed
     */
    public boolean disableCompatibility() {
        if (DSUtil.showConfirmationDialog(_framework, "disable-confirmation", (String[]) null,
                                          SECTION, _resource) != JOptionPane.YES_OPTION) {
            return false;
        }
        LDAPModificationSet mods = new LDAPModificationSet();
        mods.add(LDAPModification.REPLACE, new LDAPAttribute("nsDS5ReplicaLegacyConsumer", "off"));
        return modify(mods, "disabling");
    }

    private boolean modify(LDAPModificationSet mods, String what) {
        try {
            _framework.getServerObject().getServerInfo().getLDAPConnection().modify(_replicaDn, mods);
            return true;
        } catch (LDAPException e) {
            DSUtil.showErrorDialog(_framework, "error-" + what,
                                   new String[] { DSUtil.getLDAPErrorMessage(e) }, SECTION, _resource);
            return false;
        }
    }
}
