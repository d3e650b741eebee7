package com.sun.wbem.utility.log;

import java.util.logging.Logger;

/**
 * Audit records of the user account changes made by the providers. The
 * records belong to the operating system's BSM audit trail; this machine
 * has no BSM auditing, so auditOn tells the callers that auditing is off.
 * A record asked for anyway is written to the log named after this class.
 */
public class BSMAudit {

    private static final Logger log =
        Logger.getLogger("com.sun.wbem.utility.log.BSMAudit");

    /**
     * Tells whether audit records are to be written: never on a machine
     * without BSM auditing.
     */
    public static boolean auditOn() {
        return false;
    }

    public static void auditUserCreate(String uid, String userName,
        String primaryGroup, String secondaryGroups, String shell,
        String inactive, String minDays, String maxDays, String expire,
        String warn, String homePath, String homeServer, String perms,
        int passwordMode, int locked, int status, String euser,
        String machine, int auditId) {
        log.info("user create " + account(uid, userName, primaryGroup,
            secondaryGroups, shell, inactive, minDays, maxDays, expire, warn,
            homePath, homeServer, perms, passwordMode, locked)
            + status(status, euser, machine, auditId));
    }

    public static void auditUserDelete(String userName, String uid, int status,
        String euser, String machine, int auditId) {
        log.info("user delete " + userName + " uid " + uid
            + status(status, euser, machine, auditId));
    }

    public static void auditUserModify(String uid, String userName,
        String primaryGroup, String secondaryGroups, String shell,
        String inactive, String minDays, String maxDays, String expire,
        String warn, String homePath, String homeServer,
        int passwordMode, int locked, int status, String euser,
        String machine, int auditId) {
        log.info("user modify " + account(uid, userName, primaryGroup,
            secondaryGroups, shell, inactive, minDays, maxDays, expire, warn,
            homePath, homeServer, "", passwordMode, locked)
            + status(status, euser, machine, auditId));
    }

    private static String account(String uid, String userName,
        String primaryGroup, String secondaryGroups, String shell,
        String inactive, String minDays, String maxDays, String expire,
        String warn, String homePath, String homeServer, String perms,
        int passwordMode, int locked) {
        return userName + " uid " + uid + " group " + primaryGroup
            + " groups " + secondaryGroups + " shell " + shell + " home "
            + homeServer + ":" + homePath + " perms " + perms
            + " password mode " + passwordMode + " locked " + locked
            + " inactive " + inactive + " min " + minDays + " max " + maxDays
            + " expire " + expire + " warn " + warn;
    }

    private static String status(int status, String euser, String machine,
        int auditId) {
        return " by " + euser + "@" + machine + " audit id " + auditId
            + (status == 0 ? " succeeded" : " failed (" + status + ")");
    }
}
