/*
 * Finds or builds, in an LDAP directory under one suffix, the chain that gives the members of one
 * role a password policy. The chain is a classic CoS definition keyed on nsRole that publishes
 * passwordPolicySubentry as operational, a container entry, a CoS template for the role inside
 * that container, and the policy entry the template points to. initializeCosSchemaIfExists
 * collects the matching definitions, reads their template containers and picks the template whose
 * cn matches the role, then derives the policy, definition and parent container from it.
 * createNewSchema instead reuses or creates console-marked entries, and removeSchema and
 * updateCosTemplate act on the entries cached in the fields. All lookups use the single connection
 * given to the constructor, and most LDAP errors are logged and turned into null or empty results
 * rather than thrown.
 */
package com.belrovio.admin.dirserv.ppoledit;

import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.management.client.util.Debug;

import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;

/**
 * This class provides support for the schema modeling and the linking
 * between a role, a cos definition, eventually a cos template object,
 * and a password policy object.
 *
 * This model is
 * a cos definition generates a cos template
 * the cos template object has a passwordPolicySubentry
 * the cos definition is specific with a role DN
 * the role is assigned to some users
 * When the role is created, the associated container can be also created
 */

public class RoleAndCosAndPpolLinker {

  /**
   * Base DN of every subtree search here, and the parent under which new containers and CoS
   * definitions are created.
   */
  private String       _suffixDN;
  private String       _roleDN;
  /**
   * The four cached entries stay null until initializeCosSchemaIfExists or createNewSchema fills
   * them; isSchemaExist checks the first three and isSchemaValid also the policy.
   */
  private LDAPEntry    _container  = null;
  private LDAPEntry    _cos        = null;
  private LDAPEntry    _cosTemplate= null;
  private LDAPEntry    _ppol       = null;
  /**
   * Candidate definitions from the last initializeCosSchemaIfExists call; guessCos scans only this
   * list, and every successful createNewSchema branch empties it.
   */
  private Vector       _allCos;
  private LDAPConnection _ldc;
  
  /**
   * Both the attribute the CoS publishes and the attribute each template stores; only its first
   * value is ever read.
   */
  private static final String PASSWORDPOLICY_ATTR = "passwordPolicySubentry";
  /**
   * Written to the description of every entry this class creates; an entry is reused or deleted
   * only when its first description value equals this text exactly.
   */
  private static final String MARKED_DESCRIPTION  = "Entry created by the console for password policy management.";
    
  /**
   * Class constructor
   *
   * @param ldc an opened LDAP connection
   * @param suffix the suffix DN where the model is possible, and the cosdefinitions and so on can be found
   * @param role the current role being evaluated
   *
   */
  public RoleAndCosAndPpolLinker(LDAPConnection ldc, String suffix, String role) {
    // Performs no LDAP work; the connection must already be open, and all cached entries start
    // null.
    _ldc = ldc;
    _suffixDN = suffix;
    _roleDN = role;
    _allCos = new Vector();
  }

  /**
   * returns the current role managedby this RoleAndCosAndPPolLinker
   */
  public String getCurrentRole() {
    return _roleDN;
  }

  public String getCurrentSuffix() {
    return _suffixDN;
  }

  /**
   * returns true if a complete schema is available for the current
   * role (the container and the cos and the cosTemplate exist)
   */
  public boolean isSchemaExist() {
    if ( _container == null || _cos == null || _cosTemplate == null ) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * returns true if a complete and valid schema is available for the current
   * role (the container and the cos and the cosTemplate exist and
   * the cosTemplate refers an existing ppol)
   */
  public boolean isSchemaValid() {
    // The policy is null when the template has no passwordPolicySubentry value or reading that DN
    // failed, so a schema can exist without being valid.
    return ( isSchemaExist() && _ppol != null );
  }

  /**
   * returns Guessed container
   */
  public LDAPEntry getContainerGuessed() {
    // These getters return the cached entries as set by initializeCosSchemaIfExists,
    // createNewSchema or updateCosTemplate; null means not found yet or not found at all.
    return _container;
  }

  /**
   * returns guessed cos
   */
  public LDAPEntry getCosGuessed() {
    return _cos;
  }

  /**
   * returns guessed cosTemplate
   */
  public LDAPEntry getCosTemplateGuessed() {
    return _cosTemplate;
  }

  /**
   * returns guessed ppol
   */
  public LDAPEntry getPpolGuessed() {
    return _ppol;
  }

  /**
   * return the ppolDN pointed by the guessed cosTemplate
   */
  public String guessPPolDN() {
    // Reads the cached template only, with no server access; returns null before any template was
    // found.
    if ( _cosTemplate != null ) {
      return getPPolDN( _cosTemplate );
    } else {
      return null;
    }
  }


  /**
   * look for an existing schema for the current role,
   * returns true if a complete one was found
   */
  public boolean initializeCosSchemaIfExists() {
	  // get all COS defintion availables
      _allCos = getAllCosForPPol();
      // which container are in the cos context ?
      Vector containers = getAllContainerForPPol(_allCos);
      // get a valid cosTemplate
      _cosTemplate = guessCosTemplateForPPol(containers);
	  
      // The policy, definition and container are all derived from the chosen template, so none is
      // looked up when no template matched, and those fields then keep their previous values.
      if (_cosTemplate != null) {
	// get a valid ppol
	_ppol = guessPPol( _cosTemplate );
      }
      // guessCos must run after _allCos was filled above, since it looks only at that list and
      // does no search of its own.
      if (_cosTemplate != null) {
	// try to guess a valid cos
	_cos = guessCos();
	// try to guess the container
	_container = guessContainer();
      }
      // Returns true even if _ppol stayed null; callers that also need the policy use
      // isSchemaValid.
      return isSchemaExist();
  }

  /**
   * Read and return the ppol entry referred by a cosTemplate
   */
  private LDAPEntry guessPPol( LDAPEntry cosTemplate )
  {
    try {
      LDAPAttribute attr = cosTemplate.getAttribute(PASSWORDPOLICY_ATTR);
      if ( attr != null ) {
	// Only the first value is used when the attribute holds several.
	String myppolDN = attr.getStringValueArray()[0];
	String[] searchAttrs = new String[3];
	searchAttrs[0] = "*";
	searchAttrs[1] = "objectclass";
	searchAttrs[2] = "ldapsubentry";
	return DSUtil.readEntry(_ldc, myppolDN, searchAttrs , null);
      } else {
	return null;
      }
    } catch (LDAPException e) {
      // A failed read, for example a policy DN that no longer exists, is logged and yields null,
      // which leaves isSchemaValid false.
      int code = e.getLDAPResultCode();
      Debug.println("RoleAndCosAndPpolLiner.guessPPol(LDAPEntry)" +  "  : " + "\n   Error code = " + code + "\n   LDAPException raised" + "  = " + e.getMessage());
      return null;
    }
  }
  
  /**
   * Try to read and return the ldapentry parent of the cosTemplate
   */
  private LDAPEntry guessContainer()
  {
    if ( _cosTemplate != null ) {
      try {
	// The container is taken to be the template's direct parent; for example,
	// cn=X,cn=nsPwpTmp,dc=example,dc=com gives cn=nsPwpTmp,dc=example,dc=com.
	String dn = new DN(_cosTemplate.getDN()).getParent().toString();
	String[] searchAttrs = new String[2];
	searchAttrs[0] = "*";
	searchAttrs[1] = "objectclass";
	return DSUtil.readEntry(_ldc, dn, searchAttrs , null);
      } catch (LDAPException e) {
	int code = e.getLDAPResultCode();
	Debug.println("RoleAndCosAndPpolLiner.guessContainer()" +  "  : " + "\n   Error code = " + code + "\n   LDAPException raised" + "  = " + e.getMessage());
      }
    }
    return null;
  }

  /**
   * Return the cos definition whose cosTemplateDN is the parent of the cosTemplate
   */
  private LDAPEntry guessCos()
  {
    if ( _cosTemplate != null ) {
      // A definition matches when its first cosTemplateDn value equals the template's parent,
      // compared as DNs rather than raw strings; the first match in _allCos order wins.
      String dn = new DN(_cosTemplate.getDN()).getParent().toString();
      for ( int ii = 0; ii < _allCos.size(); ++ii ) {
	LDAPEntry entry = (LDAPEntry)_allCos.elementAt(ii);
	LDAPAttribute attr = entry.getAttribute("cosTemplateDn");
	if ( attr != null ) {
	  if ( LDAPDN.equals(attr.getStringValueArray()[0], dn) ) {
	    return entry;
	  }
	}
      }
      return null;
    } else {
      return null;
    }
  }
  
  /**
   * Try to chose and return a cosTemplate from a container Vector
   */
  private LDAPEntry guessCosTemplateForPPol( Vector containers )
  {
    // Collects every template, across all containers, whose cn matches the role and that names a
    // policy.
    Vector cosTempNoARole = new Vector();
    try {
      for ( int ii = 0; ii < containers.size(); ++ii ) {
	String dn = ((LDAPEntry)containers.elementAt( ii )).getDN();

	// Templates are subentries, so the filter names ldapsubentry explicitly for them to be
	// returned by the search.
	String filter = "(&(objectclass=ldapsubentry)(objectclass=cosTemplate))";
	String[] searchAttrs = new String[2];
	searchAttrs[0] = "*";
	searchAttrs[1] = PASSWORDPOLICY_ATTR;
	LDAPSearchResults res = null;
	try {
	  // A subtree search, so templates anywhere below a container count, not only its direct
	  // children.
	  res = _ldc.search( dn, LDAPConnection.SCOPE_SUB, filter, searchAttrs, false);
	} catch (LDAPException e) {
	  int code = e.getLDAPResultCode();
	  Debug.println("RoleAndCosAndPpolLiner.guessCosTemplateForPPol(Vector)" +  "  : " + "\n   Error code = " + code + "\n   LDAPException raised" + "  = " + e.getMessage());
	  continue;
	}
	while ( res.hasMoreElements() ) {
	  LDAPEntry templateEntry = res.next();
	  String templateDN = templateEntry.getDN();
	  LDAPAttribute commonNameAttr = templateEntry.getAttribute("cn");
	  String guessedRole = "";
	  if ( commonNameAttr != null ) {
	    // The first cn value is trimmed and compared with _roleDN as a DN; an entry without cn
	    // never matches.
	    guessedRole = commonNameAttr.getStringValueArray()[0].trim();
	  }
	  if ( commonNameAttr != null && LDAPDN.equals(guessedRole, _roleDN) ) {
	    LDAPAttribute attr = templateEntry.getAttribute("passwordpolicysubentry");
	    String ppolDN;
	    // A template whose cn matches but that has no policy value is skipped.
	    if ( attr != null ) {
	      ppolDN = attr.getStringValueArray()[0];
	      cosTempNoARole.addElement( templateEntry );
	    }
	  }
	}
      }

      // With one candidate it is taken; with several the first in search order is taken and a
      // warning is logged; with none null is returned. The field is also set here, besides being
      // returned.
      if ( cosTempNoARole.size() == 1 ) {
	LDAPEntry cosTemplate = ((LDAPEntry)cosTempNoARole.elementAt(0));
	String dn = cosTemplate.getDN();
	_cosTemplate = cosTemplate;
	return cosTemplate;
      } else if ( cosTempNoARole.size() > 1 ) {
	_cosTemplate = (LDAPEntry)cosTempNoARole.elementAt(0);
	Debug.println(0,"RoleAndCosAndPpolLiner.guessCosTemplateForPPol(Vector)" + " - " + "WARNING :\n chose a cosTemplate but there was several possibilities (" + cosTempNoARole.size() + ")");
	return (LDAPEntry)cosTempNoARole.elementAt(0);
      } else {
	return null;
      }

    } catch (LDAPException e) {
      // Any failure, including a runtime exception in the loop, is logged and makes the method
      // return null, discarding candidates already collected.
      int code = e.getLDAPResultCode();
      Debug.println("RoleAndCosAndPpolLiner.guessCosTemplateForPPol(Vector)" +  "  : " + "\n   Error code = " + code + "\n   LDAPException raised" + "  = " + e.getMessage());
    } catch (Exception ee) {
      Debug.println("RoleAndCosAndPpolLiner.guessCosTemplateForPPol(Vector)" + "  : " + "\n   Exception raised"  + "  = " + ee.getMessage());
    }
      
    return null;   
  }

  /**
   * Return the ppolDN referred by a template object, can be null
   */
  private String getPPolDN( LDAPEntry cosTemplate )
  {
    // Same first-value rule as guessPPol, but without server access; null when the attribute is
    // absent.
    LDAPAttribute attr = cosTemplate.getAttribute(PASSWORDPOLICY_ATTR);
    if ( attr != null ) {
      return attr.getStringValueArray()[0];
    } else {
      return null;
    }
  }

  /**
   * Try to return all container used by one list of cosEntry
   */
  private Vector getAllContainerForPPol( Vector cosEntries )
  {
    // Returns an empty Vector when cosEntries is empty; a definition whose container cannot be
    // read is logged and skipped.
    Vector containers = new Vector();
    for ( int ii = 0; ii < cosEntries.size(); ++ii ) {
      try {
	LDAPEntry cosEntry = (LDAPEntry)cosEntries.elementAt( ii );
	String templateDN = cosEntry.getAttribute("cosTemplateDN").getStringValueArray()[0];
	String[] searchAttrs = new String[2];
	searchAttrs[0] = "*";
	searchAttrs[1] = "objectclass";
	// In a classic definition, cosTemplateDN names the entry that holds the templates, so that
	// entry is read here as a possible container.
	LDAPEntry templateEntry = DSUtil.readEntry ( _ldc, templateDN, searchAttrs , null );
	if ( templateEntry != null ) {
	  LDAPAttribute ocattr = templateEntry.getAttribute( "objectclass" );
	  String[] ocs = ocattr.getStringValueArray();
	  for ( int jj = 0; jj < ocs.length; ++jj ) {
	    // Object classes are compared in lower case, so nsContainer in any case qualifies; a
	    // container named by two definitions is added twice and then searched twice by
	    // guessCosTemplateForPPol.
	    if ( ocs[jj].toLowerCase().equals( "nscontainer" ) ) {
	      containers.addElement( templateEntry );
	    }
	  }
	}
      } catch (LDAPException e) {
	int code = e.getLDAPResultCode();
	Debug.println("RoleAndCosAndPpolLiner.getAllContainerForPPol(Vector)" +  "  : " + "\n   Error code = " + code + "\n   LDAPException raised" + "  = " + e.getMessage());
      } catch (Exception e) {
	Debug.println("RoleAndCosAndPpolLiner.getAllContainerForPPol(Vector)" + "  : " + "\n   Exception raised"  + "  = " + e.getMessage());
      }
    }
      
    return containers;
  }

  /**
   * Return a vector with all the cosDefinitions which publish
   * the password policy subentry
   */
  private Vector getAllCosForPPol()
  {
    Vector cosEntries = new Vector();
    String filter;
    try {
      // Only classic CoS definitions stored as subentries anywhere under the suffix are
      // considered.
      filter = "(&(objectclass=ldapsubentry)" + "(objectclass=cosclassicdefinition))";
      String[] attrs = new String[4];
      attrs[0] = "cosTemplateDN";
      attrs[1] = "cosSpecifier";
      attrs[2] = "cosAttribute";
      attrs[3] = "*";
      LDAPEntry entry = null;
      LDAPSearchResults res = null;
      res = _ldc.search( _suffixDN, LDAPConnection.SCOPE_SUB, filter, attrs, false);
      while ( res.hasMoreElements() ) {
	entry = res.next();
	String dn = entry.getDN();
	LDAPAttribute cosAttribute = null;
	LDAPAttribute cosSpecifier = null;
	cosAttribute = entry.getAttribute("cosAttribute");
	if ( cosAttribute != null ) {
	  // Only the first cosAttribute value is checked, and after lowercasing it must equal the
	  // exact text, so extra spaces or another qualifier exclude the definition.
	  String attrv = cosAttribute.getStringValueArray()[0]; 
	  if ( attrv.toLowerCase().equals("passwordpolicysubentry operational") ) {
	    cosSpecifier = entry.getAttribute("cosSpecifier");
	    if ( cosSpecifier != null ) {
	      attrv = cosSpecifier.getStringValueArray()[0];
	      // The specifier must be nsRole, so only role-keyed definitions are kept.
	      if ( attrv.toLowerCase().equals("nsrole") ) {
		LDAPAttribute attr = entry.getAttribute("cosTemplateDN");
		// Definitions without cosTemplateDN are dropped, which lets getAllContainerForPPol read
		// that attribute without a null check.
		if ( attr != null ) {
		  String templateDN = attr.getStringValueArray()[0];
		  cosEntries.addElement( entry );
		}
	      }
	    }
	  }
	}
      }
    } catch (LDAPException e) {
      // Definitions found before a search error are still returned; the caller cannot tell a
      // failed search from an incomplete one.
      int code = e.getLDAPResultCode();
      Debug.println("RoleAndCosAndPpolLiner.getAllCosForPPol()" +  "  : " + "\n   Error code = " + code + "\n   LDAPException raised" + "  = " + e.getMessage());
    } catch (Exception ee) {
      Debug.println("RoleAndCosAndPpolLiner.getAllCosForPPol()" + "  :\n   Exception raised"  + "  = " + ee);
    }
    return cosEntries;
  }


  /**
   * Returns a vector with all the container which 
   * were created by the console during the password policy process
   * E.g. were not created by the user (entry has a special marker)
   */
  private Vector getContainerCreatedByconsoleAvailable()
  {
    Vector containers = new Vector();
    try {
      // Candidates must carry all three object classes that createNewContainer writes.
      String filter = "(&(objectclass=nscontainer)(objectclass=top)(objectclass=extensibleobject))";
      String[] attrs = new String[2];
      attrs[0] = "*";
      attrs[1] = "description";
      LDAPEntry entry = null;
      LDAPSearchResults res = null;
      res = _ldc.search( _suffixDN, LDAPConnection.SCOPE_SUB, filter, attrs, false);
      while ( res.hasMoreElements() ) {
	entry = res.next();
	String dn = entry.getDN();
	LDAPAttribute descriptionAttr = null;
	descriptionAttr = entry.getAttribute("description");
	if ( descriptionAttr != null ) {
	  String descr = descriptionAttr.getStringValueArray()[0];
	  // An exact, case-sensitive match on the first description value separates console-created
	  // containers from others with the same classes.
	  if ( descr.equals( MARKED_DESCRIPTION ) ) {
	    containers.add( entry );
	  }
	}
      }
      return containers;
    } catch (LDAPException e) {
      int code = e.getLDAPResultCode();
      Debug.println("RoleAndCosAndPpolLiner.getContainerCreatedByconsoleAvailable()" +  "  : " + "\n   Error code = " + code + "\n   LDAPException raised" + "  = " + e.getMessage());
    } catch (Exception ee) {
      Debug.println("RoleAndCosAndPpolLiner.getContainerCreatedByconsoleAvailable()" + " : \n   Exception raised"  + " = " + ee.getMessage());
    }
    return containers;
  }

  /**
   * Create a new container under the suffix.
   * The container has been marked with console special description.
   */
  private LDAPEntry createNewContainer() throws LDAPException
  {
    LDAPEntry newcontainer = null;
    try {
      // Probes names until one is free: cn=nsPwpTmp, then cn=nsPwpTmp1, cn=nsPwpTmp2 and so on; if
      // nsPwpTmp and nsPwpTmp1 exist, the loop stops at nsPwpTmp2 with indice at 3.
      int indice = 1;
      String rdnValue = "nsPwpTmp";
      String tmp;
      tmp = "cn="+rdnValue + "," + _suffixDN;
      // getLDAPEntry also returns null on search errors other than absence; the add below then
      // throws if the name is in fact taken.
      while ( getLDAPEntry( tmp ) != null ) {
	tmp = "cn=" + rdnValue + indice + "," + _suffixDN;
	++indice;
      }

      LDAPAttributeSet attrs = new LDAPAttributeSet();
      attrs.add(new LDAPAttribute("objectclass", "top"));
      attrs.add(new LDAPAttribute("objectclass", "nsContainer"));
      attrs.add(new LDAPAttribute("objectclass", "extensibleobject"));
      attrs.add(new LDAPAttribute("description", MARKED_DESCRIPTION));
      newcontainer = new LDAPEntry(tmp, attrs);

      // Errors from the add are logged and rethrown, so createNewSchema stops and passes them to
      // its caller.
      _ldc.add( newcontainer );
      Debug.println(0, "RoleAndCosAndPpolLiner.createNewContainer() : " + "Create COS template entry = " + newcontainer.getDN());
	
    } catch (LDAPException e) {
      int code = e.getLDAPResultCode();
      Debug.println("RoleAndCosAndPpolLiner.createNewContainer()" +  "  : " + "\n   Error code = " + code + "\n   LDAPException raised and throwed" + " = " + e.getMessage());
      throw (e);
    }


    return newcontainer;
  }

  /**
   * Create a new marked cosTemplate for the current role in the container,
   * pointing to the given ppol. Returns null if the cosTemplate already exists.
   */
  private LDAPEntry createNewCosTemplate( LDAPEntry containerEntry, String ppolDN ) throws LDAPException
  {
    LDAPEntry newCosTemplateEntry= null;
    // The template's cn is the full role DN, escaped as an RDN value, placed
    // directly under the container.
    String rdnValue       = DSUtil.getRdnValue( _roleDN );    
    String tmp = "cn=" + rdnValue + "," + containerEntry.getDN();
  	
    try {
      // The template carries the policy DN itself, so the CoS publishes that DN to role members.
      LDAPAttributeSet attrs      = new LDAPAttributeSet();
      attrs.add(new LDAPAttribute("objectclass", "top"));
      attrs.add(new LDAPAttribute("objectclass", "extensibleObject"));
      attrs.add(new LDAPAttribute("objectclass", "cosTemplate"));
      attrs.add(new LDAPAttribute("objectclass", "ldapsubentry"));
      attrs.add(new LDAPAttribute("cosPriority", "1"));
      attrs.add(new LDAPAttribute(PASSWORDPOLICY_ATTR, ppolDN) );
      attrs.add(new LDAPAttribute("description", MARKED_DESCRIPTION));

      // If an entry already has this DN nothing is written and null is returned; createNewSchema
      // treats null as a cue to try the next container.
      if ( getLDAPEntry( tmp ) == null ) {
	newCosTemplateEntry = new LDAPEntry(tmp, attrs);
	_ldc.add( newCosTemplateEntry );
	Debug.println(0,"RoleAndCosAndPpolLiner.createCos(LDAPEntry)" + " : " + "Create COS template entry = " + newCosTemplateEntry.getDN());
      }
      
    } catch (LDAPException e) {
      int code = e.getLDAPResultCode();
      Debug.println("RoleAndCosAndPpolLiner.createNewCosTemplate(LDAPEntry, String)" +  "  : " + "\n   Error code = " + code + "\n   LDAPException raised and throwed" + " = " + e.getMessage());
      throw e;
    }



    
    return newCosTemplateEntry;

  }

  /**
   * Create a new cos as a cosClassique definition with an indirect operational type
   * and with the nsrole locator.
   * The cos is specific for a cosTemplate, and has the marked description
   */
  private LDAPEntry createCos( LDAPEntry os) throws LDAPException
  {
    LDAPEntry newCosEntry= null;
    LDAPAttribute attr = os.getAttribute("cn");
    String rdnValue = "";
    if ( attr != null ) {
      rdnValue = attr.getStringValueArray()[0];      
    }

    // Picks the first free name among cn=nsPwp_cos, cn=nsPwp_cos_1, cn=nsPwp_cos_2 and so on under
    // the suffix; with nsPwp_cos and nsPwp_cos_1 present, the loop ends at nsPwp_cos_2.
    String tmp = "cn=nsPwp_cos" + "," + _suffixDN;

    int cosInt = 1;
    while ( getLDAPEntry( tmp ) != null ) {
      tmp = "cn=nsPwp_cos_" + cosInt + "," + _suffixDN;
      ++cosInt;
    }
    try {
      LDAPAttributeSet attrs      = new LDAPAttributeSet();
      attrs.add(new LDAPAttribute("objectclass",   "top"));
      attrs.add(new LDAPAttribute("objectclass",   "ldapsubentry"));
      attrs.add(new LDAPAttribute("objectclass",   "cosSuperDefinition"));
      attrs.add(new LDAPAttribute("objectclass",   "cosClassicDefinition"));
      attrs.add(new LDAPAttribute("objectclass",   "extensibleObject"));
      // cosTemplateDN points at the entry passed in, the container, not at a template, matching
      // how guessContainer and guessCos derive one from the other.
      attrs.add(new LDAPAttribute("cosTemplateDN", os.getDN()));
      attrs.add(new LDAPAttribute("cosSpecifier",  "nsRole"));
      // Written in the exact form that getAllCosForPPol accepts after lowercasing, so created
      // definitions are found by later initializeCosSchemaIfExists calls.
      attrs.add(new LDAPAttribute("cosAttribute",  PASSWORDPOLICY_ATTR+" operational"));
      attrs.add(new LDAPAttribute("description",   MARKED_DESCRIPTION));
      newCosEntry = new LDAPEntry(tmp, attrs);
      _ldc.add( newCosEntry );
      Debug.println(0, "RoleAndCosAndPpolLiner.createCos(LDAPEntry)" + " : " + "Create COS entry = " + newCosEntry.getDN());
      
    } catch (LDAPException e) {
      int code = e.getLDAPResultCode();
      Debug.println("RoleAndCosAndPpolLiner.createCos(LDAPEntry)" +  "  : " + "\n   Error code = " + code + "\n   LDAPException raised and throwed" + " = " + e.getMessage());
      throw e;
    }


    return newCosEntry;

  }


  /**
   * look for a cos definition created by the console
   * whose cosTemplateDN is the given container
   */
  private LDAPEntry getCosAvailable(LDAPEntry containerEntry) {

    LDAPEntry retValue = null;
    String filter;
    LDAPEntry entry = null;
    LDAPSearchResults results = null;
    
    try {
      // Returns the first classic definition under the suffix whose first description value is the
      // marker and whose first cosTemplateDN equals the container DN.
      filter = "(&(objectclass=cosClassicDefinition)(objectclass=ldapsubentry))";
      String[] attrs = { "*", "description", "cosTemplateDN" };
      results = _ldc.search(_suffixDN, LDAPConnection.SCOPE_SUB, filter, attrs, false);
    if (results != null) {
      while (results.hasMoreElements()) {
	retValue = null;
	entry = results.next();
	LDAPAttribute descr_attr = entry.getAttribute("description");
	LDAPAttribute cosTemplateAttr = entry.getAttribute("cosTemplateDN");
	if ( (descr_attr != null) && (cosTemplateAttr != null) ) {
	  String description = descr_attr.getStringValueArray()[0];
	  String templateDN = cosTemplateAttr.getStringValueArray()[0];
	  if ( ( description.equals( MARKED_DESCRIPTION ) ) && ( LDAPDN.equals( templateDN, containerEntry.getDN() ) ) ) {
	    retValue = entry;
	    return retValue;
	  }
	}
      }
    }
      
    } catch (LDAPException e) {
      int code = e.getLDAPResultCode();
      Debug.println("RoleAndCosAndPpolLiner.getCosAvailable(LDAPEntry)" +  "  : " + "\n   Error code = " + code + "\n   LDAPException raised " + e.getMessage());
    } catch (Exception ee) {
      Debug.println("RoleAndCosAndPpolLiner.getCosAvailable(LDAPEntry)  : Exception raised " + ee.getMessage());
    }
    // Null means no marked definition serves this container, or the search failed.
    return retValue;
  }

  private LDAPEntry getLDAPEntry(String dn) {

    LDAPEntry retValue = null;
    String filter;
    LDAPSearchResults results = null;
    int code;
    
    // The ldapsubentry term makes subentries such as templates and CoS definitions visible, while
    // objectclass=* matches every other entry.
    filter = "(|(objectclass=ldapsubentry)(objectclass=*))";
    String[] attrs = { "*" };
    try {
      // A subtree search from the DN, returning the first result; null when nothing comes back.
      results = _ldc.search(dn, LDAPConnection.SCOPE_SUB, filter, attrs, false);
      if ( ( results != null )&&( results.hasMoreElements() ) ) {
	retValue = results.next();
	return retValue;
      }
    } catch (LDAPException e) {
      code = e.getLDAPResultCode();
      // A missing DN is the expected way to detect absence, so NO_SUCH_OBJECT is not logged; every
      // failure, logged or not, yields null.
      if ( code != LDAPException.NO_SUCH_OBJECT )
	Debug.println("RoleAndCosAndPpolLiner.getLDAPEntry(String)" +  "  : " + "\n   Error code = " + code + "\n   LDAPException raised " + e.getMessage());
    }
      
    return retValue;
    
  }
  
  /**
   * create a new schema for the current role.
   * the ppol will be the default ppol, and can be specified.
   *
   * @param defaultPPol Name of the default ppol for the current role.
   *
   * @throws LDAPException if the ldapConnection made an error during the proccess
   */
  public void createNewSchema( String defaultPPol ) throws LDAPException {
    LDAPEntry newCos = null;
    LDAPEntry newContainer = null;
    LDAPEntry newCosTemplate = null;
    LDAPEntry ppol = null;

    // Tries three tiers in order: add only a template to a marked container that already has a
    // marked definition; otherwise give a marked container with no definition a new definition and
    // template; otherwise create container, template and definition from scratch.
    Vector containersAvailable = getContainerCreatedByconsoleAvailable();
    // look at the containers created by the console:
    // if a container is already used by a cos with the special mark in its
    // description, it is reused.

    Vector containersWithoutCoss = new Vector();
    
    for ( int ii = 0; ii < containersAvailable.size(); ++ii ) {
      LDAPEntry containerEntry = (LDAPEntry)containersAvailable.elementAt( ii );
      try {
	// Errors in this first tier are logged per container and the loop moves on; in the later tiers
	// they propagate to the caller.
	LDAPEntry cosEntry = getCosAvailable( containerEntry );
	if ( cosEntry == null ) {
	  containersWithoutCoss.addElement( containerEntry );
	} else {
	  // Null means a template for this role already exists in the container, so the next container
	  // is tried.
	  newCosTemplate = createNewCosTemplate( containerEntry, defaultPPol );
	  if ( newCosTemplate != null ) {
	    Debug.println(0,"RoleAndCosAndPpolLiner.createNewSchema(String)" + "  : " + "INFO : \n   Reuse the container entry = " + containerEntry.getDN() + "\n   Reuse the cos entry = " + cosEntry.getDN());
	    _cos = cosEntry;
	    _cosTemplate = newCosTemplate;
	    _container = containerEntry;
	    // The policy is read back, not checked beforehand; an unreadable defaultPPol leaves _ppol
	    // null and isSchemaValid false while the template is still written.
	    _ppol = getLDAPEntry( defaultPPol );
	    // Emptied in every successful branch, so guessCos sees no candidates until the next
	    // initializeCosSchemaIfExists.
	    _allCos = new Vector();
	    return;
	  }
	}
      }	catch (LDAPException e) {
	int code = e.getLDAPResultCode();
	Debug.println("RoleAndCosAndPpolLiner.createNewSchema(String)" +  "  : " + "\n   Error code = " + code + "\n   LDAPException raised " + e.getMessage());
      }	
    }

    // reuse a container without cos definition in it
    for ( int ii = 0; ii < containersWithoutCoss.size(); ++ii ) {
      LDAPEntry containerEntry = (LDAPEntry)containersWithoutCoss.elementAt( ii );
      // The template is tried first and a definition is added only when it was created; if the
      // template already exists the next container is tried.
      newCosTemplate = createNewCosTemplate( containerEntry, defaultPPol );
      LDAPEntry cosEntry = ( newCosTemplate != null ) ? createCos( containerEntry ) : null;
      if ( ( newCosTemplate != null )&&( cosEntry != null ) ) {
	Debug.println(0,"RoleAndCosAndPpolLiner.createNewSchema(String)" + "  : " + "INFO : \n   Reuse the container " + containerEntry.getDN());
	_cos           = cosEntry;
	_cosTemplate   = newCosTemplate;
	_container     = containerEntry;
	_ppol = getLDAPEntry( defaultPPol );
	_allCos = new Vector();
	return;
      }
    }

    //create a new container and create all the entries.
    try {
      // Each step throws on failure; entries created by earlier steps remain in the directory, and
      // the cached fields, assigned only after all steps, keep their old values.
      newContainer = createNewContainer();
      newCosTemplate = createNewCosTemplate( newContainer, defaultPPol );
      newCos = createCos( newContainer );
      ppol = getLDAPEntry( defaultPPol );
      _container = newContainer;
      _cos = newCos;
      _cosTemplate = newCosTemplate;
      _ppol = ppol;
      _allCos = new Vector();
    }	catch (LDAPException e) {
      int code = e.getLDAPResultCode();
      Debug.println("RoleAndCosAndPpolLiner.createNewSchema(String)" +  "  : " + "\n   Error code = " + code + "\n   LDAPException raised and throwed" + e.getMessage());
      throw (e);
    }
  }




  /**
   * remove the cos, cosTemplate (and associated container, if created
   * during the schema creation)
   */
  public void removeSchema() throws LDAPException {
    // Failures of each step are remembered and the later steps still run. The cached fields are
    // not cleared afterwards, so isSchemaExist still reports true after removal.
    LDAPException exc = null;
    int code;
    // The template is deleted first, so the container check below can find the container empty and
    // the definition check can see its target gone.
    if ( ( _cosTemplate != null ) ){
      try {
	_ldc.delete( _cosTemplate.getDN() );
	Debug.println(0,"RoleAndCosAndPpolLiner.removeSchema()" + " : " + "REMOVE " + _cosTemplate.getDN());
      } catch (LDAPException e) {
	code = e.getLDAPResultCode();
	Debug.println("RoleAndCosAndPpolLiner.removeSchema()" + " for the cosTemplate removal : " + "\n   Error code = " + code + "\n   LDAPException raised and throwed " + e.getMessage());
	exc = e;
      }
    }
    
    if ( _container != null ) {
      LDAPAttribute descAttr = _container.getAttribute("description");
      // Only a container carrying the marker, that is one this class created, is ever deleted.
      if ( ( descAttr != null )&&( descAttr.getStringValueArray()[0].equals( MARKED_DESCRIPTION ) ) ) {
	// Check if the container does not contains any ldapentry
	try {
	  String filter = "(|(objectclass=ldapsubentry)(objectclass=*))";
	  String[] attrs = { "*" };
	  LDAPSearchResults results = null;
	  results = _ldc.search(_container.getDN(), LDAPConnection.SCOPE_SUB, filter, attrs, false);
	  // A count of 1 means the subtree search found only the container itself, so it holds no
	  // entries or subentries.
	  if ( results.getCount() == 1 ) { 
	    Debug.println(0,"RoleAndCosAndPpolLiner.removeSchema()" + " : " + "REMOVE " + _container.getDN());
	    _ldc.delete( _container.getDN() );
	  }
	} catch (LDAPException e) {
	  code = e.getLDAPResultCode();
	  Debug.println("RoleAndCosAndPpolLiner.removeSchema()" + " for the container removal : " + "\n   Error code = " + code + "\n   LDAPException raised and throwed " + e.getMessage());
	  exc = e;
	}
      }
    }

    
    if ( _cos != null ) {
            
      LDAPAttribute  descAttr = _cos.getAttribute("description");
      if ( ( descAttr != null )&&( descAttr.getStringValueArray()[0].equals( MARKED_DESCRIPTION ) ) ) { 
	// remove the cos only if the template entry it refers to no longer exists
	try {
	  // The definition is deleted only when the entry its cosTemplateDN names, the container, no
	  // longer exists; a reused container still holding another role's template keeps both.
	  String templateDn = _cos.getAttribute("cosTemplateDN").getStringValueArray()[0];
	  LDAPEntry templateEntry = getLDAPEntry( templateDn );
	  if ( templateEntry == null ) {
	    _ldc.delete( _cos.getDN() );
	    Debug.println(0,"RoleAndCosAndPpolLiner.removeSchema()" + " : " + "REMOVE " + _cos.getDN());
	  }
	} catch (LDAPException e) {
	  code = e.getLDAPResultCode();
	  Debug.println("RoleAndCosAndPpolLiner.removeSchema()" + " for the cos removal : " +"\n   Error code = " + code + "\n   LDAPException raised and throwed " + e.getMessage());
	  exc = e;
	}
      }
    }
    // The last remembered exception is thrown here, after every deletion was attempted.
    if (exc != null ) {
      throw exc;
    }
 
    
  }
     

  /**
   * update the cos template by changing the ppol DN
   * the current schema has to exist
   * the ppol is a parameter
   * @param ppolDN ppolDN to set in the current cosTemplate entry
   * @throws LDAPException internal exception if modifing in the database
   */
  public void updateCosTemplate(String ppolDN) throws LDAPException {
    LDAPEntry entry = getLDAPEntry( ppolDN );
    
    // Does nothing unless container, definition and template are all cached, for example after a
    // successful initializeCosSchemaIfExists or createNewSchema.
    if ( ( !isSchemaExist() || ( _cosTemplate == null ) ) ) {
      return;
    }
    try {
      LDAPAttribute pwpAttr = new LDAPAttribute(PASSWORDPOLICY_ATTR, ppolDN);
      // REPLACE swaps every existing passwordPolicySubentry value on the template for the single
      // new DN.
      LDAPModification modification = new LDAPModification(LDAPModification.REPLACE, pwpAttr);
      _ldc.modify( _cosTemplate.getDN(), modification );
      Debug.println(0,"RoleAndCosAndPpolLiner.updateCosTemplate(String ppolDN):" + " modified " + _cosTemplate.getDN());
      // modify the cosTemplate and ppol registered entries here too.
      _cosTemplate = getLDAPEntry( _cosTemplate.getDN() );
      _ppol = getLDAPEntry( ppolDN );

    }	catch (LDAPException e) {
      int code = e.getLDAPResultCode();
      Debug.println("RoleAndCosAndPpolLiner.updateCosTemplate(String)" +  "  : " + "\n   Error code = " + code + "\n   LDAPException raised and throwed " + e.getMessage());
      throw (e);
    }
      
  }

  
}
