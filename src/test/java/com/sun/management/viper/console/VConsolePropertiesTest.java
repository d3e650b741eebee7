/*
 * Tests VConsoleProperties, obtained from newInstance with or without a file name under user.home.
 * setUp points user.home at a new temporary directory, so the file is written there, and tearDown
 * restores the old value and removes the file and the directory. Preference keys set through
 * setProperty are expected in the file at once, while a state key such as vconsole.working stays
 * in memory only. Listeners get one event for each real change of value.
 */
package com.sun.management.viper.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The console properties: the defaults the console manager reads without
 * checks, which keys the preference file keeps, and when listeners hear of
 * a change.
 */
public class VConsolePropertiesTest {

    private String oldHome;
    private File home;

    @Before
    public void setUp() throws Exception {
        oldHome = System.getProperty("user.home");
        // createTempFile reserves a unique name; deleting that file and creating a directory under
        // the same name gives a new, empty home.
        home = File.createTempFile("vcp", "");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
    }

    @After
    public void tearDown() {
        System.setProperty("user.home", oldHome);
        new File(home, ".test.properties").delete();
        home.delete();
    }

    @Test
    public void preferencesAreKeptAndStateIsNot() throws Exception {
        VConsoleProperties p = VConsoleProperties.newInstance(".test.properties");
        // Defaults are present before anything is set.
        assertEquals("true", p.getProperty("vconsole.promptonfailure"));
        assertEquals("vconsole.loadbeforedisplay", p.getProperty("vconsole.toolloading"));
        p.setProperty("vconsole.hometoolbox", "http://localhost:898/toolboxes/smc.tbx");
        p.setProperty("com.example.Content.sortPreferences", "-2");
        p.setProperty("vconsole.working", "true");
        p.setProperty("vconsole.promptonfailure", "false");

        // The file is read directly, without the class, to see exactly what was written.
        Properties file = new Properties();
        FileInputStream in = new FileInputStream(new File(home, ".test.properties"));
        file.load(in);
        in.close();
        // A key under another class's name, here a sort preference, is kept in the file.
        assertEquals("-2", file.getProperty("com.example.Content.sortPreferences"));
        assertNull(file.getProperty("vconsole.working"));

        // A second instance on the same file picks up the saved values, while the state key that
        // was never saved is absent.
        VConsoleProperties again = VConsoleProperties.newInstance(".test.properties");
        assertEquals("http://localhost:898/toolboxes/smc.tbx", again.getProperty("vconsole.hometoolbox"));
        assertEquals("false", again.getProperty("vconsole.promptonfailure"));
        assertNull(again.getProperty("vconsole.working"));
    }

    @Test
    public void listenersHearChangesOnly() {
        VConsoleProperties p = VConsoleProperties.newInstance();
        final Vector heard = new Vector();
        p.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                heard.addElement(e.getPropertyName() + "=" + e.getNewValue());
            }
        });
        // Five calls yield three events: repeating "true" and setting the same frame object a
        // second time send nothing. The events are therefore true, false and the frame.
        p.setProperty("vconsole.deleteenabled", "true");
        p.setProperty("vconsole.deleteenabled", "true");
        p.setProperty("vconsole.deleteenabled", "false");
        Object frame = new Object();
        p.setPropertyObject("vconsole.frame", frame);
        p.setPropertyObject("vconsole.frame", frame);
        assertEquals(3, heard.size());
        assertEquals("vconsole.deleteenabled=false", heard.elementAt(1));
    }
}
