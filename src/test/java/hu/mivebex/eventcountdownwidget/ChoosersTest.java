/*
 * Robolectric tests that drive Configure end to end through its calendar and file choosers. Before
 * each test, a real CalendarProvider is installed and three events are inserted, and only one of
 * them falls inside the chooser's window. choose launches whichever activity Configure started for
 * a result, checks its row count and taps the first row. It then feeds the result back to
 * Configure as the system would. Widget setup and preference reads use the helpers statically
 * imported from Home.
 */
package hu.mivebex.eventcountdownwidget;

import static hu.mivebex.eventcountdownwidget.Home.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.providers.calendar.CalendarProvider;

import hu.mivebex.eventcountdownwidget.activity.Configure;
import hu.mivebex.eventcountdownwidget.file.FileData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ChoosersTest {

    @Before
    public void calendar() {
        // Registers the provider under the calendar authority so CalendarContract queries in
        // CalendarChooser reach a working provider.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // The event 3 days ahead lies inside the window, while 400 days ahead and 7 days back lie
        // outside it, so the chooser lists only "Concert".
        event("Concert", 3);
        event("Far away", 400);
        event("Last week", -7);
    }

    private static void event(String title, int days) {
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DATE, days);
        // The begin time is set to local 19:30, which calendarEventFillsTitleDateAndTime expects
        // back in etTime.
        begin.set(Calendar.HOUR_OF_DAY, 19);
        begin.set(Calendar.MINUTE, 30);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, begin.getTimeInMillis());
        // Each event lasts one hour: 3,600,000 ms.
        values.put(CalendarContract.Events.DTEND, begin.getTimeInMillis() + 3600000);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        context().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    /** Runs the chooser that the screen started, taps its first row and hands the result back. */
    private static ListActivity choose(Configure screen, int rows) throws Exception {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The chooser class is taken from the started intent's component and built with that same
        // intent; setup runs it through create, start and resume.
        ListActivity chooser = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(ListActivity.class), started).setup().get();
        // A chooser that never set an adapter, as when permission was refused, counts as zero
        // rows.
        assertEquals(rows, chooser.getListAdapter() == null ? 0 : chooser.getListAdapter().getCount());
        if (rows == 0) return chooser;
        shadowOf(chooser.getListView()).performItemClick(0);
        assertTrue(chooser.isFinishing());
        // Hands the chooser's result code and intent back to Configure.
        shadowOf(screen).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        return chooser;
    }

    private static String field(Activity screen, int view) {
        return ((EditText) screen.findViewById(view)).getText().toString();
    }

    @Test
    public void calendarEventFillsTitleDateAndTime() throws Exception {
        // The permission is granted before Configure opens, so CalendarChooser loads directly in
        // onCreate.
        shadowOf(context()).grantPermissions(Manifest.permission.READ_CALENDAR);
        int id = place(WidgetProvider2x1.class);
        Configure screen = configure(id).get();
        screen.findViewById(R.id.btnCalendar).performClick();
        choose(screen, 1);
        assertEquals("Concert", field(screen, R.id.configure_title));
        assertEquals("19:30", field(screen, R.id.etTime));
        screen.findViewById(R.id.btnOk).performClick();
        // Date and time are stored under separate keys for this widget id.
        assertEquals(day(3), prefs().getString("Date-" + id, ""));
        assertEquals("19:30", prefs().getString("Time-" + id, ""));
        assertEquals("Concert", prefs().getString("Title-" + id, ""));
    }

    @Test
    public void calendarWithoutPermissionAsksAndListsNothing() throws Exception {
        // With no grant, the chooser asks for READ_CALENDAR and never sets an adapter.
        Configure screen = configure(place(WidgetProvider.class)).get();
        screen.findViewById(R.id.btnCalendar).performClick();
        ListActivity chooser = choose(screen, 0);
        assertEquals(Manifest.permission.READ_CALENDAR,
                shadowOf(chooser).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void exportedSettingsImportIntoAnotherWidget() throws Exception {
        int fromId = place(WidgetProvider3x1.class);
        Configure from = configure(fromId).get();
        shadowOf(from).clickMenuItem(R.id.action_export);
        // Exporting with an empty title only shows the fill-the-title toast.
        assertEquals(from.getString(R.string.fill_the_title), ShadowToast.getTextOfLatestToast());

        // The source screen sets style 3, counter mode 5, reminder and repeat on, a 14-day repeat
        // and icon index 3, and each setting is checked after import.
        fill(from, "Marathon", 20);
        ((RadioGroup) from.findViewById(R.id.rgStyle)).check(R.id.radio3s);
        ((RadioGroup) from.findViewById(R.id.rgCounterMode)).check(R.id.radio5m);
        ((CheckBox) from.findViewById(R.id.chbReminder)).setChecked(true);
        ((CheckBox) from.findViewById(R.id.chbRepeat)).setChecked(true);
        ((EditText) from.findViewById(R.id.etRepeat)).setText("14");
        pick(from, R.id.imgIconPicked, 3);
        shadowOf(from).clickMenuItem(R.id.action_export);
        // The export writes eventwidget<id>.ini into the external files folder, the folder
        // FileChooser lists.
        assertTrue(new File(from.getExternalFilesDir(null), "eventwidget" + fromId + ".ini").isFile());

        int id = place(WidgetProvider2x1.class);
        Configure to = configure(id).get();
        shadowOf(to).clickMenuItem(R.id.action_import);
        // That export is the only file, so the first row is it.
        choose(to, 1);
        assertEquals("Marathon", field(to, R.id.configure_title));
        assertEquals(field(from, R.id.etDate), field(to, R.id.etDate));
        assertEquals(R.id.radio3s, ((RadioGroup) to.findViewById(R.id.rgStyle)).getCheckedRadioButtonId());
        assertEquals("14", field(to, R.id.etRepeat));
        to.findViewById(R.id.btnOk).performClick();
        assertEquals(day(20), prefs().getString("Date-" + id, ""));
        assertEquals(5, prefs().getInt("CounterMode-" + id, 0));
        assertEquals("box1", prefs().getString("IconName-" + id, ""));
        assertEquals(3, prefs().getInt("Style-" + id, 0));
        assertTrue(prefs().getBoolean("Reminder-" + id, false));
        assertTrue(prefs().getBoolean("Repeat-" + id, false));
        assertEquals(14, prefs().getInt("RepeatTime-" + id, 0));
    }

    @Test
    public void brokenImportFilesShowAnErrorAndKeepTheEventTime() throws Exception {
        int id = place(WidgetProvider.class);
        Configure screen = configure(id).get();
        fill(screen, "Exam", 5);
        File file = new File(screen.getExternalFilesDir(null), "broken.ini");
        // The three files: the first sets 2031.05.05 and 10:00, the second has an unreadable date,
        // and the third sets 2031.05.06 but has an unreadable time. That leaves 2031.05.06 with
        // the 10:00 from the first file.
        for (String text : new String[] {"Date-=2031.05.05\nTime-=10:00\n", "Date-=5th of May\n", "Date-=2031.05.06\nTime-=noon\n"}) {
            // Keys in the file carry no widget id after the dash.
            Files.write(file.toPath(), ("Title-=Exam\n" + text).getBytes());
            shadowOf(screen).clickMenuItem(R.id.action_import);
            choose(screen, 1);
            assertEquals("Error loading file: broken.ini", ShadowToast.getTextOfLatestToast());
        }
        file.delete();
        shadowOf(screen).clickMenuItem(R.id.action_import);
        // The result names the deleted file, so the import has nothing to read and must show the
        // same error.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("selectedFileData", new FileData("broken.ini")));
        assertEquals("Error loading file: broken.ini", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btnOk).performClick();
        assertEquals("2031.05.06", prefs().getString("Date-" + id, ""));
        assertEquals("10:00", prefs().getString("Time-" + id, ""));
    }
}
