/*
 * Drives the account lockout page through its Swing controls and checks what Save writes to
 * cn=config on the fixture's server. Each test gets a new fixture in open, which selects the
 * tree's second row, waits for a pane with four tabs, switches it to its second tab and keeps the
 * lockout page once it shows; close stops the fixture. Typed values are committed by the type
 * helper, and results are read back from the server through config.
 */
package com.belrovio.admin.dirserv.ppoledit;

import static com.belrovio.admin.dirserv.DirServFixture.answer;
import static com.belrovio.admin.dirserv.DirServFixture.button;
import static com.belrovio.admin.dirserv.DirServFixture.click;
import static com.belrovio.admin.dirserv.DirServFixture.find;
import static com.belrovio.admin.dirserv.DirServFixture.onEdt;
import static com.belrovio.admin.dirserv.DirServFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrovio.admin.dirserv.DirServFixture;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** D13: the account lockout page, on the Data node's Account Lockout tab (cn=config). */
public class ResEditorPasswordPolicyAccountLockoutTest {
    /**
     * Made anew for each test in open and stopped in close.
     */
    private DirServFixture fx;
    private ResEditorPasswordPolicyAccountLockout page;

    @Before
    public void open() throws Exception {
        fx = new DirServFixture();
        JTree tree = DirServFixture.tree(fx.openPage());
        onEdt(() -> tree.setSelectionRow(1));
        // The wait needs the pane both showing and holding four tabs; the next step takes the
        // first four-tab pane found and switches it to index 1.
        waitUntil(() -> !find(fx.framework, JTabbedPane.class, t -> t.isShowing() && t.getTabCount() == 4).isEmpty());
        onEdt(() -> find(fx.framework, JTabbedPane.class, t -> t.getTabCount() == 4).get(0).setSelectedIndex(1));
        // Waits until a lockout page is showing, then fetches the first one on the event thread,
        // where Swing components are read.
        waitUntil(() -> !find(fx.framework, ResEditorPasswordPolicyAccountLockout.class, p -> p.isShowing()).isEmpty());
        page = onEdt(() -> find(fx.framework, ResEditorPasswordPolicyAccountLockout.class, p -> true).get(0));
    }

    @After
    public void close() throws Exception {
        fx.stop();
    }

    /** Types into the field and leaves it, which is when the page takes the value. */
    private void type(JTextField field, String text) {
        // setText alone does not commit the value; calling focusLost on every registered listener
        // does what leaving the field would, without needing real keyboard focus.
        field.setText(text);
        for (FocusListener l : field.getFocusListeners()) {
            l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        }
    }

    private String config(String attribute) throws Exception {
        // Reads one attribute of cn=config straight from the server, so the tests check what Save
        // wrote rather than what the page shows.
        return fx.entry("cn=config").getAttributeValue(attribute);
    }

    @Test
    public void lockoutIsTurnedOnWithItsLimits() throws Exception {
        onEdt(() -> {
            // Turns lockout on before the limits are typed, all inside one event-thread task.
            button(page, "Accounts may be locked out").doClick();
            type(page._tfLockoutAfter, "5");
            type(page._tfResetAfter, "20");
            button(page, "Lockout forever").doClick();
        });
        // Save is clicked outside that task, after the typed values have been committed.
        click(fx.framework, "Save");
        // Polls because the write may arrive after the click returns; once passwordLockout reads
        // on, the other three attributes are checked directly.
        waitUntil(() -> "on".equals(config("passwordLockout")));
        assertEquals("5", config("passwordMaxFailure"));
        // The reset period typed as 20 is stored as 1200, sixty times the typed number.
        assertEquals("1200", config("passwordResetFailureCount"));
        // Lockout forever is stored as passwordUnlock off.
        assertEquals("off", config("passwordUnlock"));
    }

    @Test
    public void outOfRangeLimitsAreRefused() throws Exception {
        onEdt(() -> {
            button(page, "Accounts may be locked out").doClick();
            // Zero failures before lockout is outside the accepted range.
            type(page._tfLockoutAfter, "0");
        });
        click(fx.framework, "Save");
        // answer presses OK on the error dialog and gives its text, which must start with the
        // invalid-values message.
        assertTrue(answer("OK").startsWith("Some values of the account lockout are not valid"));
        // Nothing was written: lockout is still off and passwordMaxFailure keeps its starting
        // value of 3.
        assertEquals("off", config("passwordLockout"));
        assertEquals("3", config("passwordMaxFailure"));
    }
}
