/*
 * Edits the error log panel reached from tree row 3 and checks what a save writes to cn=config.
 * open waits until all seven text fields exist and the first one shows, and only then takes the
 * list. That way tests index a complete list. close stops the fixture after each test, and config
 * always reads the cn=config entry.
 */
package com.belrovio.admin.dirserv.config;

import static com.belrovio.admin.dirserv.DirServFixture.button;
import static com.belrovio.admin.dirserv.DirServFixture.click;
import static com.belrovio.admin.dirserv.DirServFixture.dialog;
import static com.belrovio.admin.dirserv.DirServFixture.fields;
import static com.belrovio.admin.dirserv.DirServFixture.find;
import static com.belrovio.admin.dirserv.DirServFixture.onEdt;
import static com.belrovio.admin.dirserv.DirServFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belrovio.admin.dirserv.DirServFixture;

import java.util.List;

import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** D10: the error log's settings in cn=config. */
public class ConfigErrorLogPanelTest {
    private DirServFixture fx;
    private ConfigErrorLogPanel panel;
    /** log file, number of files, file size, rotation, size of all, free space, expiration */
    private List<JTextComponent> f;

    @Before
    public void open() throws Exception {
        fx = new DirServFixture();
        JTree tree = DirServFixture.tree(fx.openPage());
        onEdt(() -> tree.setSelectionRow(3));
        waitUntil(() -> !find(fx.framework, ConfigErrorLogPanel.class, p -> p.isShowing()).isEmpty());
        panel = onEdt(() -> find(fx.framework, ConfigErrorLogPanel.class, p -> true).get(0));
        // Fields appear after the panel shows, so both their count and their visibility are
        // awaited before the list is taken.
        waitUntil(() -> fields(panel).size() == 7 && fields(panel).get(0).isShowing());
        f = onEdt(() -> fields(panel));
    }

    @After
    public void close() throws Exception {
        fx.stop();
    }

    private String config(String attribute) throws Exception {
        return fx.entry("cn=config").getAttributeValue(attribute);
    }

    @Test
    public void fieldsAndLogLevelAreWrittenToTheServer() throws Exception {
        onEdt(() -> {
            assertEquals("logs/errors", f.get(0).getText());
            // The number of files is set to 5, which the save writes as
            // nsslapd-errorlog-maxlogsperdir.
            f.get(1).setText("5");
        });
        click(panel, "Log Level...");
        ErrorLogLevelDialog d = dialog(ErrorLogLevelDialog.class);
        onEdt(() -> {
            // Choosing Replication with Record in detail gives an info log area of 8192 and an
            // info log level of 1 on save.
            button(d, "Replication").doClick();
            button(d, "Record in detail").doClick();
            button(d, "OK").doClick();
        });
        click(fx.framework, "Save");
        // The test waits on one written value, then checks the others. The rotation time stays at
        // its stored 1 because no field was changed for it.
        waitUntil(() -> "5".equals(config("nsslapd-errorlog-maxlogsperdir")));
        assertEquals("8192", config("nsslapd-infolog-area"));
        assertEquals("1", config("nsslapd-infolog-level"));
        assertEquals("1", config("nsslapd-errorlog-logrotationtime"));
    }

    @Test
    public void aFieldThatIsNoNumberCannotBeSaved() throws Exception {
        onEdt(() -> {
            // A rotation value that is no number disables Save at once, before any save is tried.
            f.get(3).setText("weekly");
            assertFalse(button(fx.framework, "Save").isEnabled());
            f.get(3).setText("2");
            // This click turns the log off, after which the same bad value no longer blocks
            // saving.
            button(fx.framework, "Enable the error log").doClick();
            f.get(3).setText("weekly");
        });
        // a disabled log saves only that it is disabled
        click(fx.framework, "Save");
        waitUntil(() -> "off".equals(config("nsslapd-errorlog-logging-enabled")));
        // Rotation time is still 1, neither the 2 nor the weekly typed before, so the fields of a
        // disabled log are not written.
        assertEquals("1", config("nsslapd-errorlog-logrotationtime"));
    }
}
