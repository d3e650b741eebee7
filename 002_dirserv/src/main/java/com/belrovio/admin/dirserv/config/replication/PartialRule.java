/*
 * Holds one partial replication rule: its name and description, a list of sub rules parsed from
 * the rule entry's definition, and the replication agreements that use the rule. updateRule fills
 * a rule from an LDAP entry, and addAgreement keeps at most one agreement per DN by comparing
 * parsed DNs. The getters return the internal lists themselves, so callers that change them change
 * the rule.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import netscape.ldap.LDAPEntry;
import netscape.ldap.util.DN;

public class PartialRule
{
	public void addAgreement(ReplicationAgreement agreement)
	{
        // DNs are compared as parsed DN objects through getAgreementByDN, so spacing differences
        // such as "cn=a,cn=b" and "cn=a, cn=b" count as the same agreement.
        ReplicationAgreement baseAgmt = getAgreementByDN(agreement.dn);

        if (baseAgmt != null)
        {
            _agreements.remove(baseAgmt);
        }

        // The new agreement goes to the end of the list, even when it replaces an existing one.
        _agreements.add(agreement);
	}

	public void removeAgreement(String dn)
	{
        ReplicationAgreement baseAgmt = getAgreementByDN(dn);

        if (baseAgmt != null)
        {
            _agreements.remove(baseAgmt);
        }
	}

	public void clearAgreementList()
	{
		_agreements.clear();
	}

    public List getAgreementList()
	{
		return _agreements;
	}

	/**
     * Add subRule
     */
	public void addSubRule(PartialSubRule subRule)
	{
		_subRules.add(subRule);
	}

	/**
     * Remove subRule
     */
	public void removeSubRule(PartialSubRule subRule)
	{
		_subRules.remove(subRule);
	}

	/**
     * Clear the list of sub rules
     */
	public void clearSubRuleList()
	{
		_subRules.clear();
	}

    public List getSubRuleList()
	{
		return _subRules;
	}

	/**
     * Clone this object
     */
	public PartialRule createClone()
	{
		PartialRule other = new PartialRule();
        other.name = this.name;
        other.description = this.description;
        // The clone gets new lists holding the same sub rule and agreement objects, so adding to
        // or removing from either list does not affect the original.
        other._subRules = new ArrayList(_subRules);
        other._agreements = new ArrayList(_agreements);
        return other;
    }

	public static void updateRule(LDAPEntry entry, PartialRule rule)
	{
        // CN
        rule.name = DSUtil.getAttrValue(entry, "cn");
        rule.description = DSUtil.getAttrValue(entry, "description");

        // Only the sub rules are cleared; the agreements already attached to the rule are kept.
        rule._subRules.clear();

        // Rule definition
        String definition = DSUtil.getAttrValue(entry, RULE_DEFINITION_ATTRIBUTE);

        // tokenize using the OR operator
        StringTokenizer st_or = new StringTokenizer(definition, "||");

        // StringTokenizer treats each '|' as a separate delimiter and skips empty tokens. For
        // example, "(a && b && c) || (any && any && x)" yields the tokens "(a && b && c) " and "
        // (any && any && x)".
        while ( st_or.hasMoreTokens() ) {

            String subrulestring = st_or.nextToken();

            // remove parenthesis at beginning and end of the string
            int begin = subrulestring.indexOf('(');
            int end = subrulestring.lastIndexOf(')');

            // The text is cut between the first '(' and the last ')'. A token without both
            // characters is used as it stands.
            if ( begin >= 0 && end >= 0 ) {
                subrulestring = subrulestring.substring(begin + 1, end);
            }

            // Create an element sub rule object
            PartialSubRule subRule = new PartialSubRule();

            // Parse a subrule from the string, initialize the fields
            int i = 0;
            // Each '&' is a delimiter in the same way, so "a && b && c" gives "a ", " b " and "
            // c". These are trimmed and then assigned by position.
            StringTokenizer st_and = new StringTokenizer( subrulestring, "&&");

            while ( st_and.hasMoreTokens() ) {

                String elementname = st_and.nextToken().trim();
                if (elementname.equalsIgnoreCase("any")) {
                    // Every case variant of the wildcard becomes the same interned literal that
                    // PartialSubRule uses as its default.
                    elementname = "any";
                }

                // Position 0 is the subtree element, 1 the sparse element and 2 the attribute
                // element. Tokens after the third are ignored, and missing positions keep the
                // "any" default.
                switch(i) {
                case 0: subRule.subtreeElementName = elementname; break;
                case 1: subRule.sparseElementName = elementname; break;
                case 2: subRule.attributeElementName = elementname; break;
                }

                i++;
            }
            // Add SubRule in the list
            rule._subRules.add( subRule );
        }
    }

    private ReplicationAgreement getAgreementByDN(String dn)
    {
        ReplicationAgreement baseAgmt = null;
        DN dn2 = new DN(dn);
        ListIterator li = _agreements.listIterator();

        // The loop stops at the first agreement whose parsed DN equals dn, so null is returned
        // when none match.
        while ( li.hasNext() && baseAgmt == null ) {

            ReplicationAgreement fitagreement = (ReplicationAgreement) li.next();
            DN dn1 = new DN(fitagreement.dn);

            if ( dn1.equals(dn2) ) {
                baseAgmt = fitagreement;
            }
        }

        return baseAgmt;
    }

    public String name;
    public String description;

    private List _subRules = new ArrayList();
    private List _agreements = new ArrayList();

    // Rule definition
    private final static String RULE_DEFINITION_ATTRIBUTE = "dsFilterSPConfigDefinition";
}
