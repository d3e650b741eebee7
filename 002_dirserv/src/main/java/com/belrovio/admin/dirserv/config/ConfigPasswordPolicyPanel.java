package com.belrovio.admin.dirserv.config;

/**
 * The Data node's tab of the server-wide password policy, kept in cn=config.
 */
class ConfigPasswordPolicyPanel extends ConfigEntryPanel {
    ConfigPasswordPolicyPanel() {
        super("passwordpolicypanel", "cn=config",
              new String[] { "passwordChange", "passwordMustChange", "passwordExp",
                             "passwordMaxAge", "passwordMinLength", "passwordInHistory",
                             "passwordStorageScheme" },
              new boolean[] { true, true, true, false, false, false, false });
    }
}
