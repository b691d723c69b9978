/*
 * Tests the widget providers end to end under Robolectric. Each test writes a widget's settings
 * straight into shared preferences under keys ending in the widget id, sends FORCE_WIDGET_UPDATE
 * for that id, and reads back the view the shadow widget host inflated, along with the
 * preferences, scheduled alarms and posted notifications. Settings must be stored before the
 * redraw, because the drawing reads them. Events are placed relative to the current moment, so
 * each expected count follows from its offset.
 */
package hu.mivebex.eventcountdownwidget;

import static hu.mivebex.eventcountdownwidget.Home.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import hu.mivebex.eventcountdownwidget.activity.Configure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** Places a widget, stores its settings as Configure does and redraws it. */
    private static int widget(Class<? extends AppWidgetProvider> provider, Calendar event, int mode, Object... extras) {
        // The widget is placed before its settings exist, so the host's first drawing has nothing
        // stored; the redraw after store produces the view that is checked.
        int id = place(provider);
        store(id, event, mode, extras);
        redraw(id);
        return id;
    }

    /** Extras are key prefixes and values, such as "Style", 2. */
    private static void store(int id, Calendar event, int mode, Object... extras) {
        // Colours are stored as decimal strings of ARGB ints, and the time as zero-padded hours
        // and minutes, such as 09:05.
        android.content.SharedPreferences.Editor editor = prefs().edit()
                .putString("Title-" + id, "Trip")
                .putString("Date-" + id, WidgetProviderBase.dateFormat2.format(event.getTime()))
                .putString("Time-" + id, String.format("%02d:%02d", event.get(Calendar.HOUR_OF_DAY), event.get(Calendar.MINUTE)))
                .putString("Color-" + id, "" + Color.parseColor("#822111"))
                .putString("ColorTitleFore-" + id, "" + Color.WHITE)
                .putString("ColorFore-" + id, "" + Color.BLACK)
                .putInt("CounterMode-" + id, mode)
                .putString("IconName-" + id, "empty");
        // Extras come in key/value pairs, and the value's type picks the setter: "Style", 2
        // becomes putInt("Style-" + id, 2), while any value that is neither Boolean nor Integer is
        // cast to String.
        for (int i = 0; i < extras.length; i += 2) {
            String key = extras[i] + "-" + id;
            if (extras[i + 1] instanceof Boolean) editor.putBoolean(key, (Boolean) extras[i + 1]);
            else if (extras[i + 1] instanceof Integer) editor.putInt(key, (Integer) extras[i + 1]);
            else editor.putString(key, (String) extras[i + 1]);
        }
        // commit is synchronous, so the values are stored before the redraw broadcast is sent.
        editor.commit();
    }

    private static void redraw(int id) {
        // The intent carries one widget id, and idling delivers it before the test reads the view.
        context().sendBroadcast(new Intent(WidgetProviderBase.FORCE_WIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        ShadowLooper.idleMainLooper();
    }

    private static Calendar in(int field, int amount) {
        // The current time of day is kept, so in(Calendar.DATE, 5) is exactly five days away and
        // day mode shows 5.
        Calendar event = Calendar.getInstance();
        event.add(field, amount);
        return event;
    }

    private static String shown(int id) {
        // Counter and footer joined, for example "5 / days left".
        return text(Home.widget(id), R.id.txCounter) + " / " + text(Home.widget(id), R.id.txFooter);
    }

    /**
     * Mode 1 covers all three providers: the footer says "day" at exactly 1, switches to "ago" for
     * past events and shows "today" at 0.
     */
    @Test
    public void dayModeCountsDaysLeftAndAgo() {
        int ahead = widget(WidgetProvider.class, in(Calendar.DATE, 5), 1);
        assertEquals("5 / days left", shown(ahead));
        assertEquals("Trip", text(Home.widget(ahead), R.id.txTitle));
        assertEquals("1 / day left", shown(widget(WidgetProvider2x1.class, in(Calendar.DATE, 1), 1)));
        assertEquals("3 / days ago", shown(widget(WidgetProvider3x1.class, in(Calendar.DATE, -3), 1)));
        assertEquals("0 / today", shown(widget(WidgetProvider.class, in(Calendar.DATE, 0), 1)));
    }

    @Test
    public void otherModesShowTheirTexts() {
        assertEquals("50 / hours left", shown(widget(WidgetProvider2x1.class, in(Calendar.HOUR_OF_DAY, 50), 2)));
        // Only the suffix is asserted, since the minute count depends on time that elapses before
        // drawing.
        assertTrue(shown(widget(WidgetProvider2x1.class, in(Calendar.MINUTE, 30), 3)).endsWith(" / mins left"));
        // Mode 3 shows days for an event three days ahead.
        assertEquals("3 / days left", shown(widget(WidgetProvider2x1.class, in(Calendar.DATE, 3), 3)));
        // Either 9 or 10 minutes is accepted, because the event time is fixed before the widget is
        // drawn and some time passes in between.
        assertTrue(shown(widget(WidgetProvider3x1.class, in(Calendar.MINUTE, (2 * 24 + 3) * 60 + 10), 4))
                .matches("2  3:(9|10) / days  hours:mins left"));
        // Weeks are whole weeks: 15 days gives 2, 17 days gives 2 weeks and 3 days in mode 6, and
        // 21 days past gives 3 weeks ago.
        assertEquals("2 / weeks left", shown(widget(WidgetProvider3x1.class, in(Calendar.DATE, 15), 5)));
        assertEquals("2-3 / weeks-days left", shown(widget(WidgetProvider2x1.class, in(Calendar.DATE, 17), 6)));
        assertEquals("3 / weeks ago", shown(widget(WidgetProvider2x1.class, in(Calendar.DATE, -21), 5)));
    }

    @Test
    public void oneCellWidgetFallsBackToDaysAndMarksLongCounters() {
        // On the 1x1 widget, mode 6 is drawn as days and CounterMode is rewritten to 1.
        int id = widget(WidgetProvider.class, in(Calendar.DATE, 17), 6);
        assertEquals("17 / days left", shown(id));
        assertEquals(1, prefs().getInt("CounterMode-" + id, 0));
        // An event 300 years ahead shows "!" in place of its day count.
        assertEquals("! / days left", shown(widget(WidgetProvider.class, in(Calendar.YEAR, 300), 1)));
        assertEquals("1x1", prefs().getString("Size-" + id, ""));
    }

    @Test
    public void styleTitleAndIconChangeTheLook() {
        // Style 2 and 3 select the two transparent shapes, and other widgets get widget_shape; the
        // plain widget has the icon "cake", while the others keep "empty" from store.
        int plain = widget(WidgetProvider2x1.class, in(Calendar.DATE, 2), 1, "IconName", "cake");
        int transp = widget(WidgetProvider2x1.class, in(Calendar.DATE, 2), 1, "Style", 2, "TitleHide", true);
        int transp100 = widget(WidgetProvider2x1.class, in(Calendar.DATE, 2), 1, "Style", 3);
        assertEquals(R.drawable.widget_shape, background(plain));
        assertEquals(R.drawable.widget_shape_transp, background(transp));
        assertEquals(R.drawable.widget_shape_transp100, background(transp100));
        assertEquals(View.VISIBLE, Home.widget(plain).findViewById(R.id.imgPic).getVisibility());
        assertEquals(View.GONE, Home.widget(transp).findViewById(R.id.imgPic).getVisibility());
        assertEquals(View.VISIBLE, Home.widget(plain).findViewById(R.id.txTitle).getVisibility());
        assertEquals(View.GONE, Home.widget(transp).findViewById(R.id.txTitle).getVisibility());
        // Without a reminder the alarm icon keeps its space but stays hidden.
        assertEquals(View.INVISIBLE, Home.widget(plain).findViewById(R.id.imgAlarm).getVisibility());
    }

    private static int background(int id) {
        // Reads which drawable resource the background was inflated from, via the shadow drawable.
        return shadowOf(Home.widget(id).findViewById(R.id.layoutWidget).getBackground()).getCreatedFromResId();
    }

    @Test
    public void broadcastsRedrawTheirOwnWidgetsAndOnUpdateSchedulesTheRefresh() {
        // small is stored but never redrawn, so its empty counter shows that the broadcast for
        // wide drew only wide.
        int small = place(WidgetProvider.class);
        store(small, in(Calendar.DATE, 4), 1);
        int wide = widget(WidgetProvider2x1.class, in(Calendar.DATE, 4), 1);
        assertEquals("4 / days left", shown(wide));
        assertEquals("", text(Home.widget(small), R.id.txCounter));

        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm refresh = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(60000, refresh.getIntervalMs());
        assertEquals(AlarmManager.RTC, refresh.getType());
        // A single repeating RTC alarm every 60000 ms serves both widgets; firing it draws small
        // as well.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        shadowOf(alarms).fireAlarm(refresh);
        ShadowLooper.idleMainLooper();
        assertEquals("4 / days left", shown(small));
    }

    @Test
    public void reminderNotifiesOnceWithTheChosenSound() {
        String sound = "content://media/internal/audio/media/7";
        // With the event 30 minutes ahead and a ReminderTime of 1, the reminder fires on the first
        // draw; the extra redraw checks that it does not fire twice.
        int id = widget(WidgetProvider2x1.class, in(Calendar.MINUTE, 30), 1,
                "Reminder", true, "ReminderTime", 1, "ReminderSound", sound);
        redraw(id);
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // The notification id is the widget id, and the sound set on its channel is the stored
        // ReminderSound.
        Notification notification = shadowOf(notifications).getNotification(id);
        assertEquals(Uri.parse(sound), notifications.getNotificationChannel(notification.getChannelId()).getSound());
        assertEquals("Trip", shadowOf(notification).getContentTitle());
        // The Reminder flag is cleared once it fires, which is what stops a second notification.
        assertFalse(prefs().getBoolean("Reminder-" + id, true));

        // An event two days ahead posts nothing, but the alarm icon shows that a reminder is
        // pending.
        int later = widget(WidgetProvider2x1.class, in(Calendar.DATE, 2), 1, "Reminder", true, "ReminderTime", 1);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(View.VISIBLE, Home.widget(later).findViewById(R.id.imgAlarm).getVisibility());
    }

    @Test
    public void pastRepeatingEventMovesOnByItsDays() {
        // Seven repeat days added to an event three days past move the stored date to four days
        // ahead, as day(4) gives in the stored format.
        int id = widget(WidgetProvider3x1.class, in(Calendar.DATE, -3), 1, "Repeat", true, "RepeatTime", 7);
        assertEquals(day(4), prefs().getString("Date-" + id, ""));
        // The first draw after the move shows "repeating.." and only the next redraw shows the new
        // count.
        assertEquals("repeating..", text(Home.widget(id), R.id.txFooter));
        redraw(id);
        assertEquals("4 / days left", shown(id));
        assertEquals(View.VISIBLE, Home.widget(id).findViewById(R.id.imgRepeat).getVisibility());
    }

    @Test
    public void resizingStoresTheSizeOnlyWithDynamicResize() {
        int id = widget(WidgetProvider.class, in(Calendar.DATE, 2), 1);
        Bundle options = new Bundle();
        // A minimum width of 150 leaves the size at 1x1 while WidgetDynamicResize is off; once it
        // is on, 150 gives 2x1 and 250 gives 3x1.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 150);
        manager().updateAppWidgetOptions(id, options);
        assertEquals("1x1", prefs().getString("Size-" + id, ""));

        prefs().edit().putBoolean("WidgetDynamicResize", true).putInt("Widget1Size", 1).commit();
        manager().updateAppWidgetOptions(id, options);
        assertEquals("2x1", prefs().getString("Size-" + id, ""));
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        manager().updateAppWidgetOptions(id, options);
        assertEquals("3x1", prefs().getString("Size-" + id, ""));
    }

    @Test
    public void deletingRemovesTheSettingsAndTappingOpensConfigure() {
        // A ReminderSound is added so that one more key must be removed on delete.
        int id = widget(WidgetProvider2x1.class, in(Calendar.DATE, 2), 1, "ReminderSound", "content://x");
        // Tapping the widget starts Configure carrying this widget's id.
        Home.widget(id).findViewById(R.id.layoutWidget).performClick();
        Intent started = shadowOf(context()).getNextStartedActivity();
        assertEquals(Configure.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // The delete intent goes straight to this widget's provider; afterwards no preference key
        // may end in "-" + id.
        shadowOf(manager()).getAppWidgetProviderFor(id).onReceive(context(),
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        for (String key : prefs().getAll().keySet())
            assertFalse(key, key.endsWith("-" + id));
    }
}
