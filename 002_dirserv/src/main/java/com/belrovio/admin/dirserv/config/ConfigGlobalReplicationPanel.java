package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.config.replication.ReplicaWizard;

/**
 * The Data node's tab of the server's replication changelog, which its masters and hubs
 * share.
 */
class ConfigGlobalReplicationPanel extends ConfigEntryPanel {
    ConfigGlobalReplicationPanel() {
        super("globalreplicationpanel", ReplicaWizard.CHANGELOG_DN,
              new String[] { "nsslapd-changelogdir", "nsslapd-changelogmaxentries",
                             "nsslapd-changelogmaxage" },
              new boolean[] { false, false, false });
    }
}
