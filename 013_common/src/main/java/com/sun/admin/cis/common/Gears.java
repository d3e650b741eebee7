package com.sun.admin.cis.common;

/**
 * Gets the machinery of the admin tools going: loads and initializes the
 * classes of the common dialogs and widgets, so that the first dialog a
 * tool opens does not wait for them. A tool creates it on a thread of its
 * own while it starts.
 */
public class Gears {

    private static final String[] CLASSES = {
	"com.sun.admin.cis.common.ResourceStrings",
	"com.sun.admin.cis.common.ActionString",
	"com.sun.admin.cis.common.Constants",
	"com.sun.admin.cis.common.Constraints",
	"com.sun.admin.cis.common.FlowArea",
	"com.sun.admin.cis.common.ErrorDialog",
	"com.sun.admin.cis.common.WarningDialog",
	"com.sun.admin.cis.common.ProgressPanel",
	"com.sun.admin.cis.common.AdminDialog",
	"com.sun.admin.cis.common.GenInfoPanel",
	"com.sun.admin.cis.common.ContextHelpListener",
	"com.sun.admin.cis.common.ISOLatinField",
	"com.sun.admin.cis.common.ListFetch",
	"com.sun.admin.cis.common.ListProperties",
	"com.sun.admin.cis.common.FilterItem",
    };

    public Gears() {
	ClassLoader cl = Gears.class.getClassLoader();
	for (int i = 0; i < CLASSES.length; i++) {
	    try {
		Class.forName(CLASSES[i], true, cl);
	    } catch (Throwable t) {
		AdminCommonTools.CMN_Trace3("Gears: " + CLASSES[i] + ": " + t);
	    }
	}
	// the shared strings
	ResourceStrings.getString("ok");
    }
}
