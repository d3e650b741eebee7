package com.belrovio.admin.dirserv.config;

/**
 * The Data node's tab of the settings shared by all chaining databases.
 */
class ConfigGlobalChainingPanel extends ConfigEntryPanel {
    ConfigGlobalChainingPanel() {
        super("globalchainingpanel", "cn=config, " + DatabaseConfig.CHAINING_DN,
              new String[] { "nsCheckLocalACI", "nsReferralOnScopedSearch", "nsBindConnectionsLimit",
                             "nsMaxResponseDelay", "nsMaxTestResponseDelay" },
              new boolean[] { true, true, false, false, false });
    }
}
