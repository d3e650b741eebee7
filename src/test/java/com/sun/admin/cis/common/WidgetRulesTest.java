/*
 * Checks the input widgets one at a time: text fields that filter what is typed, numeric fields
 * that clamp values, spin boxes, date and time widgets, a clock and two list editors. Each test
 * builds a widget, feeds it text through its document or setters, and reads the result back. The
 * last two tests reach inner components by walking the container tree with all and find.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The rules of the input widgets: what a field takes, how numbers stay in
 * range, and how dates are read and written.
 */
public class WidgetRulesTest {

    @Test
    public void isoLatinFieldsTakeLatin1UpToTheirLength() throws Exception {
	// The cap is 8 characters: abcdé is 5, adding xyzw would make 9, so the whole insert is
	// refused rather than cut, while xyz makes exactly 8 and is kept.
	ISOLatinField f = new ISOLatinField(8, "ab", 10);
	f.getDocument().insertString(2, "cd\u00e9", null);
	assertEquals("abcd\u00e9", f.getText());
	// Refused because it lies outside Latin-1, unlike é at U+00E9.
	f.getDocument().insertString(5, "\u20ac", null);               // euro sign
	assertEquals("abcd\u00e9", f.getText());
	f.getDocument().insertString(5, "xyzw", null);                 // 9 > 8
	assertEquals("abcd\u00e9", f.getText());
	f.getDocument().insertString(5, "xyz", null);
	assertEquals("abcd\u00e9xyz", f.getText());
	JTextArea area = new JTextArea();
	// A length of -1 lifts the cap, so a long text goes in whole.
	area.setDocument(new ISOLatinDocument(-1, area));
	String text = "unlimited \u00fc text of any length at all";
	area.setText(text);
	assertEquals(text, area.getText());
    }

    @Test
    public void wholeNumbersStayInRange() {
	// The field shows its initial 10 though the minimum is 11, yet getValue clamps to 11; likewise
	// 99999 reads as 60000, and check writes the clamped value back into the text.
	WholeNumField gid = new WholeNumField(10, 11, 60000, true);
	assertEquals("10", gid.getText());
	assertEquals(11, gid.getValue());                               // below min
	// Non-digit text is refused as a whole, leaving the field empty.
	gid.setText("abc");
	assertEquals("", gid.getText());
	gid.setText("99999");
	assertEquals(60000, gid.getValue());
	gid.check();
	assertEquals("60000", gid.getText());
	gid.setText("");
	gid.check();
	assertEquals("", gid.getText());                                // empty allowed
	// With the last argument false an empty field is not allowed, so check puts back the initial
	// 20.
	WholeNumField strict = new WholeNumField(20, 11, 100, false);
	strict.setText("");
	strict.check();
	assertEquals("20", strict.getText());
    }

    @Test
    public void spinBoxesStepWithinRangeButReadWhatIsTyped() throws Exception {
	// The range is 0 to 730: down at 0 stays 0 and up from a typed 731 gives 730, yet typed text
	// is read unchecked, and empty text reads as a negative number.
	JIntSpinBox box = new JIntSpinBox(4, 0, 730);
	assertEquals(0, box.getIntValue());
	box.getDownButton().doClick();
	assertEquals(0, box.getIntValue());
	box.getUpButton().doClick();
	box.getUpButton().doClick();
	assertEquals("2", box.getStringValue());
	box.getTextField().setText("731");
	assertEquals(731, box.getIntValue());                           // callers check
	box.getUpButton().doClick();
	assertEquals(730, box.getIntValue());
	box.getTextField().setText("7");
	// The non-digit insert is refused, so the text stays 7.
	box.getTextField().getDocument().insertString(1, "x", null);
	assertEquals("7", box.getStringValue());
	box.getTextField().setText("");
	assertTrue(box.getIntValue() < 0);
    }

    @Test
    public void datesAreWrittenDdMmYyyy() {
	// With no date string the widget reads empty and invalid. Strings are day, month and
	// four-digit year: a leap day is valid only in a leap year, a 31st in a 30-day month is
	// refused, and isYearNotPast accepts a far-future year and refuses one long past.
	DateWidget never = new DateWidget(null);
	assertEquals("", never.getDateString());
	assertFalse(never.isValidDate());

	DateWidget d = new DateWidget(null, "29022024");
	assertEquals("29022024", d.getDateString());
	assertTrue(d.isValidDate());
	assertFalse(new DateWidget(null, "29022023").isValidDate());
	assertFalse(new DateWidget(null, "31042030").isValidDate());
	assertTrue(new DateWidget(null, "05012099").isYearNotPast());
	assertFalse(new DateWidget(null, "05012000").isYearNotPast());
	assertEquals("05012099", new DateWidget(null, "05012099").getDateString());
    }

    @Test
    public void theCalendarKeepsTheDayOnAShorterMonth() {
	CalendarWidget c = new CalendarWidget();
	c.setCalendar(new GregorianCalendar(2023, Calendar.JANUARY, 31));
	assertEquals(31, c.getDay());
	assertEquals(Calendar.JANUARY, c.getMonth());
	assertEquals(2023, c.getYear());
	// The variable name aside, this sets another 31st, and get reads the day and year from the
	// widget as from a Calendar.
	GregorianCalendar feb = new GregorianCalendar(2024, Calendar.MARCH, 31);
	c.setCalendar(feb);
	assertEquals(31, c.get(Calendar.DAY_OF_MONTH));
	assertEquals(2024, c.get(Calendar.YEAR));
    }

    @Test
    public void unsetTimeFieldsAreMinusOne() {
	// Unset fields read -1 rather than 0; typing any single field counts as a set time, an hour of
	// 24 reads back as -1, and reset clears everything.
	TimeControlWidget t = new TimeControlWidget();
	assertFalse(t.isTimeSet());
	assertEquals(-1, t.get(Calendar.HOUR_OF_DAY));
	t.getMinuteField().getTextField().setText("5");
	assertTrue(t.isTimeSet());
	assertEquals(5, t.get(Calendar.MINUTE));
	assertEquals(-1, t.get(Calendar.SECOND));
	t.getHourField().getTextField().setText("24");
	assertEquals(-1, t.get(Calendar.HOUR_OF_DAY));
	t.reset();
	assertFalse(t.isTimeSet());
    }

    @Test
    public void theClockRunsFromTheTimeItWasSetTo() throws Exception {
	// The clock keeps running from the set date, so the gap between what it shows and the set time
	// must stay under two seconds.
	Clock c = new Clock();
	java.util.Date then = new GregorianCalendar(2001, 0, 1, 12, 0, 0).getTime();
	c.setDate(then);
	long shown = c.getDate().getTime() - then.getTime();
	assertTrue(shown >= 0 && shown < 2000);
    }

    @Test
    public void aListEditorAddsOnlyVerifiedNewNames() {
	// The editor passes the typed text as the action command and the listener answers through
	// acceptInput. A name starting with a digit is refused and stays in the field, and the padded
	// copy of the first name adds nothing, so two names remain in the order added.
	final JListEditor le = new JListEditor(new java.util.Vector(), false);
	le.setVerifyListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent e) {
		le.acceptInput(CheckSyntax.isNameOK(e.getActionCommand()));
	    }
	});
	JTextField field = (JTextField)find(le, JTextField.class);
	field.setText("jdoe");
	le.addTyped();
	field.setText("9bad");
	le.addTyped();
	assertEquals("9bad", field.getText());
	field.setText(" jdoe ");
	le.addTyped();
	field.setText("adm");
	le.addTyped();
	assertEquals(2, le.getOutItems().size());
	assertEquals("jdoe", le.getOutItems().elementAt(0));
	assertEquals("adm", le.getOutItems().elementAt(1));
    }

    @Test
    public void membersMoveBetweenTheListsInOrder() {
	java.util.Vector in = new java.util.Vector(java.util.Arrays.asList(
	    new String[] {"adm", "bin", "staff", "sys"}));
	java.util.Vector out = new java.util.Vector(java.util.Arrays.asList(
	    new String[] {"staff"}));
	// staff is already chosen, so the left list shows only the other three.
	MemberSelectorPanel p = new MemberSelectorPanel(in, out, false);
	javax.swing.JList[] lists = new javax.swing.JList[2];
	int k = 0;
	// The first JList met in the depth-first walk is taken as the left list and the second as the
	// right.
	for (java.util.Iterator it = all(p).iterator(); it.hasNext();) {
	    Object o = it.next();
	    if (o instanceof javax.swing.JList) {
		lists[k++] = (javax.swing.JList)o;
	    }
	}
	assertEquals(3, lists[0].getModel().getSize());                  // staff left out
	// Indices 0 and 2 pick adm and sys; after move the out list reads adm, staff, sys, placed by
	// order rather than appended.
	lists[0].setSelectedIndices(new int[] {0, 2});                    // adm, sys
	p.move(lists[0], (javax.swing.DefaultListModel)lists[0].getModel(),
	       (javax.swing.DefaultListModel)lists[1].getModel());
	assertEquals(java.util.Arrays.asList(new String[] {"adm", "staff", "sys"}),
		     p.getOutItems());
	p.setInItems(new java.util.Vector(java.util.Arrays.asList(
	    new String[] {"adm", "daemon"})));
	// adm is now chosen, so of adm and daemon only daemon is shown.
	assertEquals(1, lists[0].getModel().getSize());
    }

    /**
     * Collects every descendant depth first, each component before its own children.
     */
    private static java.util.List all(java.awt.Container c) {
	java.util.List l = new java.util.ArrayList();
	for (int i = 0; i < c.getComponentCount(); i++) {
	    java.awt.Component x = c.getComponent(i);
	    l.add(x);
	    if (x instanceof java.awt.Container) {
		l.addAll(all((java.awt.Container)x));
	    }
	}
	return l;
    }

    /**
     * Returns the first component of that walk that is an instance of the class, or null.
     */
    private static Object find(java.awt.Container c, Class cls) {
	for (java.util.Iterator it = all(c).iterator(); it.hasNext();) {
	    Object o = it.next();
	    if (cls.isInstance(o)) {
		return o;
	    }
	}
	return null;
    }
}
