/*
 * Checks that a PersistenceAgent stores a value under a key for one identity and hands it back to
 * a new agent of the same identity, but not to another user, until the key is deleted. Before each
 * test, user.home is pointed at a fresh temporary directory, and it is restored afterwards. A
 * dynamic proxy stands in for ToolInfrastructure and answers only getIdentity.
 */
package com.sun.management.viper.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VIdentity;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * How a tool keeps its settings (the user tool's policies) between sessions.
 */
public class PersistenceAgentTest {

    private String home;

    @Before
    public void setUp() throws Exception {
        // Kept so that tearDown can put the real home folder back.
        home = System.getProperty("user.home");
        System.setProperty("user.home",
            Files.createTempDirectory("persist").toFile().getPath());
    }

    @After
    public void tearDown() {
        System.setProperty("user.home", home);
    }

    /**
     * The handler returns null for every method but getIdentity; a method with a primitive return
     * type would therefore throw NullPointerException through the proxy.
     */
    private static ToolInfrastructure runningAs(final VIdentity id) {
        return (ToolInfrastructure) Proxy.newProxyInstance(
            ToolInfrastructure.class.getClassLoader(),
            new Class[] {ToolInfrastructure.class},
            (proxy, method, args) -> method.getName().equals("getIdentity") ? id : null);
    }

    @Test
    public void storedSettingsComeBackUntilDeleted() throws Exception {
        PersistenceAgent pa = new PersistenceAgent(runningAs(new VIdentity("root", "admin")));
        Vector v = new Vector();
        v.add("template1");
        pa.store(v, "4.0-dev", "Sun.SolarisMgt.4_0.UserPolices.root");
        // A second agent with the same identity reads back an equal Vector, so the value outlives
        // the agent that wrote it.
        assertEquals(v, new PersistenceAgent(runningAs(new VIdentity("root", "admin")))
            .restore("Sun.SolarisMgt.4_0.UserPolices.root"));
        // A different user name, looking under the same key, gets null.
        assertNull(new PersistenceAgent(runningAs(new VIdentity("other", "admin")))
            .restore("Sun.SolarisMgt.4_0.UserPolices.root"));
        pa.delete("Sun.SolarisMgt.4_0.UserPolices.root");
        assertNull(pa.restore("Sun.SolarisMgt.4_0.UserPolices.root"));
        // Deleting a key that is already gone must not throw.
        pa.delete("Sun.SolarisMgt.4_0.UserPolices.root");
    }

    @Test(expected = PersistenceException.class)
    public void aToolWithoutIdentityHasNoStore() throws Exception {
        // When getIdentity answers null, the constructor throws PersistenceException.
        new PersistenceAgent(runningAs(null));
    }
}
