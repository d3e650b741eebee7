/*
 * Holds one replication agreement as plain public fields and converts it to and from its directory
 * entry. updateAgreement fills an existing object from an entry that was read, and
 * getEntryForAgreement builds a new entry from the fields. Missing or unreadable values fall back
 * to the same defaults the fields start with. convertStatusMessage strips the numeric code from
 * the status texts stored in lastInitMessage and lastUpdateMessage. clone gives a copy the caller
 * can edit without touching the original.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;

/**
 * A replication agreement (an nsDS5ReplicationAgreement entry under a replica): the remote
 * replica it updates, how it binds there, when, with what partial replication rule, and what
 * the server reports of it.
 */
public class ReplicationAgreement implements Cloneable {
    /** Given to lastInitStart and lastInitEnd when the server reports no time. */
    public static final String NO_TIME_AVAILABLE = "NO_TIME_AVAILABLE";

    /**
     * The agreement entry's full DN; getEntryForAgreement takes the cn value from its first RDN.
     */
    public String dn;
    public String replicaRoot = "";
    public String host = "";
    /**
     * Read through getInt with default 0, so a missing or non-numeric port reads as 0.
     */
    public int port;
    /**
     * Kept apart from authentication: a certificate bind may run over SSL, so isSSL and
     * authentication 1 can both hold.
     */
    public boolean isSSL;
    /** 0: simple bind, 1: certificate (SSL client authentication), 2: simple bind over StartTLS. */
    public int authentication;
    public String authenticationDn = "";
    public String authenticationPwd = "";
    public String description = "";
    /** "*" for always; otherwise HHMM-HHMM and the days (0-6), such as "0805-1730 135". */
    public String schedule = "*";
    /**
     * 10 and 1 are also the defaults updateAgreement falls back to when the entry lacks these
     * sizes.
     */
    public int windowSize = 10;
    public int groupSize = 1;
    /** The name of the partial replication rule; "" for none. */
    public String partialReplication = "";
    public boolean isEnabled = true;
    public boolean isSuspended;
    /**
     * True only while the entry's refresh attribute reads "start" (any case).
     */
    public boolean isInitializing;
    public String lastInitStart = NO_TIME_AVAILABLE;
    public String lastInitEnd = NO_TIME_AVAILABLE;
    /**
     * Stored as read, code included; convertStatusMessage drops the leading code.
     */
    public String lastInitMessage = "";
    public String lastUpdateMessage = "";

    /** A status such as "0 Replica acquired successfully": its code and its text. */
    private static final Pattern STATUS = Pattern.compile("^\\s*-?\\d+\\s+(.*)$");

    /**
     * Fills agreement from its entry.
     */
    public static void updateAgreement(LDAPEntry entry, ReplicationAgreement agreement) {
        agreement.dn = entry.getDN();
        agreement.replicaRoot = DSUtil.getAttrValue(entry, "nsDS5ReplicaRoot");
        agreement.host = DSUtil.getAttrValue(entry, "nsDS5ReplicaHost");
        // getInt falls back to its default on any NumberFormatException, which covers null, empty
        // and non-numeric text.
        agreement.port = getInt(entry, "nsDS5ReplicaPort", 0);
        String transport = DSUtil.getAttrValue(entry, "nsDS5ReplicaTransportInfo");
        agreement.isSSL = transport.equalsIgnoreCase("SSL");
        // A certificate bind gives 1 whatever the transport is. Otherwise a transport of "TLS"
        // gives 2 and anything else gives 0. For example, transport "SSL" with a SIMPLE bind gives
        // isSSL true and authentication 0.
        if (DSUtil.getAttrValue(entry, "nsDS5ReplicaBindMethod").equalsIgnoreCase("SSLCLIENTAUTH")) {
            agreement.authentication = 1;
        } else {
            agreement.authentication = transport.equalsIgnoreCase("TLS") ? 2 : 0;
        }
        agreement.authenticationDn = DSUtil.getAttrValue(entry, "nsDS5ReplicaBindDN");
        agreement.authenticationPwd = DSUtil.getAttrValue(entry, "nsDS5ReplicaCredentials");
        agreement.description = DSUtil.getAttrValue(entry, "description");
        String schedule = DSUtil.getAttrValue(entry, "nsDS5ReplicaUpdateSchedule");
        // An empty schedule is read as "*" so the field never holds "", which getEntryForAgreement
        // writes back unchanged.
        agreement.schedule = schedule.equals("") ? "*" : schedule;
        agreement.windowSize = getInt(entry, "ds5ReplicaTransportWindowSize", 10);
        agreement.groupSize = getInt(entry, "ds5ReplicaTransportGroupSize", 1);
        agreement.partialReplication = DSUtil.getAttrValue(entry, "ds5PartialReplConfiguration");
        // Only "off" disables the agreement, so a missing or unknown value leaves it enabled.
        agreement.isEnabled = !DSUtil.getAttrValue(entry, "ds5AgreementEnable").equalsIgnoreCase("off");
        agreement.isInitializing =
            DSUtil.getAttrValue(entry, "nsds5BeginReplicaRefresh").equalsIgnoreCase("start");
        agreement.lastInitStart = getTime(entry, "nsds5replicaLastInitStart");
        agreement.lastInitEnd = getTime(entry, "nsds5replicaLastInitEnd");
        agreement.lastInitMessage = DSUtil.getAttrValue(entry, "nsds5replicaLastInitStatus");
        agreement.lastUpdateMessage = DSUtil.getAttrValue(entry, "nsds5replicaLastUpdateStatus");
    }

    private static int getInt(LDAPEntry entry, String attribute, int defaultValue) {
        try {
            return Integer.parseInt(DSUtil.getAttrValue(entry, attribute));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The time the attribute holds; NO_TIME_AVAILABLE if none (or "0"). */
    private static String getTime(LDAPEntry entry, String attribute) {
        String time = DSUtil.getAttrValue(entry, attribute);
        // "0" is treated like an empty value, so both show as NO_TIME_AVAILABLE instead of a zero
        // time.
        return (time.equals("") || time.equals("0")) ? NO_TIME_AVAILABLE : time;
    }

    /**
     * The entry that describes agreement, to add to the server.
     */
    public static LDAPEntry getEntryForAgreement(ReplicationAgreement agreement) {
        LDAPAttributeSet attrs = new LDAPAttributeSet();
        attrs.add(new LDAPAttribute("objectclass",
                                    new String[] { "top", "nsDS5ReplicationAgreement" }));
        // explodeDN with true returns values without types, so "cn=toB,cn=replica" gives cn "toB".
        attrs.add(new LDAPAttribute("cn", LDAPDN.explodeDN(agreement.dn, true)[0]));
        attrs.add(new LDAPAttribute("nsDS5ReplicaRoot", agreement.replicaRoot));
        attrs.add(new LDAPAttribute("nsDS5ReplicaHost", agreement.host));
        attrs.add(new LDAPAttribute("nsDS5ReplicaPort", String.valueOf(agreement.port)));
        // isSSL takes precedence over authentication 2. With neither, no transport attribute is
        // written, and updateAgreement then reads the agreement as neither SSL nor TLS.
        if (agreement.isSSL) {
            attrs.add(new LDAPAttribute("nsDS5ReplicaTransportInfo", "SSL"));
        } else if (agreement.authentication == 2) {
            attrs.add(new LDAPAttribute("nsDS5ReplicaTransportInfo", "TLS"));
        }
        // Only the simple binds (authentication 0 and 2) carry a bind DN and password; a
        // certificate bind writes neither.
        if (agreement.authentication == 1) {
            attrs.add(new LDAPAttribute("nsDS5ReplicaBindMethod", "SSLCLIENTAUTH"));
        } else {
            attrs.add(new LDAPAttribute("nsDS5ReplicaBindMethod", "SIMPLE"));
            attrs.add(new LDAPAttribute("nsDS5ReplicaBindDN", agreement.authenticationDn));
            attrs.add(new LDAPAttribute("nsDS5ReplicaCredentials", agreement.authenticationPwd));
        }
        // Empty description and partial-replication values are left out instead of being written
        // as empty attributes.
        if (!agreement.description.equals("")) {
            attrs.add(new LDAPAttribute("description", agreement.description));
        }
        attrs.add(new LDAPAttribute("nsDS5ReplicaUpdateSchedule", agreement.schedule));
        attrs.add(new LDAPAttribute("ds5ReplicaTransportWindowSize",
                                    String.valueOf(agreement.windowSize)));
        attrs.add(new LDAPAttribute("ds5ReplicaTransportGroupSize",
                                    String.valueOf(agreement.groupSize)));
        if (!agreement.partialReplication.equals("")) {
            attrs.add(new LDAPAttribute("ds5PartialReplConfiguration", agreement.partialReplication));
        }
        attrs.add(new LDAPAttribute("ds5AgreementEnable", agreement.isEnabled ? "on" : "off"));
        return new LDAPEntry(agreement.dn, attrs);
    }

    /**
     * The text of a status the server reports, without its leading code.
     */
    public static String convertStatusMessage(String message) {
        Matcher m = STATUS.matcher(message);
        // The pattern must match the whole string: optional minus, digits, whitespace, then the
        // text. "-1 Busy" gives "Busy"; text without a leading code, or spanning lines, is
        // returned unchanged.
        return m.matches() ? m.group(1) : message;
    }

    public Object clone() {
        try {
            // The copy is shallow, which is enough here because every field is a primitive or an
            // immutable String.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
