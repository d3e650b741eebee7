/*
 * Checks how a role is tied to a password policy through a CoS definition, a container and a
 * template entry under dc=example,dc=com on the fixture's server. Each test builds linkers with
 * the helper below, edits the fixture's entries directly through fx.server where a case needs it,
 * and then checks both the linker's answers and the entries on the server. A new linker for the
 * same role is used to confirm that the stored chain is found again from the directory.
 */
package com.belrovio.admin.dirserv.ppoledit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrovio.admin.dirserv.DirServFixture;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** How a role's CoS definition, template and container are found, made and removed. */
public class RoleAndCosAndPpolLinkerTest {
    private static final String SUFFIX = "dc=example,dc=com";
    private static final String MANAGERS = "cn=Managers," + SUFFIX;
    private static final String STAFF = "cn=Staff," + SUFFIX;
    private static final String STRICT = "cn=StrictPolicy," + SUFFIX;

    private DirServFixture fx;

    @Before
    public void start() throws Exception {
        fx = new DirServFixture();
    }

    @After
    public void stop() throws Exception {
        fx.stop();
    }

    private RoleAndCosAndPpolLinker linker(String role) {
        // Every linker gets the fixture's connection and the suffix, and
        // initializeCosSchemaIfExists is called on it before it is returned, so every test's first
        // query runs after that call.
        RoleAndCosAndPpolLinker linker = new RoleAndCosAndPpolLinker(fx.info.getLDAPConnection(), SUFFIX, role);
        linker.initializeCosSchemaIfExists();
        return linker;
    }

    @Test
    public void withoutAConsoleContainerAWholeChainIsMade() throws Exception {
        // Removes the Staff role's template, whose RDN is the role's escaped DN, and the CoS
        // definition, so of the chain only the nsPwpTmp container is left.
        fx.server.delete("cn=cn\\=Staff\\,dc\\=example\\,dc\\=com,cn=nsPwpTmp," + SUFFIX);
        fx.server.delete("cn=nsPwp_cos," + SUFFIX);
        // Dropping the container's description leaves it unmarked, the case this test is named
        // for.
        fx.server.modify("cn=nsPwpTmp," + SUFFIX, new Modification(ModificationType.DELETE, "description"));

        RoleAndCosAndPpolLinker linker = linker(MANAGERS);
        // With no definition, the Managers role has no chain yet.
        assertFalse(linker.isSchemaExist());
        linker.createNewSchema(STRICT);
        // the unmarked container keeps its name, so the new one takes the next
        assertEquals("cn=nsPwpTmp1," + SUFFIX, linker.getContainerGuessed().getDN());
        assertEquals("cn=nsPwp_cos," + SUFFIX, linker.getCosGuessed().getDN());
        // The definition's cosTemplateDN points at the new container, not the old one.
        assertEquals("cn=nsPwpTmp1," + SUFFIX,
                     fx.entry(linker.getCosGuessed().getDN()).getAttributeValue("cosTemplateDN"));
        assertTrue(linker.isSchemaValid());
        // A fresh linker reads the chain back from the server and finds the policy DN that was
        // passed to createNewSchema.
        assertEquals(STRICT, linker(MANAGERS).guessPPolDN());
    }

    @Test
    public void removingOneRoleKeepsTheContainerTheOtherUses() throws Exception {
        RoleAndCosAndPpolLinker managers = linker(MANAGERS);
        managers.createNewSchema(STRICT);
        RoleAndCosAndPpolLinker staff = linker(STAFF);
        // Staff already has a chain in the fixture's data, made of the same entries the first test
        // deletes.
        assertTrue(staff.isSchemaExist());
        // Removing Staff deletes only its template; the shared container and definition stay, and
        // Managers still resolves to STRICT.
        staff.removeSchema();
        assertNull(fx.entry("cn=cn\\=Staff\\,dc\\=example\\,dc\\=com,cn=nsPwpTmp," + SUFFIX));
        assertNotNull(fx.entry("cn=nsPwpTmp," + SUFFIX));
        assertNotNull(fx.entry("cn=nsPwp_cos," + SUFFIX));
        assertEquals(STRICT, linker(MANAGERS).guessPPolDN());
    }

    @Test
    public void aContainerThatHoldsTheRolesTemplateGetsNoDefinition() throws Exception {
        // Only the definition is removed; the container and the Staff template stay.
        fx.server.delete("cn=nsPwp_cos," + SUFFIX);
        RoleAndCosAndPpolLinker linker = linker(STAFF);
        // Without a definition the chain counts as missing even though the template exists.
        assertFalse(linker.isSchemaExist());
        linker.createNewSchema(STRICT);
        // The container that still holds Staff's template is not taken; a new nsPwpTmp1 is made.
        assertEquals("cn=nsPwpTmp1," + SUFFIX, linker.getContainerGuessed().getDN());
        // the only definition is the new container's
        assertEquals("cn=nsPwpTmp1," + SUFFIX,
                     fx.entry("cn=nsPwp_cos," + SUFFIX).getAttributeValue("cosTemplateDN"));
        // No second definition with a numbered name is made.
        assertNull(fx.entry("cn=nsPwp_cos_1," + SUFFIX));
    }
}
