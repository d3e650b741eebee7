/*
 * Reads replicas, agreements, partial replication rules and their elements from hand-built LDAP
 * entries, without any server. The entry helper builds those entries in memory, and each test
 * passes one to a static reader and checks the fields it sets, including defaults for absent
 * attributes and failures for entries that cannot be read. One test also writes an agreement back
 * to an entry and reads it again to compare, and another checks the table model built from an
 * attribute element.
 */
package com.belrovio.admin.dirserv.config.replication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPEntry;

import org.junit.Test;

/** How replicas, agreements, partial replication rules and elements are read from their entries. */
public class ReplicationEntriesTest {
    /** An entry of attribute names and values, a name given once per value. */
    private static LDAPEntry entry(String dn, String... pairs) {
        // A LinkedHashMap keeps names in their first-seen order and values in the order given,
        // which the multi-valued attribute checks rely on.
        Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
        for (int i = 0; i < pairs.length; i += 2) {
            // Values are taken in name and value pairs, so an odd number of strings ends in an
            // ArrayIndexOutOfBoundsException.
            values.computeIfAbsent(pairs[i], k -> new ArrayList<String>()).add(pairs[i + 1]);
        }
        LDAPAttributeSet attrs = new LDAPAttributeSet();
        for (Map.Entry<String, List<String>> e : values.entrySet()) {
            attrs.add(new LDAPAttribute(e.getKey(), e.getValue().toArray(new String[0])));
        }
        return new LDAPEntry(dn, attrs);
    }

    @Test
    public void replicaRoleComesFromItsTypeAndFlags() throws Exception {
        Replica r = new Replica();
        // Type 2 with flags 1 reads as a hub, while type 2 with flags 0 reads as a dedicated
        // consumer.
        Replica.updateReplica(r, entry("cn=replica", "nsDS5ReplicaType", "2", "nsDS5Flags", "1"));
        assertEquals(Replica.HUB, r.role);
        Replica.updateReplica(r, entry("cn=replica", "nsDS5ReplicaType", "2", "nsDS5Flags", "0",
                                       "nsDS5ReplicaLegacyConsumer", "ON"));
        assertEquals(Replica.DEDICATED_CONSUMER, r.role);
        assertTrue(r.is4xCompatible);
        // A legacy consumer value of "ON" sets 4.x compatibility, and an absent delay reads as -1.
        assertEquals(-1, r.delayAfterInit);
        try {
            // An entry without a type throws ReplicaFormatException and leaves the role read
            // earlier in place.
            Replica.updateReplica(r, entry("cn=replica", "nsDS5Flags", "1"));
            fail("a replica without type");
        } catch (ReplicaFormatException e) {
            assertEquals(Replica.DEDICATED_CONSUMER, r.role);
        }
    }

    @Test
    public void agreementIsReadAndWrittenBackTheSame() {
        // An SSL transport with a certificate bind reads as authentication 1, and an absent
        // schedule and window size read as "*" and 10.
        LDAPEntry e = entry("cn=h:636,cn=replica,cn=x", "nsDS5ReplicaHost", "h", "nsDS5ReplicaPort", "636",
                            "nsDS5ReplicaTransportInfo", "SSL", "nsDS5ReplicaBindMethod", "SSLCLIENTAUTH",
                            "ds5AgreementEnable", "off", "ds5PartialReplConfiguration", "set1",
                            "nsds5replicaLastInitEnd", "0",
                            "nsds5replicaLastUpdateStatus", "1 Can't acquire busy replica");
        ReplicationAgreement a = new ReplicationAgreement();
        ReplicationAgreement.updateAgreement(e, a);
        assertEquals(1, a.authentication);
        assertTrue(a.isSSL);
        assertFalse(a.isEnabled);
        assertEquals("*", a.schedule);
        assertEquals(10, a.windowSize);
        // the panel tells "no time" by identity
        assertSame("NO_TIME_AVAILABLE", a.lastInitStart);
        assertSame("NO_TIME_AVAILABLE", a.lastInitEnd);
        // The numeric code and the space at the start of the update status are dropped from the
        // shown message.
        assertEquals("Can't acquire busy replica", ReplicationAgreement.convertStatusMessage(a.lastUpdateMessage));

        // The written entry is named by host and port, and a certificate bind writes no bind DN at
        // all.
        LDAPEntry written = ReplicationAgreement.getEntryForAgreement(a);
        assertEquals("h:636", written.getAttribute("cn").getStringValueArray()[0]);
        assertNull("a certificate bind has no DN", written.getAttribute("nsDS5ReplicaBindDN"));
        ReplicationAgreement b = new ReplicationAgreement();
        // Reading the written entry back gives the same port, authentication, state and partial
        // replication setting.
        ReplicationAgreement.updateAgreement(written, b);
        assertEquals(a.port, b.port);
        assertEquals(a.authentication, b.authentication);
        assertEquals(a.isEnabled, b.isEnabled);
        assertEquals(a.partialReplication, b.partialReplication);

        // A TLS transport reads as authentication 2, which is StartTLS.
        ReplicationAgreement.updateAgreement(entry("cn=a", "nsDS5ReplicaTransportInfo", "TLS"), b);
        assertEquals("StartTLS", 2, b.authentication);
    }

    @Test
    public void ruleDefinitionIsSplitIntoSubRules() {
        PartialRule rule = new PartialRule();
        // The definition is split on "||" into one sub rule per parenthesised group, the second
        // name in each group being the sparse element and the third the attribute element.
        PartialRule.updateRule(entry("cn=r1", "cn", "r1",
                                     "dsFilterSPConfigDefinition", "(t1 && s1 && a1) || (ANY && any && a2)"), rule);
        assertEquals(2, rule.getSubRuleList().size());
        PartialSubRule second = (PartialSubRule) rule.getSubRuleList().get(1);
        // The subtree part comes back as the very "any" string, even though the first group member
        // is written "ANY".
        assertSame("any", second.subtreeElementName);
        assertEquals("a2", second.attributeElementName);
        assertEquals("s1", ((PartialSubRule) rule.getSubRuleList().get(0)).sparseElementName);
    }

    @Test
    public void ruleKeepsOneAgreementPerDn() {
        PartialRule rule = new PartialRule();
        ReplicationAgreement a = new ReplicationAgreement();
        a.dn = "cn=h:389,cn=replica,cn=x";
        ReplicationAgreement b = new ReplicationAgreement();
        // This DN differs from the first only in case and in the spaces after its commas, and the
        // rule treats the two as one: the later agreement replaces the earlier, and removing by
        // the first DN empties the list.
        b.dn = "CN=h:389, cn=replica, cn=x";
        rule.addAgreement(a);
        rule.addAgreement(b);
        assertEquals(Arrays.asList(b), rule.getAgreementList());
        rule.removeAgreement(a.dn);
        assertTrue(rule.getAgreementList().isEmpty());
    }

    @Test
    public void elementTypeComesFromItsObjectClass() {
        // The fraction element object class yields an AttributeElement, "fractional_exclude" sets
        // exclude, attributes keep their order, and an absent description reads as an empty
        // string.
        AttributeElement ae = (AttributeElement) PartialElement.createElement(
            entry("cn=e1", "objectclass", "top", "objectclass", "dsFilterSPFractionElement", "cn", "e1",
                  "dsFilterSPType", "fractional_exclude", "dsFilterSPFractionAttr", "mail",
                  "dsFilterSPFractionAttr", "cn"));
        assertTrue(ae.exclude);
        assertArrayEquals(new String[] { "mail", "cn" }, ae.attributes);
        assertEquals("", ae.description);
        // A subtree element of type "subtree_include" is not an exclusion.
        SubtreeElement se = (SubtreeElement) PartialElement.createElement(
            entry("cn=e2", "objectclass", "dsFilterSPSubtreeElement", "dsFilterSPSubTree", "ou=x",
                  "dsFilterSPType", "subtree_include"));
        assertFalse(se.exclude);
        try {
            // An entry with neither element object class is rejected with
            // IllegalArgumentException.
            PartialElement.createElement(entry("cn=e3", "objectclass", "top"));
            fail("no element class");
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void attributeTableStartsFromTheElement() {
        AttributeElement exclude = new AttributeElement();
        exclude.exclude = true;
        exclude.attributes = new String[] { "Mail" };
        String[] headers = { "a", "b" };
        // Column 1 tells whether an attribute is replicated. With an exclusion of "Mail", cn is
        // TRUE and mail FALSE, so names match regardless of case. With an inclusion the values
        // flip, and with no element at all cn reads TRUE.
        CustomTableModel m = new CustomTableModel(Arrays.asList("cn", "mail"), headers, exclude);
        assertEquals(Boolean.TRUE, m.getValueAt(0, 1));
        assertEquals(Boolean.FALSE, m.getValueAt(1, 1));
        AttributeElement include = exclude.createClone();
        include.exclude = false;
        m = new CustomTableModel(Arrays.asList("cn", "mail"), headers, include);
        assertEquals(Boolean.FALSE, m.getValueAt(0, 1));
        assertEquals(Boolean.TRUE, m.getValueAt(1, 1));
        m = new CustomTableModel(Arrays.asList("cn", "mail"), headers, null);
        assertEquals(Boolean.TRUE, m.getValueAt(0, 1));
    }
}
