package com.sun.management.viperimpl.server;

import java.util.ListResourceBundle;

/**
 * Localizable strings for messages, exceptions, etc.
 *
 */
public class ViperWbemServerResources extends ListResourceBundle {
    /**
     * Return appropriate strings for this implementation.
     *
     */
    public Object[][] getContents() {
	return contents;
    }

    static final Object[][] contents = {
	{"locale_file_version",	"1.0"},
	{"no_cimom",	"Unable to start CIMOM ({0}); some CIM-based services may not be available."},
    };
}
