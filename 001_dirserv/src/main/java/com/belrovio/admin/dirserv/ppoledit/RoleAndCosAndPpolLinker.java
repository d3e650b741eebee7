/*
 * Links a directory role to a password policy entry through a classic CoS definition, a CoS
 * template and a container entry on an LDAP server. initializeCosSchemaIfExists discovers an
 * existing chain. It searches the suffix for classic CoS definitions keyed on nsRole that supply
 * passwordPolicySubentry as operational, and reads the containers they point at. It then picks the
 * template whose cn matches the role and derives the policy, CoS and container from that template.
 * createNewSchema builds a chain instead, reusing console-marked containers and CoS entries before
 * creating new ones; updateCosTemplate repoints the template and removeSchema tears the chain
 * down. All of them share the connection and four cached entries, so the getters reflect the last
 * discovery, creation or update call.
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
 * Bound to one connection, one suffix and one role for its whole life; the cached entries start
 * null, so isSchemaExist stays false until initializeCosSchemaIfExists or createNewSchema fills
 * them.
 */
public class RoleAndCosAndPpolLinker{

    /**
     * Nothing is read from the server here; the connection is stored as given and used by every
     * later call.
     */
    public RoleAndCosAndPpolLinker(LDAPConnection ldc, String suffixDN, String roleDN) {
        super();
        _ldc = ldc;
        _suffixDN = suffixDN;
        _roleDN   = roleDN;
        // Starts empty so that guessCos can scan it without a null check even before discovery has
        // run.
        _allCos        = new Vector();

    }


    ///////////////////////////////////////
    //                                   //
    //  Role and Suffix Accessor         //
    //                                   //
    ///////////////////////////////////////

    public String getCurrentRole() {
        return _roleDN;
    }

    public String getCurrentSuffix() {
        return _suffixDN;
    }

    /////////////////////////////////////////////////
    //  Methode that can be used after a           //
    //  initializeCosSchemaIfExists() call         //
    /////////////////////////////////////////////////

    public boolean isSchemaExist() {
        // True only when the container, CoS and template were all found or created; the policy
        // entry is not required, so a chain whose template names an unreadable policy still counts
        // as existing.
        return _container != null && _cos != null && _cosTemplate != null;
    }

    public boolean isSchemaValid() {
        // Adds the requirement that the template's passwordPolicySubentry resolved to an entry
        // that could actually be read.
        return isSchemaExist() && _ppol != null;
    }

    /**
     * Each getter returns the cached entry as is, null until discovery or creation has set it.
     */
    public LDAPEntry getContainerGuessed() {
        return _container;
    }

    public LDAPEntry getCosGuessed() {
        return _cos;
    }

    public LDAPEntry getCosTemplateGuessed() {
        return _cosTemplate;
    }

    public LDAPEntry getPpolGuessed() {
        return _ppol;
    }

    /**
     * Reads the DN from the cached template without contacting the server, so it can return a DN
     * even when _ppol is null because the policy read failed.
     */
    public String guessPPolDN() {
        if (_cosTemplate != null)
            return getPPolDN(_cosTemplate);
        return null;
    }


    /**
     * guess a schema for the this object
     *
     * Looks up the existing cos, cosTemplate, container and password policy entries for the role.
     *
     * @return      true if the cos, cosTemplate and container entries are found.
     */
    public boolean initializeCosSchemaIfExists() {

        //
        // Identify the cos entries
        //
        _allCos  = getAllCosForPPol();

        // Discovery works as a funnel: the CoS list decides which containers are read, and only
        // those container subtrees are searched for a template matching the role.
        LDAPEntry cosTemplateTemp = null;

        //
        // Identifiy a container
        //
        Vector  _allContainer = getAllContainerForPPol(_allCos);

        LDAPEntry containerTemp = null;



        //
        // Identifiy a cosTemplate
        //
        _cosTemplate =  guessCosTemplateForPPol(_allContainer);

        // From here the template is the anchor: the policy comes from its passwordPolicySubentry
        // value, the CoS is the one whose cosTemplateDN names the template's parent, and the
        // container is that parent.
        LDAPEntry _tmpCosTemplate = null;


        // Identifiy a pwp policy
        if (_cosTemplate != null)
            _ppol = guessPPol(_cosTemplate);

        // When no template matched, _ppol, _cos and _container are not reset, but isSchemaExist
        // still returns false because _cosTemplate is null.
        if (_cosTemplate != null) {
            // Identifiy a cos
            _cos  = guessCos();

            // Identifiy a containerDN
            _container = guessContainer();
        }

        return isSchemaExist();
    }


    ///////////////////////////////////////
    //                                   //
    //  private methode                  //
    //                                   //
    ///////////////////////////////////////

    private LDAPEntry guessPPol(LDAPEntry cosTemplate) {
        // Only the first passwordPolicySubentry value is used. Any LDAPException, such as the
        // policy entry being absent, is logged with its result code and becomes null, which leaves
        // isSchemaValid false.
        try {
            LDAPAttribute attr = cosTemplate.getAttribute(PASSWORDPOLICY_ATTR);
            if (attr == null)
                return null;
            String ppolDN = attr.getStringValueArray()[0];
            String[] attrList = { "*", "objectclass", "ldapsubentry"};
            return DSUtil.readEntry(_ldc, ppolDN, attrList, null);

        } catch(LDAPException e) {
            int lderr = e.getLDAPResultCode();
            Debug.println("RoleAndCosAndPpolLiner.guessPPol(LDAPEntry)  : \n   Error code = " + lderr + "\n   LDAPException raised  = " + e.getMessage());
            return null;
        }
    }


    /**
     * The container is always taken to be the template's parent: for a template
     * cn=R,cn=nsPwpTmp,o=x this reads cn=nsPwpTmp,o=x. A failed read is logged and gives null,
     * which makes isSchemaExist false.
     */
    private LDAPEntry guessContainer() {
        if (_cosTemplate != null) {
            try {
                String containerDN = new DN(_cosTemplate.getDN()).getParent().toString();
                String[] attrList = { "*", "objectclass"};
                return DSUtil.readEntry(_ldc, containerDN, attrList, null);
            } catch(LDAPException e) {
                int lderr = e.getLDAPResultCode();
                Debug.println("RoleAndCosAndPpolLiner.guessContainer()  : \n   Error code = " + lderr + "\n   LDAPException raised  = " + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the first CoS in the discovered list whose first cosTemplateDn value equals the
     * template's parent, compared as DNs through LDAPDN.equals rather than as raw strings; with
     * several such CoS entries the earliest in search order wins, and with none the result is
     * null.
     */
    private LDAPEntry guessCos() {
        if (_cosTemplate != null) {
            String containerCandidateDN = new DN(_cosTemplate.getDN()).getParent().toString();

            // The cos points to the container holding the cosTemplate
            for (int i=0; i<_allCos.size(); i++) {
                LDAPEntry cosEntry = (LDAPEntry)_allCos.elementAt(i);
                LDAPAttribute attribute = cosEntry.getAttribute("cosTemplateDn");
                if ((attribute != null) &&
                    LDAPDN.equals(attribute.getStringValueArray()[0], containerCandidateDN )) {

                    return cosEntry;
                }
            }
        }
        return null;
    }


    /**
     * Searches every container subtree for template subentries, keeps those whose first cn matches
     * _roleDN and that carry passwordPolicySubentry, and returns the first one kept. It also sets
     * _cosTemplate itself on success, and the caller then assigns the same value again.
     */
    private LDAPEntry guessCosTemplateForPPol(Vector allContainer) {

        Vector cosTemplateChosen = new Vector();
        try {
            LDAPSearchResults res;
            for (int i=0; i<allContainer.size(); i++) {
                String searchBase   = ((LDAPEntry)allContainer.elementAt(i)).getDN();

                // ldapsubentry is named in the filter because templates are subentries;
                // getLDAPEntry uses the same idiom to reach subentries as well as ordinary
                // entries.
                String filter       = "(&(objectclass=ldapsubentry)(objectclass=cosTemplate))" ;
                String[] attrList   = {"*", PASSWORDPOLICY_ATTR};
                res    = null;
                // A failed search on one container is logged and only that container is skipped;
                // the scan goes on with the rest.
                try {
                    res     = _ldc.search(searchBase, LDAPConnection.SCOPE_SUB, filter, attrList, false);
                } catch( LDAPException e) {
                    int lderr = e.getLDAPResultCode();
                    Debug.println("RoleAndCosAndPpolLiner.guessCosTemplateForPPol(Vector)  : \n   Error code = " + lderr + "\n   LDAPException raised  = " + e.getMessage());
                }
                if (res == null)
                    continue;
                while(res.hasMoreElements()) {
                    LDAPEntry entry = res.next();
                    String dn = entry.getDN();
                    boolean isNsRole = false;

                    // Check naming convention
                    LDAPAttribute attribute = entry.getAttribute("cn");
                    if (attribute != null ) {
                        // Only the first cn value is checked; it is trimmed and then compared to
                        // the role DN with LDAPDN.equals.
                        isNsRole = LDAPDN.equals(attribute.getStringValueArray()[0].trim(), _roleDN);

                        // check ppolicy present
                        if (isNsRole ) {
                            // A role-matching template without passwordPolicySubentry is ignored
                            // and can never become the chosen template.
                            attribute = entry.getAttribute(PASSWORDPOLICY_ATTR.toLowerCase());
                            if (attribute != null) {
                                String ppolDN = attribute.getStringValueArray()[0];
                                cosTemplateChosen.addElement(entry);
                            }
                        }

                    }
                }
            }

            // One candidate is returned directly; with several, the first found is taken
            // (container order, then server search order) and a warning is logged; with none the
            // result is null. Example: matching templates in the first and third containers give
            // the first container's template.
            if (cosTemplateChosen.size() == 1) {
                // take the one and only entry  <======  WINNER !!!
                LDAPEntry tmpEntry = (LDAPEntry)cosTemplateChosen.elementAt(0);
                tmpEntry.getDN();
                _cosTemplate = tmpEntry;
                return tmpEntry;
            }
            else if (cosTemplateChosen.size() > 1) {
                // take the first entry  <======  WINNER !!!
                _cosTemplate = (LDAPEntry)cosTemplateChosen.elementAt(0);

                Debug.println(0 , "RoleAndCosAndPpolLiner.guessCosTemplateForPPol(Vector) - WARNING :\n chose a cosTemplate but there was several possibilities ("+cosTemplateChosen.size()+")");

                return (LDAPEntry)cosTemplateChosen.elementAt(0);

            } else {
                return null;
            }
        } catch( LDAPException e) {
            // An LDAPException while stepping through results, or any other exception, ends the
            // whole scan and returns null, even when candidates were already collected.
            int lderr = e.getLDAPResultCode();
            Debug.println("RoleAndCosAndPpolLiner.guessCosTemplateForPPol(Vector)  : \n   Error code = " + lderr + "\n   LDAPException raised  = " + e.getMessage());

        } catch (Exception e) {
            Debug.println("RoleAndCosAndPpolLiner.guessCosTemplateForPPol(Vector)  : \n   Exception raised  = " + e.getMessage());
        }
        return null;
    }


    /**
     * Same first-value rule as guessPPol but with no server access; null when the template lacks
     * the attribute.
     */
    private String getPPolDN(LDAPEntry cosTemplate) {
        LDAPAttribute attr = cosTemplate.getAttribute(PASSWORDPOLICY_ATTR);
        if (attr != null)
            return attr.getStringValueArray()[0];
        return null;
    }



    /**
     * For each CoS, reads the entry named by its first cosTemplateDN and keeps it only when one of
     * its objectclass values is nsContainer, compared case-insensitively. Two CoS definitions
     * pointing at one container add that container twice, and the template search then visits it
     * twice.
     */
    private Vector getAllContainerForPPol(Vector allCos) {
        Vector ppolContainers = new Vector();
        for (int i=0; i<allCos.size(); i++) {
            try {
                // getAllCosForPPol keeps only CoS entries that have cosTemplateDN, which is why
                // this lookup has no null check.
                String cosTemplateDn = ((LDAPEntry)allCos.elementAt(i)).getAttribute("cosTemplateDN").getStringValueArray()[0];
                String[] attributes = { "*", "objectclass", };
                // A null read skips this CoS, so a definition pointing at a missing entry
                // contributes no container.
                LDAPEntry entryContainer = DSUtil.readEntry(_ldc, cosTemplateDn, attributes, null);
                if (entryContainer != null) {

                    // Keep the entry if it is an nsContainer
                    String[]   castType = entryContainer.getAttribute("objectclass").getStringValueArray();
                    for (int j=0; j<castType.length; j++) {
                        String objectClassValue = castType[j];
                        if (objectClassValue.toLowerCase().equals("nscontainer")) {
                            ppolContainers.addElement(entryContainer);
                        }
                    }
                }
            } catch( LDAPException e) {
                // A CoS whose container cannot be read is skipped; the others are still looked at.
                int lderr = e.getLDAPResultCode();
                Debug.println("RoleAndCosAndPpolLiner.getAllContainerForPPol(Vector)  : \n   Error code = " + lderr + "\n   LDAPException raised  = " + e.getMessage());

            } catch (Exception e) {
                Debug.println("RoleAndCosAndPpolLiner.getAllContainerForPPol(Vector)  : \n   Exception raised  = " + e.getMessage());
            }
        }
        return ppolContainers;
    }


    /**
     * Keeps a classic CoS definition only when its first cosAttribute is exactly
     * passwordPolicySubentry operational in any letter case with one space, its first cosSpecifier
     * is nsrole, and it has cosTemplateDN. Example: "passwordPolicySubentry operational" passes,
     * while "passwordPolicySubentry" alone or with "override" does not.
     */
    private Vector  getAllCosForPPol() {
        Vector ppolCos    =  new Vector();
        try {
            String filter       = "(&(objectclass=ldapsubentry)(objectclass=cosclassicdefinition))" ;
            String[] attrList   = {"cosTemplateDN", "cosSpecifier", "cosAttribute", "*"};
            LDAPSearchResults res   = null;
            // The search covers the whole suffix subtree, so CoS definitions at any depth below
            // the suffix are considered.
            res                     = _ldc.search(_suffixDN, LDAPConnection.SCOPE_SUB, filter, attrList, false);
            while(res.hasMoreElements()) {
                LDAPEntry entry = res.next();
                String dn = entry.getDN();
                LDAPAttribute attr;
                boolean isNsRole = false;

                // Check the cos provides the password policy attribute
                attr = entry.getAttribute("cosAttribute");
                if (attr != null &&
                    attr.getStringValueArray()[0].toLowerCase().equals(PASSWORDPOLICY_ATTR.toLowerCase()+" operational") ) {

                    attr = entry.getAttribute("cosSpecifier");
                    if (attr != null &&
                        attr.getStringValueArray()[0].toLowerCase().equals("nsrole") ) {

                        attr = entry.getAttribute("cosTemplateDN");
                        if (attr != null) {
                            String cosTemplateDN = attr.getStringValueArray()[0];

                            ppolCos.addElement(entry);
                        }
                    }
                }

            }
            return ppolCos;

        } catch( LDAPException e) {
            int lderr = e.getLDAPResultCode();
            Debug.println("RoleAndCosAndPpolLiner.getAllCosForPPol()  : \n   Error code = " + lderr + "\n   LDAPException raised  = " + e.getMessage());
        } catch (Exception e) {
            Debug.println("RoleAndCosAndPpolLiner.getAllCosForPPol()  :\n   Exception raised  = " + e);
        }
        // Reached only after an exception; the definitions accepted before the failure are still
        // returned.
        return ppolCos;
    }

    /**
     * Finds containers this class created: entries under the suffix with the nsContainer, top and
     * extensibleObject object classes whose first description equals MARKED_DESCRIPTION exactly,
     * case included. A container with any other description is never reused.
     */
    private Vector getContainerCreatedByconsoleAvailable() {
        Vector  entries  =  new  Vector();

        try {
            String filter       = "(&(objectclass=nscontainer)(objectclass=top)(objectclass=extensibleobject))" ;
            String[] attrList   = {"*", "description"};
            LDAPSearchResults res   = null;
            res                     = _ldc.search(_suffixDN, LDAPConnection.SCOPE_SUB, filter, attrList, false);
            while(res.hasMoreElements()) {
                LDAPEntry entry = res.next();
                String dn = entry.getDN();
                LDAPAttribute attr;
                boolean isNsRole = false;

                // Check the console marker
                attr = entry.getAttribute("description");
                if (attr != null && attr.getStringValueArray()[0].equals(MARKED_DESCRIPTION))
                    entries.add(entry);
            }
            return entries;

        } catch( LDAPException e) {
            int lderr = e.getLDAPResultCode();
            Debug.println("RoleAndCosAndPpolLiner.getContainerCreatedByconsoleAvailable()  : \n   Error code = " + lderr + "\n   LDAPException raised  = " + e.getMessage());
        } catch (Exception e) {
            Debug.println("RoleAndCosAndPpolLiner.getContainerCreatedByconsoleAvailable() : \n   Exception raised = " + e.getMessage());
        }
        return entries;
    }


    /**
     * Probes with getLDAPEntry for the first free name: cn=nsPwpTmp,<suffix>, then cn=nsPwpTmp1,
     * cn=nsPwpTmp2 and so on. Example: with nsPwpTmp and nsPwpTmp1 present, i runs from 1 to 3 and
     * the new entry is cn=nsPwpTmp2. An add failure is logged and rethrown.
     */
    private LDAPEntry createNewContainer() throws LDAPException {
        // target name
        String strEntry =   "";
        LDAPEntry newEntry = null;


        try {
            strEntry =   "cn=nsPwpTmp," +  _suffixDN;
            int i = 1;
            while (getLDAPEntry(strEntry) != null)
                strEntry =   "cn=nsPwpTmp"+ (i++) +"," +  _suffixDN;

            // The marker description is what later lets getContainerCreatedByconsoleAvailable
            // reuse this container and removeSchema delete it.
            LDAPAttribute[] attributes = new LDAPAttribute[] {
                new LDAPAttribute( "objectclass", "top"),
                new LDAPAttribute( "objectclass", "nsContainer"),
                new LDAPAttribute( "objectclass", "extensibleobject"),
                new LDAPAttribute( "description", MARKED_DESCRIPTION)};
            LDAPAttributeSet attrSet = new LDAPAttributeSet(attributes);
            newEntry = new LDAPEntry(strEntry, attrSet);

            _ldc.add(newEntry);
            Debug.println(0, "RoleAndCosAndPpolLiner.createNewContainer() : Create COS template entry = " +  newEntry.getDN());
            return newEntry;
        } catch (LDAPException e) {
            int lderr = e.getLDAPResultCode();
            Debug.println("RoleAndCosAndPpolLiner.createNewContainer()  : \n   Error code = " + lderr +"\n   LDAPException raised and throwed = " + e.getMessage());
            throw e;
        }
    }



    /**
     * Names the template after the role under the container: for the role cn=Managers,o=x, the
     * container cn=nsPwpTmp,o=x gets a template whose cn is the full role DN, escaped in the RDN.
     * That name is what discovery later matches against the role. An LDAP error on the add is
     * logged and rethrown.
     */
    private LDAPEntry createNewCosTemplate(LDAPEntry containerEntry,  String _newPPolDN) throws LDAPException {
        // target name
        String roleRDN = DSUtil.getRdnValue(_roleDN);

        String strEntry =  "cn="+ roleRDN + "," + containerEntry.getDN();

        LDAPEntry newEntry = null;

        try {

            LDAPAttribute[] attributes = new LDAPAttribute[] {
                new LDAPAttribute( "objectclass", "top"),
                new LDAPAttribute( "objectclass", "extensibleObject"),
                new LDAPAttribute( "objectclass", "cosTemplate"),
                new LDAPAttribute( "objectclass", "ldapsubentry"),
                new LDAPAttribute( "cosPriority", "1"),
                new LDAPAttribute( PASSWORDPOLICY_ATTR, _newPPolDN),
                new LDAPAttribute( "description", MARKED_DESCRIPTION),
            };

            LDAPAttributeSet attrSet = new LDAPAttributeSet(attributes);
            newEntry = new LDAPEntry(strEntry, attrSet);
            // The cosTemplate already exists
            if (getLDAPEntry(strEntry) != null)
                return null;


            // Reached only when no entry of that name was found, so a null return above always
            // means a name clash and never a failure.
            _ldc.add(newEntry);

            Debug.println(0, "RoleAndCosAndPpolLiner.createCos(LDAPEntry) : Create COS template entry = " +  newEntry.getDN());
            return newEntry;
        } catch (LDAPException e) {
            int lderr = e.getLDAPResultCode();
            Debug.println("RoleAndCosAndPpolLiner.createNewCosTemplate(LDAPEntry, String)  : \n   Error code = " + lderr +"\n   LDAPException raised and throwed = " + e.getMessage());
            throw e;
        }
    }

    /**
     * Creates the CoS directly under the suffix, not in the container, named cn=nsPwp_cos or, if
     * taken, cn=nsPwp_cos_1, cn=nsPwp_cos_2 and so on. Its cosTemplateDN is the container's DN,
     * its specifier nsRole and its cosAttribute passwordPolicySubentry operational. That is
     * exactly the shape getAllCosForPPol accepts, so a later discovery will find it.
     */
    private LDAPEntry createCos(LDAPEntry entry) throws LDAPException {

        // Create a new schema entry

        // target name
        LDAPAttribute attr = entry.getAttribute("cn");
        String roleRDN  = "";
        if (attr != null ) {
              roleRDN = attr.getStringValueArray()[0];
        }

        String strEntry =  "cn=nsPwp_cos," +  _suffixDN;
        int i = 1;
        while (getLDAPEntry(strEntry) != null)
            strEntry =  "cn=nsPwp_cos_"+ (i++) + "," +  _suffixDN;
        LDAPEntry newEntry = null;

        try {

            LDAPAttribute[] attributes = new LDAPAttribute[] {
                new LDAPAttribute( "objectclass", "top"),
                new LDAPAttribute( "objectclass", "ldapsubentry"),
                new LDAPAttribute( "objectclass", "cosSuperDefinition"),
                new LDAPAttribute( "objectclass", "cosClassicDefinition"),
                new LDAPAttribute( "objectclass", "extensibleObject"),
                new LDAPAttribute( "cosTemplateDN", entry.getDN()),
                new LDAPAttribute( "cosSpecifier", "nsRole"),
                new LDAPAttribute( "cosAttribute", PASSWORDPOLICY_ATTR + " operational"),
                new LDAPAttribute( "description", MARKED_DESCRIPTION),
            };

            LDAPAttributeSet attrSet = new LDAPAttributeSet(attributes);

            newEntry = new LDAPEntry(strEntry, attrSet);

            _ldc.add(newEntry);
            Debug.println(0, "RoleAndCosAndPpolLiner.createCos(LDAPEntry) : Create COS entry = " +  newEntry.getDN());
            return newEntry;
        } catch (LDAPException e) {
            int lderr = e.getLDAPResultCode();
            Debug.println("RoleAndCosAndPpolLiner.createCos(LDAPEntry)  : \n   Error code = " + lderr +"\n   LDAPException raised and throwed = " + e.getMessage());
            throw e;
        }
    }


    /**
     * Returns the first console-marked classic CoS under the suffix whose first cosTemplateDN
     * names the given container, or null when none exists or on any error. createNewSchema reads a
     * non-null result as meaning the container only needs a new template.
     */
    private LDAPEntry getCosAvailable(LDAPEntry containerEntry) {
        try {
            String filter       = "(&(objectclass=cosClassicDefinition)(objectclass=ldapsubentry))" ;
            String[] attrList   = {"*", "description", "cosTemplateDN"};
            LDAPSearchResults res   = null;
            res                     = _ldc.search(_suffixDN, LDAPConnection.SCOPE_SUB, filter, attrList, false);
            while(res.hasMoreElements()) {
                LDAPEntry entry = res.next();
                LDAPAttribute attrDescription = entry.getAttribute("description");
                LDAPAttribute attrCosTemplate = entry.getAttribute("cosTemplateDN");
                if ((attrDescription != null) && (attrCosTemplate != null)) {
                    String description = attrDescription.getStringValueArray()[0];
                    String cosTemplate = attrCosTemplate.getStringValueArray()[0];

                    if ((description.equals(MARKED_DESCRIPTION)) &&
                        (LDAPDN.equals(cosTemplate, containerEntry.getDN())) ) {
                        return entry;
                    }
                }
            }
            return null;
        } catch( LDAPException e) {
            int lderr = e.getLDAPResultCode();
            Debug.println("RoleAndCosAndPpolLiner.getCosAvailable(LDAPEntry)  : \n   Error code = " + lderr + "\n   LDAPException raised " + e.getMessage());
            return null;
        } catch(Exception e) {
            Debug.println("RoleAndCosAndPpolLiner.getCosAvailable(LDAPEntry)  : Exception raised " + e.getMessage());
            return null;
        }
    }


    /**
     * Serves both as reader and as existence probe: a subtree search rooted at the given DN with a
     * filter that matches subentries as well as ordinary entries, returning the first result.
     * NO_SUCH_OBJECT is the ordinary absent case and is not logged; other errors are logged; both
     * give null.
     */
    private LDAPEntry getLDAPEntry(String schemaName) {
        String filter       = "(|(objectclass=ldapsubentry)(objectclass=*))" ;
        String[] attrList   = {"*"};
        LDAPSearchResults res   = null;
        try {
            res  = _ldc.search(schemaName, LDAPConnection.SCOPE_SUB, filter, attrList, false);
            if ((res == null) || (!res.hasMoreElements()))
                return null;
            return res.next();
        } catch( LDAPException e) {
            int lderr = e.getLDAPResultCode();
            if (lderr != LDAPException.NO_SUCH_OBJECT)
                Debug.println("RoleAndCosAndPpolLiner.getLDAPEntry(String)  : \n   Error code = " + lderr + "\n   LDAPException raised " + e.getMessage());
        }
        return null;
    }


    /**
     * Tries three strategies in order and stops at the first that yields a chain. First, a
     * console-marked container that already has a marked CoS pointing at it gets just a new
     * template. Second, a marked container without such a CoS gets a new CoS and template. Last, a
     * new container, template and CoS are all created. On success the cached entries describe the
     * new chain and _allCos is emptied.
     */
    public void createNewSchema( String _newPPolDN) throws LDAPException {

        Vector allContainerEntry = getContainerCreatedByconsoleAvailable();

        LDAPEntry containerEntry = null;
        LDAPEntry cosEntry       = null;

        Vector containerProposed = new Vector();

        for (int i=0; i<allContainerEntry.size(); i++) {
            containerEntry = (LDAPEntry)allContainerEntry.elementAt(i);
            try {

                // Check if a new configuration might be possible on this container
                cosEntry = getCosAvailable(containerEntry);

                // No marked CoS serves this container yet; it is kept for the second pass, where a
                // CoS is created for it.
                if (cosEntry == null) {
                    // not possible at the moment
                    containerProposed.addElement(containerEntry);
                    continue;
                }

                // Create a new entry
                LDAPEntry cosTemplateEntry =  createNewCosTemplate(containerEntry,_newPPolDN);
                // A template with this role's name already exists here, so another container is
                // tried.
                if (cosTemplateEntry == null) {
                    // The cosTemplate already exists in this container

                    continue;
                }
                // Reuse the container and its cos with the new cosTemplate
                Debug.println(0, "RoleAndCosAndPpolLiner.createNewSchema(String)  : INFO : \n   Reuse the container entry = " + containerEntry.getDN() +
                                                    "\n   Reuse the cos entry = " + cosEntry.getDN());




                _cos          = cosEntry;
                _cosTemplate  = cosTemplateEntry;
                _container    = containerEntry;
                // The policy is read back; if it cannot be read, _ppol is null and isSchemaValid
                // stays false.
                _ppol         = getLDAPEntry(_newPPolDN);

                _allCos       = new Vector();

                return;

            } catch (LDAPException e) {
                // An LDAPException from the template add is logged and the next container is
                // tried; the later two passes let such errors leave the method instead.
                int lderr = e.getLDAPResultCode();
                Debug.println("RoleAndCosAndPpolLiner.createNewSchema(String)  : \n   Error code = " + lderr + "\n   LDAPException raised " + e.getMessage());
            }
        }

        for (int i=0; i<containerProposed.size(); i++) {
            // Create a cos
            // and a cosTemplateEntry

            containerEntry = (LDAPEntry)containerProposed.elementAt(i);

            // Create a new entry
            LDAPEntry cosTemplateEntry =  createNewCosTemplate(containerEntry, _newPPolDN);
            // A template with this role's name already exists in this container, so no cos is
            // created for it and another container is tried; an exception from either add
            // propagates to the caller.
            if (cosTemplateEntry == null)
                continue;

            // Create new configuration on the container
            cosEntry = createCos(containerEntry);

            Debug.println(0 , "RoleAndCosAndPpolLiner.createNewSchema(String)  : INFO : \n   Reuse the container " + containerEntry.getDN());


            _cos          = cosEntry;
            _cosTemplate  = cosTemplateEntry;
            _container    = containerEntry;
            _ppol         = getLDAPEntry(_newPPolDN);

            _allCos       = new Vector();
            return;
        }

        // create normal container
        try {
            // Last resort. The container is created first because both the template's name and the
            // CoS's cosTemplateDN refer to its DN. Errors are logged and rethrown.
            containerEntry =  createNewContainer();

            // Create a new entry
            LDAPEntry cosTemplateEntry =  createNewCosTemplate(containerEntry,_newPPolDN);

            // Create new configuration on the new default container
            cosEntry = createCos( containerEntry);

            // ppol Entry
            // Read the Password entry
            LDAPEntry ppolEntry = getLDAPEntry(_newPPolDN);

            _container   = containerEntry;
            _cos         = cosEntry;
            _cosTemplate = cosTemplateEntry;
            _ppol        = ppolEntry;
            _allCos       = new Vector();
            return;
        } catch (LDAPException e) {
            int lderr = e.getLDAPResultCode();
            Debug.println("RoleAndCosAndPpolLiner.createNewSchema(String)  : \n   Error code = " + lderr +"\n   LDAPException raised and throwed" + e.getMessage());
            throw e;
        }

    }

    /**
     * Deletes in the order template, container, CoS, so that the container can then be found empty
     * and the CoS found without a container. Each step's LDAPException is recorded rather than
     * stopping the remaining steps, and the last one recorded is rethrown after the CoS step.
     */
    public void removeSchema() throws LDAPException {
        LDAPException _theException = null;

        // Very sensitive commands.
        //
        // removeSchema work fine dependending on the link between the object


        if (_cosTemplate != null) {
            try {
                _ldc.delete(_cosTemplate.getDN());
                Debug.println(0 ,  "RoleAndCosAndPpolLiner.removeSchema() : REMOVE " + _cosTemplate.getDN());
            } catch (LDAPException e) {
                int lderr = e.getLDAPResultCode();
                Debug.println("RoleAndCosAndPpolLiner.removeSchema() for the cosTemplate removal : \n   Error code = " + lderr +"\n   LDAPException raised and throwed " + e.getMessage());
                // Not stop because problem with the following
                _theException = e;
            }
        }


        if (_container != null) {
            // Check that the entry is marked a container created by the console

            LDAPAttribute attr = _container.getAttribute("description");
            // Only a container carrying the console marker is ever deleted; one created by other
            // means stays even when empty.
            if ( (attr != null) && attr.getStringValueArray()[0].equals(MARKED_DESCRIPTION)) {
                try {

                    // Remove the container only when it has no child left
                    String filter       = "(|(objectclass=ldapsubentry)(objectclass=*))" ;
                    String[] attrList   = {"*"};
                    LDAPSearchResults res   = null;
                    res  = _ldc.search(_container.getDN(), LDAPConnection.SCOPE_SUB, filter, attrList, false);
                    // A count of 1 means the subtree search returned only the container itself, so
                    // no template or other entry remains below it; any other count leaves the
                    // container in place.
                    if (res.getCount() == 1) {
                        Debug.println(0 ,  "RoleAndCosAndPpolLiner.removeSchema() : REMOVE " + _container.getDN());
                        _ldc.delete(_container.getDN());
                    }
                } catch (LDAPException e) {
                    int lderr = e.getLDAPResultCode();
                    Debug.println("RoleAndCosAndPpolLiner.removeSchema() for the container removal : \n   Error code = " + lderr +"\n   LDAPException raised and throwed " + e.getMessage());
                    _theException = e;
                }

            }
        }

        if (_cos != null) {
            // Check that the entry is marked an entry created by the console

            LDAPAttribute attr = _cos.getAttribute("description");
            if ( (attr != null) && attr.getStringValueArray()[0].equals(MARKED_DESCRIPTION)) {
                try {
                    // Test if the cos is correctly shared
                     String cosTemplateDN = _cos.getAttribute("cosTemplateDN").getStringValueArray()[0];
                     // The CoS's cosTemplateDN is the container's DN, so this probe asks whether
                     // the container still exists; the CoS is deleted only when the container was
                     // removed above or was already gone.
                     LDAPEntry cosTemplate = getLDAPEntry(cosTemplateDN);

                     if (cosTemplate == null) {
                         // Nobody is using the cosTemplate
                         // so remove the cos (shared one)
                         _ldc.delete(_cos.getDN());

                        Debug.println(0 ,  "RoleAndCosAndPpolLiner.removeSchema() : REMOVE " + _cos.getDN());

                     }
                } catch (LDAPException e) {
                    int lderr = e.getLDAPResultCode();
                    Debug.println("RoleAndCosAndPpolLiner.removeSchema() for the cos removal : \n   Error code = " + lderr +"\n   LDAPException raised and throwed " + e.getMessage());
                    _theException = e;
                }
            }
        }
        // Carries the last recorded failure from any of the three steps out to the caller once
        // the deletions have been attempted.
        if (_theException != null)
            throw _theException;
    }


    /**
     * Replaces the template's passwordPolicySubentry with the new DN and then rereads the template
     * and the policy, so the cached entries match the server. Does nothing when isSchemaExist is
     * false; a modify error is logged and rethrown with the cache unchanged.
     */
    public void updateCosTemplate(String _newPPolDN) throws LDAPException {
        LDAPEntry ppolEntry = getLDAPEntry(_newPPolDN);
        if (isSchemaExist() && (_cosTemplate != null)) {
            try {
                LDAPAttribute attr = new LDAPAttribute(PASSWORDPOLICY_ATTR, _newPPolDN);

                // REPLACE drops every previous value, so the template always ends with exactly one
                // policy DN.
                LDAPModification mod = new LDAPModification(LDAPModification.REPLACE, attr);
                _ldc.modify(_cosTemplate.getDN(), mod);
                Debug.println(0 ,  "RoleAndCosAndPpolLiner.updateCosTemplate(String ppolDN): modified " + _cosTemplate.getDN() );
                // If the reread fails, _cosTemplate becomes null and isSchemaExist turns false
                // until the next discovery.
                _cosTemplate = getLDAPEntry(_cosTemplate.getDN() );
                _ppol        = getLDAPEntry(_newPPolDN);
            } catch (LDAPException e) {
                int lderr = e.getLDAPResultCode();
                Debug.println("RoleAndCosAndPpolLiner.updateCosTemplate(String)  : \n   Error code = " + lderr +"\n   LDAPException raised and throwed " + e.getMessage());
                throw e;
            }
        }
    }

    ///////////////////////////////////////
    //                                   //
    //  private attribute                //
    //                                   //
    ///////////////////////////////////////
    private LDAPEntry _container = null,
    _cos = null,
    _cosTemplate  = null,
    _ppol = null;

    /**
     * CoS definitions gathered by the last discovery; guessCos scans it, and createNewSchema
     * resets it to empty.
     */
    private Vector _allCos;


    /**
     * Used by every method; nothing in this class opens, binds or closes it.
     */
    private LDAPConnection _ldc;


    /**
     * Base of every search and parent of every container and CoS this class creates.
     */
    private String _suffixDN;
    /**
     * Compared with template cn values during discovery, and turned into the template name on
     * creation.
     */
    private String _roleDN;

    /**
     * The attribute the CoS delivers to role members as operational, and the one each template
     * sets to the policy entry's DN.
     */
    private final static String PASSWORDPOLICY_ATTR = "passwordPolicySubentry";

    /**
     * Written into the description of every container, template and CoS this class creates; the
     * exact, case-sensitive match on it decides reuse in createNewSchema and deletion of the
     * container and CoS in removeSchema.
     */
    private final static String MARKED_DESCRIPTION = "Entry created by the console for password policy management.";

}
