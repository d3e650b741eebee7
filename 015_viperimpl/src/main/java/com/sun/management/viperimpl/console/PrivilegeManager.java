package com.sun.management.viperimpl.console;

import java.io.FileDescriptor;
import java.security.CodeSource;

/**
 * Decides on a privilege that the security policy denied to a piece of
 * code: the console's security manager hands each failed file, exec and
 * link check to it, with the code source that made the call. An
 * implementation returns to grant the privilege and throws a
 * SecurityException to deny it.
 *
 * @see CSecurityManager
 */

public interface PrivilegeManager {

    public void checkReadPrivilege(FileDescriptor descriptor, CodeSource codesource);

    public void checkReadPrivilege(String fileSpec, CodeSource codesource);

    public void checkReadPrivilege(String fileSpec, Object context, CodeSource codesource);

    public void checkWritePrivilege(FileDescriptor descriptor, CodeSource codesource);

    public void checkWritePrivilege(String fileSpec, CodeSource codesource);

    public void checkDeletePrivilege(String fileSpec, CodeSource codesource);

    public void checkExecPrivilege(String prog, CodeSource codesource);

    public void checkLinkPrivilege(String lib, CodeSource codesource);
}
