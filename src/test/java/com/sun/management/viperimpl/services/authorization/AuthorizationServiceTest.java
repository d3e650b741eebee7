/*
 * Writes a small user_attr and prof_attr under a temporary root, points directorytable.root at it
 * and asks AuthorizationService whether identities hold given permissions. checkPermission returns
 * normally when a right is granted and throws AuthorizationException when it is not.
 */
package com.sun.management.viperimpl.services.authorization;

import com.sun.management.viper.VIdentity;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.services.AuthorizationException;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The rights of an identity: its own authorizations, those of its
 * profiles and of the profiles within them.
 */
public class AuthorizationServiceTest {

    File root;

    @Before
    public void setUp() throws Exception {
        root = Files.createTempDirectory("authroot").toFile();
        new File(root, "etc/security").mkdirs();
        // jdoe has one direct authorization and one profile; sysadm is a role with the wildcard
        // solaris.*.
        Files.write(new File(root, "etc/user_attr").toPath(),
            ("jdoe::::type=normal;auths=solaris.system.date;profiles=Network Management\n"
             + "sysadm::::type=role;auths=solaris.*\n").getBytes());
        // The two profiles name each other, so resolving nested profiles must not loop forever on
        // this cycle.
        Files.write(new File(root, "etc/security/prof_attr").toPath(),
            ("Network Management:::Manage the network:auths=solaris.network.hosts.*;profiles=Basic\n"
             + "Basic:::Basic rights:auths=solaris.device.cdrw;profiles=Network Management\n").getBytes());
        // Points the service at this temporary root's files; tearDown clears it again.
        System.setProperty("directorytable.root", root.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("directorytable.root");
    }

    @Test
    public void rightsComeFromTheUserAndItsProfiles() throws Exception {
        AuthorizationService auth = new AuthorizationService();
        VIdentity jdoe = new VIdentity("jdoe", "localhost");
        auth.checkPermission(jdoe, new VPermission("solaris.system.date"));
        // Granted through the profile's wildcard solaris.network.hosts.*.
        auth.checkPermission(jdoe, new VPermission("solaris.network.hosts.write"));
        // Granted through Basic, a profile nested inside Network Management.
        auth.checkPermission(jdoe, new VPermission("solaris.device.cdrw"));
        try {
            // Neither jdoe nor any of its profiles covers network.link, so this must throw.
            auth.checkPermission(jdoe, new VPermission("solaris.network.link.write"));
            fail("not granted");
        } catch (AuthorizationException e) {
            // denied
        }
        // in a role, the role's rights count
        auth.checkPermission(new VIdentity("sysadm", "jdoe", "localhost"),
                             new VPermission("solaris.anything"));
        // A user with no user_attr entry gets an empty set of permissions rather than an
        // exception.
        assertFalse(auth.readUserPermissions(new VIdentity("nobody", "localhost")).elements().hasMoreElements());
    }
}
