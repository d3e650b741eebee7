package com.sun.admin.hostmgr.server;

import java.util.ListResourceBundle;

public class HostMgrImplResources extends ListResourceBundle {

	/**
	 * @return The contents of the ResourceBundle.
	 */
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		// LOCALIZE THIS
		{"locale_file_version",	"1.0"},
		// END OF MATERIAL TO LOCALIZE

		{"DESCRIPTION",		"Manage Hosts and Networks" },
		{"BEANNAME",		"Solaris Computers/Networks" },
		{"VERSION",			"Version 4.0" },
		{"VENDOR",			"Example Vendor Corp"},

		{"_end_",			"_end_"
		}
	};
}
