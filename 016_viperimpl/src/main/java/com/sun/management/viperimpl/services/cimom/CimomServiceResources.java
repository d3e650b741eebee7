package com.sun.management.viperimpl.services.cimom;

import java.util.ListResourceBundle;

/**
 * Localizable strings for messages, exceptions, etc.
 *
 */
public class CimomServiceResources extends ListResourceBundle {
    /**
     * Return appropriate strings for this implementation.
     */
    public Object[][] getContents() {
	return contents;
    }

    static final Object[][] contents = {
	{"locale_file_version",	"1.0"},

	{"DESCRIPTION",	"CIMOM Service (Solaris Management Console)"},
	{"BEANNAME",	"CIMOM Service"},
	{"VERSION",	"Version 1.0"},
	{"VENDOR",	"Solaris Management Console Group, SMI"},

	{"_end_",		"_end_"}
    };
}
