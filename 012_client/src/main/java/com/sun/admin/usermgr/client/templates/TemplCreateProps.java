package com.sun.admin.usermgr.client.templates;

import com.sun.admin.usermgr.client.UMgrPropsPanel;

/**
 * Base of a template property panel whose context help (its focus
 * listener, a UMgrContextHelpListener) a HelpLoaderThread loads.
 */
abstract class TemplCreateProps extends UMgrPropsPanel {
}
