package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSUtil;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;

/**
 * The replica of a suffix, as its entry (cn=replica under the suffix's mapping tree entry)
 * describes it.
 */
public class Replica {
    /** The role of a master, whose replica accepts updates. */
    public static final int MASTER = 0;
    /** The role of a hub, a read-only replica that keeps a changelog to pass updates on. */
    public static final int HUB = 1;
    /** The role of a dedicated consumer, a read-only replica without changelog. */
    public static final int DEDICATED_CONSUMER = 2;

    /** The nsDS5ReplicaType of an updatable replica and of a read-only one. */
    static final String TYPE_UPDATABLE = "3";
    static final String TYPE_READ_ONLY = "2";
    /** The nsDS5ReplicaId of every read-only replica. */
    static final String READ_ONLY_ID = "65535";

    public String dn;
    public String id;
    /** MASTER, HUB or DEDICATED_CONSUMER. */
    public int role;
    /** The replica also takes updates from suppliers of the legacy protocol. */
    public boolean is4xCompatible;
    /** The master refers updates to others since it was initialized, until told otherwise. */
    public boolean masterReferringAfterInit;
    /** The seconds it keeps referring them; -1 if it does not say. */
    public int delayAfterInit = -1;
    /** The DNs the suppliers bind with. */
    public String[] bindDns = new String[0];
    /** How long the changelog keeps changes, such as 7d; "" for the default. */
    public String purgeDelay = "";

    /**
     * Fills replica from its entry.
     *
     * @exception ReplicaFormatException if the entry holds no valid replica type
     */
    public static void updateReplica(Replica replica, LDAPEntry entry) throws ReplicaFormatException {
        String type = DSUtil.getAttrValue(entry, "nsDS5ReplicaType");
        String flags = DSUtil.getAttrValue(entry, "nsDS5Flags");
        if (type.equals(TYPE_UPDATABLE)) {
            replica.role = MASTER;
        } else if (type.equals(TYPE_READ_ONLY)) {
            replica.role = flags.equals("1") ? HUB : DEDICATED_CONSUMER;
        } else {
            throw new ReplicaFormatException(entry.getDN() + ": nsDS5ReplicaType " + type);
        }
        replica.dn = entry.getDN();
        replica.id = DSUtil.getAttrValue(entry, "nsDS5ReplicaId");
        replica.is4xCompatible =
            DSUtil.getAttrValue(entry, "nsDS5ReplicaLegacyConsumer").equalsIgnoreCase("on");
        replica.masterReferringAfterInit =
            DSUtil.getAttrValue(entry, "ds5ReplicaReferringAfterInit").equalsIgnoreCase("on");
        try {
            replica.delayAfterInit =
                Integer.parseInt(DSUtil.getAttrValue(entry, "ds5ReferralDelayAfterInit"));
        } catch (NumberFormatException e) {
            replica.delayAfterInit = -1;
        }
        LDAPAttribute bindDns = entry.getAttribute("nsDS5ReplicaBindDN");
        replica.bindDns = (bindDns == null) ? new String[0] : bindDns.getStringValueArray();
        replica.purgeDelay = DSUtil.getAttrValue(entry, "nsDS5ReplicaPurgeDelay");
    }
}
