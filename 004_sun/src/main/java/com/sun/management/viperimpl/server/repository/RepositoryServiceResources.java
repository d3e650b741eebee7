/*
 * Supplies the repository's user-visible text as key and value pairs through ListResourceBundle.
 * PolicyAdder reads it through ResourceStringReader, and RepositoryService reads it through
 * ResourceBundle and its log calls.
 */
package com.sun.management.viperimpl.server.repository;

import java.util.ListResourceBundle;

/**
 * Resource strings for repository service.
 */
public class RepositoryServiceResources extends ListResourceBundle  {
    /**
     * Values with {0} or {1} are MessageFormat patterns that RepositoryService.getMessage fills
     * in; for example, LibNotAttached with L and B gives: Error: library "L" was not attached to
     * bean B.
     */
    static final Object[][] contents = {

        // LOCALIZE THIS
        // format version of this file
	{"locale_file_version", "1.0"},
	{"BadUsage", "Invalid usage of registration command. No action is taken."},
	{"BadPolicyClass", "Invalid policy class. No policy will be added."},
	{"VerifyingPermission", "Verifying permission {0}"},
	{"SkipPermission", "Permission {0} already exists. Skip."},
	{"CannotUpdateAttr", "Cannot update security datastore"},
	{"CannotReadAttr", "Cannot read security datastore"},
        
          {"BeanNotFound",  "Error: Unable to find bean \"{0}\""},
          {"LibNotAttached", "Error: library \"{0}\" was not attached to bean {1}"},
          {"InfoReadError", "Error: Failed to read information descriptor {0}."},
          {"UnknownInfoDescriptor", "Error: unrecognized info descriptor {0}. Only tool/service/lib/xclient-provider descriptors are supported."},
          {"CompileFailed", "Error: compilation unaccomplished. No registry entry is added."},
          {"LMS_RepositoryName", "Solaris Management Console Repository"},
          {"LMS_ServiceFailed", "Service loading failed."},
          {"LMD_ServiceFailed", "Service {0} cannot be loaded: {1}"},

        // STOP: DO NOT LOCALIZE THIS LINE
        {"_end_", "_end_"}
    };

    /**
     * Returns the shared array itself, from which ListResourceBundle reads the pairs.
     */
    public Object [][] getContents() {
        return contents;
    }
}
