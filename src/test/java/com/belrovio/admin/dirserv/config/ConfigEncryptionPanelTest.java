/*
 * Checks the server-wide SSL settings on the server node's page. Each test changes the SSL check
 * box, saves, and answers the prompts. It then reads cn=config, cn=encryption,cn=config and the
 * cipher family entry back from the fixture's server. open sets nsslapd-security before the page
 * opens, so the check box starts in that state, and it waits until the box shows before any click.
 */
package com.belrovio.admin.dirserv.config;

import static com.belrovio.admin.dirserv.DirServFixture.answer;
import static com.belrovio.admin.dirserv.DirServFixture.button;
import static com.belrovio.admin.dirserv.DirServFixture.click;
import static com.belrovio.admin.dirserv.DirServFixture.find;
import static com.belrovio.admin.dirserv.DirServFixture.onEdt;
import static com.belrovio.admin.dirserv.DirServFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrovio.admin.dirserv.DSAdmin;
import com.belrovio.admin.dirserv.DirServFixture;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import javax.swing.JCheckBox;

import org.junit.After;
import org.junit.Test;

/** D9: the server's encryption, on the server node. */
public class ConfigEncryptionPanelTest {
    private DirServFixture fx;

    /** Shows the encryption tab, the server's security on or off. */
    private void open(boolean security) throws Exception {
        fx = new DirServFixture();
        fx.server.modify("cn=config", new Modification(ModificationType.REPLACE, "nsslapd-security",
                                                       security ? "on" : "off"));
        fx.openPage();
        waitUntil(() -> !find(fx.framework, JCheckBox.class,
                              b -> b.isShowing() && "Enable SSL for this server".equals(b.getText())).isEmpty());
    }

    @After
    public void close() throws Exception {
        fx.stop();
    }

    /**
     * Reads one value of an entry from the fixture's server; the entry must exist, since the
     * result of fx.entry is dereferenced at once.
     */
    private String value(String dn, String attribute) throws Exception {
        return fx.entry(dn).getAttributeValue(attribute);
    }

    @Test
    public void sslIsTurnedOnWithItsCipherFamily() throws Exception {
        open(false);
        onEdt(() -> {
            // Security starts off, so this click turns SSL on; choosing RSA activates that cipher
            // family.
            button(fx.framework, "Enable SSL for this server").doClick();
            button(fx.framework, "RSA").doClick();
        });
        click(fx.framework, "Save");
        // The first prompt warns that plain connections still work; a second prompt follows and is
        // answered with OK as well.
        assertTrue(answer("OK").contains("still takes plain connections"));
        answer("OK");
        assertEquals("on", value("cn=config", "nsslapd-security"));
        // One save writes security on, SSL3 on in the encryption entry, the key file and the RSA
        // family's activation, and the frame's server object then reports security as enabled.
        assertEquals("on", value("cn=encryption,cn=config", "nsssl3"));
        assertEquals("alias/slapd-localhost-key3.db", value("cn=encryption,cn=config", "nskeyfile"));
        assertEquals("on", value("cn=RSA,cn=encryption,cn=config", "nssslactivation"));
        assertEquals(DSAdmin.SECURITY_ENABLE, fx.framework.getServerObject().getSecurityState());
    }

    @Test
    public void turningSslOffIsAskedFirstWhenAttributesAreEncrypted() throws Exception {
        open(true);
        // Security starts on here, so this click turns SSL off.
        onEdt(() -> button(fx.framework, "Enable SSL for this server").doClick());
        click(fx.framework, "Save");
        // Because the example suffix has encrypted attributes, turning SSL off is asked first.
        // Answering No cancels the save, so Save stays enabled and security stays on.
        assertTrue(answer("No").contains("dc=example,dc=com has encrypted attributes"));
        onEdt(() -> assertTrue(button(fx.framework, "Save").isEnabled()));
        assertEquals("on", value("cn=config", "nsslapd-security"));
    }
}
