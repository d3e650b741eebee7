/*
 * Parses and formats CIM date-time text: 14 digits, a dot, six fraction digits, then a sign and
 * the offset from UTC in minutes. Equality compares instants.
 */
package javax.wbem.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/** Date-times as the providers write them and the clients read them. */
public class CIMDateTimeTest {

    @Test
    public void parsesLocalTimeAndOffset() {
        // The fraction .250000 gives 250 ms; an offset of -420 minutes is 7 hours behind UTC, so
        // hour 9 is hour 16 in UTC.
        CIMDateTime t = new CIMDateTime("20030514093000.250000-420");
        Calendar c = t.getCalendar();
        assertEquals(2003, c.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, c.get(Calendar.MONTH));
        assertEquals(14, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(250, c.get(Calendar.MILLISECOND));
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTime(c.getTime());
        assertEquals(16, utc.get(Calendar.HOUR_OF_DAY));
        assertEquals("20030514093000.250000-420", t.toString());
    }

    @Test
    public void sameInstantIsEqualWhateverTheOffset() {
        // 09:30 at -420 and 16:30 at +000 are the same instant.
        assertEquals(new CIMDateTime("20030514093000.000000-420"),
                     new CIMDateTime("20030514163000.000000+000"));
        Date d = new Date(1052929800000L);
        // A Date survives the trip to text and back.
        assertEquals(d, new CIMDateTime(new CIMDateTime(d).toString()).getCalendar().getTime());
    }

    @Test
    public void rejectsMalformedText() {
        // The bad inputs are, in turn: month 13, no offset, a letter among the digits, and a comma
        // in place of the dot.
        String[] bad = {"20031314093000.000000+000", "20030514093000.000000", "2003051409300a.000000+000",
                        "20030514093000,000000+000"};
        for (int i = 0; i < bad.length; i++) {
            try {
                new CIMDateTime(bad[i]);
                fail(bad[i]);
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
    }
}
