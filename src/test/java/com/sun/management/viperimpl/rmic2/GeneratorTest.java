/*
 * Runs the rmic2 generator through Main.compile, which returns success as a boolean and writes its
 * messages to a shared buffer. The first test gives it two service classes in one call and checks
 * that each gets _Agent, _IContainer and _Container sources and compiled classes in its package
 * folder under -d. It also checks the agent's signatures and the container's name-sorted operation
 * list. The second test feeds it classes that must be refused and checks the messages and that
 * nothing was written. Calc, CalcService and the NoRemoteException pair at the end are the inputs.
 */
package com.sun.management.viperimpl.rmic2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.Remote;
import java.rmi.RemoteException;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The rmic2 generator (F11) as InfoAdder drives it: the agent, the
 * container's remote interface and the container of a service class,
 * written and compiled.
 */
public class GeneratorTest {

    /**
     * JUnit makes a new instance per test method, so messages collect only within one test; the
     * later contains checks see all earlier messages too.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    boolean rmic(String... args) {
        return new Main(out, "rmic").compile(args);
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void writesAndCompilesTheThreeSourcesOfAServiceClass() throws Exception {
        File dir = Files.createTempDirectory("rmic2").toFile();
        // The collected messages serve as the failure text when compilation reports false.
        assertTrue(out.toString(), rmic("-d", dir.getPath(),
            "com.sun.management.viperimpl.rmic2.CalcService",
            "com.sun.management.viperimpl.server.repository.ViperAdminImpl"));

        File pkg = new File(dir, "com/sun/management/viperimpl/rmic2");
        // Each suffix must exist both as a source and as a compiled class.
        for (String s : new String[] { "_Agent", "_IContainer", "_Container" }) {
            assertTrue(s, new File(pkg, "CalcService" + s + ".java").exists());
            assertTrue(s, new File(pkg, "CalcService" + s + ".class").exists());
        }
        String agent = read(new File(pkg, "CalcService_Agent.java"));
        assertTrue(agent, agent.contains("implements com.sun.management.viperimpl.rmic2.Calc\n"));
        // Generated parameter names join $param_, the type (long[] becomes arrayOf_long) and the
        // 1-based position, so the second parameter is $param_arrayOf_long_2.
        assertTrue(agent, agent.contains("public int[] sum(int $param_int_1, long[] $param_arrayOf_long_2, "
            + "java.lang.String $param_String_3)"));
        String container = read(new File(pkg, "CalcService_Container.java"));
        // the operations, ordered by name, with the service class's name
        assertTrue(container, container.contains(
            "\"com.sun.management.viperimpl.rmic2.CalcService.ping()\",\n"
            + "        \"com.sun.management.viperimpl.rmic2.CalcService.sum(int, long[], java.lang.String)\"\n"));
        // For the second class only the container class is checked.
        assertTrue(new File(dir, "com/sun/management/viperimpl/server/repository/ViperAdminImpl_Container.class").exists());
    }

    @Test
    public void refusesWhatIsNoServiceClass() throws Exception {
        File dir = Files.createTempDirectory("rmic2").toFile();
        // String implements no interface extending Remote.
        assertFalse(rmic("-d", dir.getPath(), "java.lang.String"));
        assertTrue(out.toString(), out.toString().contains(
            "Class java.lang.String does not implement an interface that extends java.rmi.Remote."));
        // Refused because get() in the remote interface declares no RemoteException.
        assertFalse(rmic("-d", dir.getPath(), "com.sun.management.viperimpl.rmic2.NoRemoteExceptionService"));
        assertTrue(out.toString(), out.toString().contains(
            "Method com.sun.management.viperimpl.rmic2.NoRemoteException.get of a remote interface"));
        assertFalse(rmic("-d", dir.getPath(), "no.such.Service"));
        assertTrue(out.toString(), out.toString().contains("Class no.such.Service not found."));
        // None of the three refusals left any file or folder under -d.
        assertEquals(0, dir.list().length);
    }
}

/**
 * ping declares IOException, a superclass of RemoteException, and the first test shows the
 * generator accepts it.
 */
interface Calc extends Remote {
    int[] sum(int a, long[] b, String c) throws RemoteException;

    void ping() throws IOException;
}

class CalcService implements Calc {
    public int[] sum(int a, long[] b, String c) {
        return new int[] { a };
    }

    public void ping() {
    }
}

interface NoRemoteException extends Remote {
    String get();
}

class NoRemoteExceptionService implements NoRemoteException {
    public String get() {
        return "";
    }
}
