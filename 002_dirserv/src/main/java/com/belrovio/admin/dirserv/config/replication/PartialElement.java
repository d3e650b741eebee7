/*
 * Defines the shared name and description of filtering elements, and a factory that turns a
 * directory entry into the right element subclass. The factory scans the entry's objectclass
 * values for one of three element classes and reads the subclass-specific attributes. It then
 * copies cn and description into the common fields. Any entry that matches none of the three is
 * rejected with an exception.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSUtil;

import java.util.Enumeration;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;

/**
 * PartialElement is the main class to define the notion of the component ATTRIBUTE_ELEMENT
 * SPARSE_ELEMENT and SUBTREE_ELEMENT
 */
abstract class PartialElement
{
  /**
   * Any constant
   */
  public static final String ANY = "any";
  /**
   * Element's name
   */
  public String name;
  /**
   * Element's description
   */
  public String description;

  /**
   * Element Factory that returns a new instance of an element from the entry object
   * This entry must correspond to an element entry in the directory
   *
   * @param ruleEntry an LDAPEntry for an Element
   */
  public static PartialElement createElement(LDAPEntry ruleEntry)
  {
        PartialElement result = null;
        LDAPAttribute oc = ruleEntry.getAttribute("objectclass");
        Enumeration e = oc.getStringValues();
        boolean found = false;

        // Values are compared case-insensitively; the first value that matches one of the three
        // element classes decides the type, and scanning stops.
        while (e.hasMoreElements() && !found)
        {
          String ocVal = (String)(e.nextElement());
          if (ocVal.equalsIgnoreCase("dsFilterSPFractionElement"))
          {
            result = new AttributeElement();
            String s = DSUtil.getAttrValue(ruleEntry, "dsFilterSPType");
            ((AttributeElement)result).exclude = s.equalsIgnoreCase("fractional_exclude");
            LDAPAttribute fract = ruleEntry.getAttribute("dsFilterSPFractionAttr");
            ((AttributeElement)result).attributes = fract.getStringValueArray();
            found = true;
          } else if (ocVal.equalsIgnoreCase("dsFilterSPSparseElement"))
          {
            result = new SparseElement();
            String s = DSUtil.getAttrValue(ruleEntry, "dsFilterSPSparse");
            ((SparseElement)result).filter = s;
            found = true;
          } else if (ocVal.equalsIgnoreCase("dsFilterSPSubtreeElement"))
          {
            result = new SubtreeElement();
            String s = DSUtil.getAttrValue(ruleEntry, "dsFilterSPSubTree");
            ((SubtreeElement)result).subtree = s;
            s = DSUtil.getAttrValue(ruleEntry, "dsFilterSPType");
            ((SubtreeElement)result).exclude = s.equalsIgnoreCase("subtree_exclude");
            found = true;
          }
        }
        // The common fields are filled only after a subclass was created, so result is non-null
        // here.
        if (found)
        {
           result.name = DSUtil.getAttrValue(ruleEntry, "cn");
           result.description = DSUtil.getAttrValue(ruleEntry, "description");
        } else
        {
           // An entry with none of the three element classes is rejected instead of returning
           // null.
           throw new IllegalArgumentException ("The LDAPEntry does not contain objectclass attribute or is not an element entry");
        }

        return result;
  }
}
