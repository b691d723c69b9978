/*
 * Checks the Utils date helpers: splitting the gap to an event into fields with a sign, parsing a
 * date string, and left padding.
 */
package hu.mivebex.eventcountdownwidget;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void timeDifferenceSplitsTheGapAndGivesItsSign() {
        Date event = Utils.strToDate("2026.12.01 10:00");
        // 15 days, 1 hour and 1 minute before the event; one second is added to gaps of a second or more.
        long[] ahead = Utils.getTimeDifference(event, new Date(event.getTime() - (15 * 24 * 60 + 61) * 60000L));
        assertArrayEquals(new long[] {15, 1, 1, 1, 0, 1, 361, 2, 1}, ahead);
        // Index 5 holds the sign: 1 before the event and -1 once it has passed.
        assertEquals(-1, Utils.getTimeDifference(event, new Date(event.getTime() + 5000))[5]);
        // A gap under one second, here 999 ms, gives all zeros, sign included.
        assertArrayEquals(new long[9], Utils.getTimeDifference(event, new Date(event.getTime() + 999)));
    }

    @Test
    public void unreadableDateIsTheInvalidDateAndPaddingFillsTheLeft() {
        // Compared by identity: an unparsable string yields the shared invalidDate object itself.
        assertSame(WidgetProviderBase.invalidDate, Utils.strToDate("soon"));
        assertEquals("07", Utils.padLeft("7", 2, '0'));
        assertEquals("123", Utils.padLeft("123", 2, '0'));
    }
}
