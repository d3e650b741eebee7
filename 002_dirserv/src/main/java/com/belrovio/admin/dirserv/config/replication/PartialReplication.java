/*
 * Caches the server's partial replication configuration: the element entries and the rule (set)
 * entries under the filtering service configuration, with each rule holding the replication
 * agreements that name it. reload rebuilds both tables from an LDAP connection, and the getters
 * serve the cached objects from then on. The notify methods put or remove single entries so the
 * cache can follow changes without a full reload. Both tables are keyed by the lowercased name, so
 * every lookup and update ignores case. A null name passed to any of them fails in toLowerCase
 * with a NullPointerException.
 */
package com.belrovio.admin.dirserv.config.replication;

import java.util.Enumeration;
import java.util.Hashtable;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

public class PartialReplication
{

    public PartialReplication()
    {
        // -- Initialize attributes --
        _htRules = new Hashtable();
    }
    
    /**
    *    Re-Load all the rule entries and the element entries from the server .
    * 
    */
    public synchronized void reload(LDAPConnection ldapc) throws LDAPException
    {
        // Clear old values
        _htElements.clear();
        // Both tables are emptied before any search runs, so an LDAPException part-way through
        // leaves a partial cache rather than the previous one.
        _htRules.clear();
			
			
			// Read all the elements
			LDAPSearchResults res =
                 ldapc.search(CONFIG_ELEMENTS, LDAPConnection.SCOPE_ONE, "(objectclass=*)", null, false);
        // The one-level search returns only the direct children of the elements container. If two
        // entries share a lowercased name, the later one replaces the earlier in the table.
        while ( res.hasMoreElements() ) {
            /* Create element container from the ldap entry */
            PartialElement elect = PartialElement.createElement( res.next());
					
				/* Store the element container in a hash table. */
				_htElements.put( elect.name.toLowerCase(), elect );
			}
			
			// Read all rules
			res =
                 ldapc.search(CONFIG_SETS, LDAPConnection.SCOPE_ONE, "(objectclass=" + RULE_OBJECTCLASS + ")", null, false);
			// Each entry here becomes a PartialRule, and updateRule parses its definition into sub
			// rules before the agreements are attached.
			while ( res.hasMoreElements() ) {
            LDAPEntry entry = res.next();

            /* If RULE_OBJECTCLASS changes you need to make a more complex objectclass test here */
					  /* Parse the rule entry to create a rule container */
				PartialRule rule = new PartialRule();
				PartialRule.updateRule(entry, rule);

            // Get agreements of this partial rule 
            LDAPSearchResults agreements  = ldapc.search("cn=mapping tree, cn=config", LDAPConnection.SCOPE_SUB,
              "(&(objectclass=nsDS5ReplicationAgreement)(" + AGREEMENT_PART_REPL_CONFIGURATION_ATTRIBUTE + "=" + rule.name + "))", null, false);
            // One subtree search per rule under the mapping tree finds the agreements whose
            // partial configuration attribute equals this rule's name. addAgreement replaces any
            // earlier agreement with an equal DN, so duplicates collapse to one.
            while ( agreements.hasMoreElements() ) {
                LDAPEntry agreemententry = agreements.next();

                // create a replication agreement container from the entry
                ReplicationAgreement agreement = new ReplicationAgreement();
                ReplicationAgreement.updateAgreement(agreemententry, agreement);

                // Add the replication agreement to partial rule.
                rule.addAgreement(agreement);
            }
					/* Store the rule in a hash table. */

				_htRules.put( rule.name.toLowerCase(), rule );
			}		
    }

    /**
     * Return an enumeration of all rules.
     */
    public Enumeration getRules()
    {
        return _htRules.elements();
    }
    
    /**
     * Return partial rule from its name
     */
    public PartialRule getRule(String cn)
    {
        // Lowercasing matches the key form that reload and the notify methods store, so "Rule1"
        // and "rule1" find the same rule.
        cn = cn.toLowerCase();
        return (PartialRule) _htRules.get(cn);
    }

    /**
     * Return an enumeration of all elements.
     */
    public Enumeration getElements()
    {
        return _htElements.elements();
    }
    
    /**
     * Return element from its name
     */
    public PartialElement getElement(String cn)
    {
        cn = cn.toLowerCase();
        return (PartialElement) _htElements.get(cn);
    }

	public void notifyRuleAdded(PartialRule wRule)
	{
        // put replaces any rule already stored under the same lowercased name, which is why added
        // and modified rules are handled the same way.
        _htRules.put( wRule.name.toLowerCase(), wRule );
	}

	public void notifyRuleModified(PartialRule wRule)
	{
        _htRules.put( wRule.name.toLowerCase(), wRule );
	}

	public void notifyRuleDeleted(String cn)
	{
		cn = cn.toLowerCase();
		_htRules.remove(cn);
	}

	public void notifyElementAdded(PartialElement wElement)
	{
        // The element table follows the same lowercased-key rule as the rule table, so a later
        // element with the same name overwrites the cached one.
        _htElements.put( wElement.name.toLowerCase(), wElement );
	}

	public void notifyElementModified(PartialElement wElement)
	{
        _htElements.put( wElement.name.toLowerCase(), wElement );
	}

	public void notifyElementDeleted(String cn)
	{
		cn = cn.toLowerCase();
		_htElements.remove(cn);
	}

    /**
     * Hashtable of all partial rules.
     * key = (rule  CN) (String)
     * data = (PartialRule)
     */
    private Hashtable _htRules;

     /**
     * Hashtable of all partial elements.
     * key = (element name) (String)
     * data = (PartialElement)
     */
    private Hashtable _htElements = new Hashtable();

    private final static String CONFIG_ELEMENTS =
        "cn=elements, cn=filtering service, cn=features, cn=config";

    private final static String CONFIG_SETS =
        "cn=sets, cn=filtering service, cn=features, cn=config";

    private final static String AGREEMENT_PART_REPL_CONFIGURATION_ATTRIBUTE = "ds5PartialReplConfiguration";

    private final static String RULE_OBJECTCLASS = "dsFilterSPConfigSet";
}
