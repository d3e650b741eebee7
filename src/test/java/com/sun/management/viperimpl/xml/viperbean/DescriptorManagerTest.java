/*
 * Parses bean descriptor XML with DescriptorManager.createDescriptor, which returns a ServiceInfo
 * or a ToolInfo according to the document. Before parsing, viper.home is set to server-home so
 * that the DTD the documents name can be found. Both tests restore viper.home afterwards, so other
 * tests in the JVM keep their own setting.
 */
package com.sun.management.viperimpl.xml.viperbean;

import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viperimpl.xml.ParseException;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Bean descriptors (F9 DescriptorManager), read and validated against
 * the server home's DTD.
 */
public class DescriptorManagerTest {

    @Test
    public void readsTheServiceAndToolDescriptorsAndRefusesOneThatBreaksTheDtd() throws Exception {
        String old = System.setProperty("viper.home", new File("server-home").getAbsolutePath());
        try {
            // The descriptor's provider class becomes the class name, and its interfaces are
            // returned as an array.
            ServiceInfo service = (ServiceInfo) DescriptorManager.createDescriptor(
                new File("server-home/prereg/hostmgr/HostMgrImpl.xml").toURI().toURL());
            assertEquals("com.sun.admin.hostmgr.server.HostMgrImpl", service.getClassName());
            assertEquals("com.sun.admin.hostmgr.server.HostMgr", service.getInterfaces()[0]);
            ToolInfo tool = (ToolInfo) DescriptorManager.createDescriptor(
                new File("server-home/prereg/hostmgr/VHostMgr.xml").toURI().toURL());
            assertEquals("com.sun.admin.hostmgr.client.VHostMgr", tool.getClassName());
            // The two-argument form with false reads the same file to the same interfaces.
            service = (ServiceInfo) DescriptorManager.createDescriptor(
                new File("server-home/prereg/hostmgr/HostMgrImpl.xml").toURI().toURL(), false);
            assertEquals("com.sun.admin.hostmgr.server.HostMgr", service.getInterfaces()[0]);

            // A service with only is-singleton and provider-class, which the DTD rejects; the
            // failure surfaces as ParseException with the message ParseError.
            File bad = File.createTempFile("bad", ".xml");
            Files.write(bad.toPath(), ("<?xml version=\"1.0\"?>\n"
                + "<!DOCTYPE component PUBLIC \"-//Sun Microsystems, Inc.//Viper Component//EN\" \"viperbean_1_0.dtd\">\n"
                + "<component version=\"1.0\"><service><is-singleton>true</is-singleton>"
                + "<provider-class>a.B</provider-class></service></component>\n").getBytes());
            try {
                DescriptorManager.createDescriptor(bad.toURI().toURL());
                fail("parsed");
            } catch (ParseException e) {
                assertEquals("ParseError", e.getMessage());
            }
        } finally {
            if (old == null) {
                System.clearProperty("viper.home");
            } else {
                System.setProperty("viper.home", old);
            }
        }
    }

    @Test
    public void readsAPropertyWithEmptyContent() throws Exception {
        String old = System.setProperty("viper.home", new File("server-home").getAbsolutePath());
        try {
            // An empty property element must read as the empty string, not as null.
            File empty = File.createTempFile("empty", ".xml");
            Files.write(empty.toPath(), ("<?xml version=\"1.0\"?>\n"
                + "<!DOCTYPE component PUBLIC \"-//Sun Microsystems, Inc.//Viper Component//EN\" \"viperbean_1_0.dtd\">\n"
                + "<component version=\"1.0\"><property name=\"mode\"></property>"
                + "<tool><provider-class>a.B</provider-class></tool></component>\n").getBytes());
            ToolInfo tool = (ToolInfo) DescriptorManager.createDescriptor(empty.toURI().toURL());
            assertEquals("", tool.getProperties().getProperty("mode"));
        } finally {
            if (old == null) {
                System.clearProperty("viper.home");
            } else {
                System.setProperty("viper.home", old);
            }
        }
    }
}
