package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSFramework;

/**
 * Panel w/ tabs for password policy, account lockout, chaining & replication
 */
public class ConfigDataTabbedPanel extends ConfigTabbedBasePanel
{

    /**
     * Construct data configuration tabbed panel
     *
     * @param framework Framework object containing all configuration data
	 * 		 for the server
     */
    public ConfigDataTabbedPanel(DSFramework framework)
    {
        super(framework);
		addTab(new ConfigPasswordPolicyPanel() );
        addTab(new ConfigAccountLockoutPanel() );
        addTab(new ConfigGlobalChainingPanel() );
        addTab(new ConfigGlobalReplicationPanel() );
        _tabbedPane.setSelectedIndex(0);
    }
}
