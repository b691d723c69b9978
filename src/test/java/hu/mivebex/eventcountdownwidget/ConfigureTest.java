/*
 * Robolectric tests of the Configure screen. They cover a new widget's defaults and saving then
 * reopening every setting. They also cover blank-title rejection and cancel, the share, rate and
 * premium intents, the ringtone picker result, and the what's-new dialog. Each test places a
 * widget and opens Configure for its id. It then checks views, the shared preferences stored under
 * keys such as "Title-" plus the id, and the result the screen finishes with.
 */
package hu.mivebex.eventcountdownwidget;

import static hu.mivebex.eventcountdownwidget.Home.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import hu.mivebex.eventcountdownwidget.activity.Configure;
import hu.mivebex.eventcountdownwidget.activity.CounterList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {

    private static int color(Activity screen, int view) {
        // The swatch views must have a ColorDrawable background, or this cast fails.
        return ((ColorDrawable) screen.findViewById(view).getBackground()).getColor();
    }

    private static void type(Activity screen, int view, String text) {
        ((EditText) screen.findViewById(view)).setText(text);
    }

    @Test
    public void newWidgetOpensWithTodayMidnightAndDefaultColours() {
        Configure screen = configure(place(WidgetProvider.class)).get();
        Calendar today = Calendar.getInstance();
        assertEquals(Utils.dateFormatByInt(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH), screen), ((EditText) screen.findViewById(R.id.etDate)).getText().toString());
        assertEquals("00:00", ((EditText) screen.findViewById(R.id.etTime)).getText().toString());
        // The three defaults are the first three ColorPickerDialog palette entries: #822111, white
        // and black.
        assertEquals(Color.parseColor("#822111"), color(screen, R.id.imgTitleBgColorPicked));
        assertEquals(Color.WHITE, color(screen, R.id.imgTitleColorPicked));
        assertEquals(Color.BLACK, color(screen, R.id.imgMainColorPicked));
    }

    @Test
    public void savingStoresEverySettingRedrawsAndReopens() {
        int id = place(WidgetProvider2x1.class);
        Configure screen = configure(id).get();
        fill(screen, "Wedding", 9);
        // Palette index 7 is #8E24AA.
        pick(screen, R.id.imgTitleBgColorPicked, 7);
        // Icon index 37 shows the cake drawable and is saved under the name "cake".
        pick(screen, R.id.imgIconPicked, 37);
        assertEquals(Color.parseColor("#8E24AA"), color(screen, R.id.imgTitleBgColorPicked));
        assertEquals(R.drawable.cake, shadowOf(((ImageView) screen.findViewById(R.id.imgIconPicked)).getDrawable()).getCreatedFromResId());
        ((RadioGroup) screen.findViewById(R.id.rgStyle)).check(R.id.radio2s);
        ((CheckBox) screen.findViewById(R.id.chbReminder)).setChecked(true);
        // The reminder days are blank and the minutes are 75; the asserts below expect 0 and 59
        // stored.
        type(screen, R.id.etReminder, "");
        type(screen, R.id.etReminderMin, "75");
        ((CheckBox) screen.findViewById(R.id.chbRepeat)).setChecked(true);
        // A repeat of 0 with the box ticked is saved as Repeat false.
        type(screen, R.id.etRepeat, "0");
        shadowOf(screen).clickMenuItem(R.id.action_save);
        // Runs the work queued on the main looper before the widget is read.
        ShadowLooper.idleMainLooper();

        assertEquals("Wedding", prefs().getString("Title-" + id, ""));
        assertEquals(day(9), prefs().getString("Date-" + id, ""));
        assertEquals("00:00", prefs().getString("Time-" + id, ""));
        // Colours are stored as decimal int strings, so #8E24AA, which is 0xFF8E24AA, is stored as
        // "-7461718".
        assertEquals("" + Color.parseColor("#8E24AA"), prefs().getString("Color-" + id, ""));
        assertEquals("" + Color.WHITE, prefs().getString("ColorTitleFore-" + id, ""));
        assertEquals("cake", prefs().getString("IconName-" + id, ""));
        assertEquals(2, prefs().getInt("Style-" + id, 0));
        assertTrue(prefs().getBoolean("Reminder-" + id, false));
        assertEquals(0, prefs().getInt("ReminderTime-" + id, -1));
        assertEquals(59, prefs().getInt("ReminderMin-" + id, -1));
        assertFalse(prefs().getBoolean("Repeat-" + id, true));
        assertEquals("9", text(widget(id), R.id.txCounter));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries the widget id, as an app widget configuration activity must.
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(screen.isFinishing());

        // Reopening the same id must read back everything saved, including the clamped 59 minutes.
        Configure again = configure(id).get();
        assertEquals("Wedding", ((EditText) again.findViewById(R.id.configure_title)).getText().toString());
        assertEquals(Color.parseColor("#8E24AA"), color(again, R.id.imgTitleBgColorPicked));
        assertEquals(R.id.radio2s, ((RadioGroup) again.findViewById(R.id.rgStyle)).getCheckedRadioButtonId());
        assertEquals("59", ((EditText) again.findViewById(R.id.etReminderMin)).getText().toString());
    }

    @Test
    public void blankTitleStoresNothingAndCancelEndsCancelled() {
        int id = place(WidgetProvider.class);
        Configure screen = configure(id).get();
        screen.findViewById(R.id.btnOk).performClick();
        // A blank title only shows a toast: no date is stored and the screen stays open.
        assertEquals(screen.getString(R.string.fill_the_title), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("Date-" + id));
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.btnCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareRateAndPremiumStartTheirScreens() {
        Configure screen = configure(place(WidgetProvider.class)).get();
        shadowOf(screen).clickMenuItem(R.id.action_share);
        // Sharing with no title shows the same toast and starts nothing.
        assertEquals(screen.getString(R.string.fill_the_title), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        fill(screen, "Exam", 3);
        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps the send intent in EXTRA_INTENT; its text starts with the title
        // and contains the date followed by 00:00.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Exam\n"));
        assertTrue(shared, shared.contains(((EditText) screen.findViewById(R.id.etDate)).getText() + " 00:00"));

        shadowOf(screen).clickMenuItem(R.id.action_rate);
        assertEquals(Uri.parse("market://details?id=hu.mivebex.eventcountdownwidget"), shadowOf(screen).getNextStartedActivity().getData());
        shadowOf(screen).clickMenuItem(R.id.action_buyprem);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        screen.findViewById(R.id.btnBuy).performClick();
        // btnBuy opens the same store link as the premium menu item.
        assertEquals(store.getData(), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void pickedReminderSoundIsSaved() {
        int id = place(WidgetProvider.class);
        Configure screen = configure(id).get();
        screen.findViewById(R.id.btnReminderSound).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri sound = Uri.parse("content://media/internal/audio/media/12");
        // The device's media store: the picked sound can be played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, sound), new ShadowMediaPlayer.MediaInfo());
        // The picker hands back the chosen sound through EXTRA_RINGTONE_PICKED_URI, and saving
        // stores it as a string.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        fill(screen, "Dentist", 1);
        screen.findViewById(R.id.btnOk).performClick();
        assertEquals(sound.toString(), prefs().getString("ReminderSound-" + id, ""));
    }

    @Test
    public void whatsNewShowsUntilConfirmedWithDontShowAgain() {
        configure(place(WidgetProvider.class));
        AlertDialog dialog = (AlertDialog) latestWhatsNew();
        // Confirming without ticking "don't show" leaves LastVersionCode at 0, so CounterList
        // shows the dialog again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, prefs().getInt("LastVersionCode", 0));

        Robolectric.buildActivity(CounterList.class).setup();
        dialog = (AlertDialog) latestWhatsNew();
        ((CheckBox) dialog.findViewById(R.id.chbDontShow)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming with the box ticked stores 64 under LastVersionCode.
        assertEquals(64, prefs().getInt("LastVersionCode", 0));

        // Clearing the dialog record means a later null proves that neither screen showed the
        // dialog again.
        ShadowDialog.reset();
        configure(place(WidgetProvider.class));
        Robolectric.buildActivity(CounterList.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Checks that the latest dialog is showing and is the what's-new one, identified by its
     * txtWhatsnew view.
     */
    private static Dialog latestWhatsNew() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.txtWhatsnew));
        return dialog;
    }
}
