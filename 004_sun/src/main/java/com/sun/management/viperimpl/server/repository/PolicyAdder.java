/*
 * Command-line tool that appends the permissions of a VPolicy implementation to the authorization
 * attribute file. main instantiates the class named by its only argument and skips each permission
 * whose name already begins a line of the file. The remaining permissions become colon-separated
 * rows, which are appended in one write behind a comment header. isDuplicated reads the file once
 * per run into currentFile, and the process exit code reports the outcome through the SUCCESS,
 * INVALID_USAGE, INVALID_POLICY and NOPERMISSION constants.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.VPermission;
import com.sun.management.viper.VPolicy;
import com.sun.management.viperimpl.util.ResourceStringReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class PolicyAdder {

    /**
     * These are process exit codes passed to System.exit; a bad argument count exits with 1, the
     * same value as INVALID_USAGE.
     */
    public static final int SUCCESS = 0;
    public static final int INVALID_USAGE = 1;
    public static final int INVALID_POLICY = 2;
    public static final int NOPERMISSION = 3;

    // under the root directory of the name-service files, the setting directorytable.root (default /)
    private static final String AUTH_ATTR_FILE = new File(
        System.getProperty("directorytable.root", "/"), "etc/security/auth_attr").getPath();
    private static final String AUTH_HELP_DIR = "/usr/lib/help/auths/locale";
    private static final String PROF_ATTR_FILE = "/etc/security/prof_attr";
    private static final String PROF_HELP_DIR = "/usr/lib/help/profiles/locale";

    private static final String RESOURCE_BUNDLE =
        "com.sun.management.viperimpl.server.repository.RepositoryServiceResources";
    /**
     * Holds every line of the attribute file, each trimmed, prefixed with "^" and concatenated; it
     * is null until the first isDuplicated call reads the file.
     */
    private static String currentFile = null;
    private static ResourceStringReader resource = null;


    public static void main(String[] args) {
        resource = new ResourceStringReader(RESOURCE_BUNDLE);
        if (args.length != 1) {
            System.err.println(resource.getString("BadUsage"));
            System.exit(1);
        }
        Class c;
        VPolicy policyInst = null;

        try {
            // The policy class needs a public no-argument constructor and must implement VPolicy;
            // any failure, including the ClassCastException from the cast, exits with
            // INVALID_POLICY.
            c = Class.forName(args[0]);
            policyInst = (VPolicy) c.newInstance();
        } catch (Exception e) {
            System.err.println(resource.getString("BadPolicyClass")+": "+
		e.getLocalizedMessage());
            System.exit(INVALID_POLICY);
        }
        VPermission[] perms = policyInst.getPermissions();
        if (perms == null || perms.length < 0) {
            System.exit(SUCCESS);
        }
        String attr_content = "";
	// Counts the rows added to attr_content; if it stays zero, nothing is written.
	int newcount = 0;
        for (int i=0; i<perms.length; i++) {
            // Permissions with a null or empty name count as duplicates too, so they are skipped
            // with the same message.
            if ( isDuplicated(perms[i]))  {
                System.err.println(resource.getString("SkipPermission", perms[i].getName()));
                continue;
            } else {
                String colon_sep = toAuthAttrRow(perms[i]);
                attr_content += (colon_sep + "\n");
		newcount++;
            }
            System.err.println(resource.getString("VerifyingPermission", perms[i].getName()));
            // A blank help directory is reported as "."; the line goes to stdout only when a help
            // file is named, with the fixed help root, the directory and the file separated by
            // tabs.
            String helpDir = perms[i].getHelpDir();
            if (helpDir == null || helpDir.trim().length() == 0) {
                helpDir = ".";
            }
            String helpFile = perms[i].getHelpFile();
            if (helpFile != null && helpFile.trim().length() > 0) {
                // report the help file location on stdout
                System.out.println(AUTH_HELP_DIR+"\t"+helpDir+"\t"+helpFile);
            }
        }
        // all appended in one write
	if ( newcount >  0 ) {
		try {
		    // The file is opened in append mode, so existing rows are kept, and the header line
		    // and all new rows go out in a single print.
		    FileOutputStream os = new FileOutputStream(AUTH_ATTR_FILE, true);
		    PrintWriter pw = new PrintWriter(os);
		    pw.print("# Automatically added by SMC\n"+attr_content);
		    pw.close();
		    os.close();
		} catch (IOException e) {
		    System.err.println(resource.getString("CannotUpdateAttr")
					+": "+e.getLocalizedMessage());
		    System.exit(NOPERMISSION);
		}
	}
        System.exit(SUCCESS);
    }

    private static boolean isDuplicated(VPermission perm) {
        if (perm == null || perm.getName() == null || perm.getName().length() == 0) {
            return true;
        }
        // The file is read only on the first call and reused for every later permission; a read
        // failure exits with NOPERMISSION.
        if (currentFile == null) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(AUTH_ATTR_FILE));
                currentFile = "";
                String line = null;
                while ((line = reader.readLine()) != null) {
                    currentFile += ("^"+line.trim());
                }
                reader.close();
            } catch (IOException e) {
                System.err.println(resource.getString("CannotReadAttr")
			+" :"+e.getLocalizedMessage());
                System.exit(NOPERMISSION);
            }
        }
        // Because every stored line starts with "^", a match means some trimmed line begins with
        // the permission name; for name a.b the marker is ^a.b.
        String marker = "^"+perm.getName();
        if ( currentFile.indexOf(marker) < 0 ) { // not found
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a row of the form name:::shortDesc::help=file, with empty fields for missing values;
     * for example, name a.b, short description Test and help file T.html give
     * a.b:::Test::help=T.html, and with both missing the row is just a.b:::::.
     */
    private static String toAuthAttrRow(VPermission perm) {
        String ret =
        perm.getName()+":::"+
        (perm.getShortDesc() == null ? "":perm.getShortDesc())+"::"+
        (perm.getHelpFile() == null ? "":"help="+perm.getHelpFile());
        return ret;
    }
}
