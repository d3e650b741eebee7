package com.sun.admin.cis.common;

/**
 * Describes the admin common library: the name of the resource bundle that
 * holds the strings shared by all admin tools (filter operators, syntax
 * check messages, common dialog labels).
 */
public class VCommonInfo {

    /**
     * Base name of the common resource bundle.
     */
    public static final String resourceClass =
	"com.sun.admin.cis.common.resources.VCommonResources";
}
