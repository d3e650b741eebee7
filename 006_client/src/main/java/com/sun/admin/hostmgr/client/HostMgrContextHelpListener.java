/*
 * A context-help focus listener for Host Manager fields that turns a topic such as
 * "dlg_newhost_name" into the file "hm_ctx_dlg_newhost_name.html" in the "html" directory. The
 * tool's class is passed along with that path.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;

import java.util.Vector;

/**
 * The HostMgrContextHelpListener class subclasses the
 * ContextHelpListener class.
 * This subclass specifies a default help file directory (html) and
 * builds the help file name from the given help topic.
 */
public class HostMgrContextHelpListener extends ContextHelpListener {

    public HostMgrContextHelpListener(
	VHostMgr toolObj, GenInfoPanel panel, String helpTopic) {

	super(toolObj.getClass(), panel, "html", "hm_ctx_" + helpTopic + ".html");
    }

    /**
     * This variant also passes a shared cache Vector; HostGenPropsPanel gives the same Vector to
     * every listener it creates.
     */
    public HostMgrContextHelpListener(VHostMgr toolObj, Vector cache,
				      GenInfoPanel panel, String helpTopic) {

	super(cache, toolObj.getClass(), panel, "html",
	    "hm_ctx_" + helpTopic + ".html");
    }
}
