/*
 * Checks the lookup of localized text: ResourceStrings falls back to the key, ActionString splits
 * a label into text and mnemonic at its ampersand, and AdminException builds its message from a
 * bundle key and its arguments. Bundle supplies the labels, while ToolException and ToolBundle
 * show a subclass pointing the exception at its own bundle by class name. The last test follows a
 * chain of embedded exceptions.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * Localized strings, mnemonics and exception messages.
 */
public class MessagesTest {

    static class Bundle extends ListResourceBundle {
	protected Object[][] getContents() {
	    // Each entry covers one case of the mnemonic rule: ampersand first, in the middle, doubled
	    // for a literal ampersand, absent, and last with no letter after it.
	    return new Object[][] {
		{"add", "&Add User"},
		{"mid", "Add &User"},
		{"amp", "Save && E&xit"},
		{"plain", "Properties"},
		{"trailing", "End&"},
	    };
	}
    }

    /** An exception with its own bundle, as the tools' exceptions have. */
    static class ToolException extends AdminException {
	ToolException(String key, String arg) {
	    super(key);
	    addArg(arg);
	}

	/**
	 * The bundle is found by this binary name with $ for the nested class, and ResourceBundle can
	 * only load it because ToolBundle is public with a public no-argument constructor.
	 */
	protected String getBundleName() {
	    return "com.sun.admin.cis.common.MessagesTest$ToolBundle";
	}
    }

    public static class ToolBundle extends ListResourceBundle {
	protected Object[][] getContents() {
	    return new Object[][] {{"EXM_TOOL", "Cannot read {0}."}};
	}
    }

    @Test
    public void aMissingStringIsItsKey() {
	ResourceBundle b = new Bundle();
	assertEquals("Properties", ResourceStrings.getString(b, "plain"));
	assertEquals("usage_header", ResourceStrings.getString(b, "usage_header"));
	assertEquals("plain", ResourceStrings.getString(null, "plain"));
	// The one-argument form reads a default bundle; this only shows the key is found there, not
	// its text.
	assertFalse("cs_passwd_len".equals(ResourceStrings.getString("cs_passwd_len")));
	assertEquals("no_such_key", ResourceStrings.getString("no_such_key"));
    }

    @Test
    public void theAmpersandMarksTheMnemonic() {
	ResourceBundle b = new Bundle();
	ActionString a = new ActionString(b, "add");
	assertEquals("Add User", a.getString());
	assertEquals('A', a.getMnemonic());
	a = new ActionString(b, "mid");
	assertEquals("Add User", a.getString());
	assertEquals('U', a.getMnemonic());
	// The doubled ampersand yields one literal ampersand and the single one marks x; the mnemonic
	// comes back upper case, 'X'.
	a = new ActionString(b, "amp");
	assertEquals("Save & Exit", a.getString());
	assertEquals('X', a.getMnemonic());
	a = new ActionString(b, "plain");
	assertEquals("Properties", a.getString());
	assertEquals(0, a.getMnemonic());
	// A trailing ampersand marks no letter, so the text is kept as is and the mnemonic is 0.
	a = new ActionString(b, "trailing");
	assertEquals("End&", a.getString());
	assertEquals(0, a.getMnemonic());
	a = new ActionString(b, "missing");
	assertEquals("missing", a.getString());
    }

    @Test
    public void exceptionMessagesComeFromTheBundleWithTheirArguments() {
	// Arguments fill the placeholders in the order added, the string first and the Integer second.
	AdminException e = new AdminException("EXM_EXEC_STATUS");
	e.addArg("nisaddcred");
	e.addArg(Integer.valueOf(2));
	assertEquals("The command nisaddcred ended with status 2.", e.getMessage());
	assertEquals(e.getMessage(), e.getLocalizedMessage());

	AdminException t = new ToolException("EXM_TOOL", "/etc/hosts");
	assertEquals("Cannot read /etc/hosts.", t.getLocalizedMessage());

	// a key no bundle holds is the message, as a text thrown as key is
	assertEquals("connection refused",
		     new AdminException("connection refused").getMessage());
	// EXM_TOOL is only in ToolBundle, so a plain AdminException cannot find it and returns the
	// key.
	assertEquals("EXM_TOOL", new AdminException("EXM_TOOL").getMessage());

	AdminException args = new AdminException("EXM_EXEC_FAILED",
						 new String[] {"patchadd"});
	assertEquals("The command patchadd could not be run.", args.getMessage());
    }

    @Test
    public void anEmbeddedExceptionCanBeWalked() {
	IOException io = new IOException("disk full");
	// The Throwable argument is kept as the embedded exception, and arguments added later still
	// fill the message.
	AdminException inner = new AdminException("EXM_EXEC_FAILED", io);
	inner.addArg("ls");
	AdminException outer = new AdminException("EXM_MISC_BAD_SCOPE", inner);
	assertTrue(outer.isEmbeddedException());
	assertSame(inner, outer.getEmbeddedException());
	assertSame(io, inner.getEmbeddedException());
	assertFalse(new AdminException("x").isEmbeddedException());
	assertNull(new AdminException("x").getEmbeddedException());
	assertEquals("The command ls could not be run.", inner.getMessage());
    }
}
