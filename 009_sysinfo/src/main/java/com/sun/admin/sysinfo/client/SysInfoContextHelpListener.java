/*
 * Adapts ContextHelpListener to this tool by passing the application's class, the string "html"
 * and the entry name with ".html" appended. For example, "sysinfo_datetime_time" becomes
 * "sysinfo_datetime_time.html". The second constructor also passes a shared help cache.
 */
package com.sun.admin.sysinfo.client;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;

import java.util.Vector;

public class SysInfoContextHelpListener extends ContextHelpListener {

    public SysInfoContextHelpListener(VSysInfo theApp, GenInfoPanel infoPanel,
                                String userEntry)
    {
        super(theApp.getClass(), infoPanel, "html", userEntry + ".html");
    }

    public SysInfoContextHelpListener(VSysInfo theApp, Vector helpCache,
                                GenInfoPanel infoPanel, String userEntry)
    {
        super(helpCache, theApp.getClass(), infoPanel,
              "html", userEntry + ".html");
    }
}
