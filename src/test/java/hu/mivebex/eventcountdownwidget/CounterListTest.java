/*
 * Robolectric tests of the CounterList screen. They check its rows with no widgets and with
 * several, the rebuild on refresh and on resume, tap delivery through RecyclerItemClickListener,
 * and the drawer opened from the toolbar. Widgets are set up by saving them through Configure.
 * Pending and delayed UI tasks are run before rows are read, so any queued updates have landed.
 */
package hu.mivebex.eventcountdownwidget;

import static hu.mivebex.eventcountdownwidget.Home.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import hu.mivebex.eventcountdownwidget.activity.Configure;
import hu.mivebex.eventcountdownwidget.activity.CounterList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CounterListTest {

    private static ActivityController<CounterList> open() {
        // setup runs the activity through create, start and resume.
        ActivityController<CounterList> list = Robolectric.buildActivity(CounterList.class).setup();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        return list;
    }

    private static RecyclerView rows(CounterList list) {
        // Runs queued UI work before each read, so a refresh or resume has rebuilt the rows.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        return list.findViewById(R.id.raceListRV);
    }

    private static int image(View row, int id) {
        // Gives the drawable resource id that the row's image was created from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Saves a widget through Configure with a reminder or a seven-day repeat. */
    private static int save(Class<? extends WidgetProviderBase> provider, String title, int days, boolean repeat) {
        int id = place(provider);
        Configure screen = configure(id).get();
        // Each call ticks just one of the two boxes; the 7 in etRepeat matters only when repeat is
        // on.
        fill(screen, title, days);
        ((CheckBox) screen.findViewById(repeat ? R.id.chbRepeat : R.id.chbReminder)).setChecked(true);
        ((EditText) screen.findViewById(R.id.etRepeat)).setText("7");
        screen.findViewById(R.id.btnOk).performClick();
        return id;
    }

    @Test
    public void noWidgetGivesOneHintRow() {
        RecyclerView rows = rows(open().get());
        // With no widgets, the list shows a single hint row.
        assertEquals(1, rows.getChildCount());
        assertEquals(context().getString(R.string.empty_counter_list), text(rows.getChildAt(0), R.id.rowTitle));
    }

    @Test
    public void configuredWidgetsListInProviderOrderWithTheirMarks() {
        // This widget is placed but never saved, so it gets no row: three placed widgets give two
        // rows.
        place(WidgetProvider2x1.class);
        save(WidgetProvider3x1.class, "Exam", -30, true);
        save(WidgetProvider.class, "Birthday", 5, false);
        // Birthday comes before Exam because rows follow provider order, and WidgetProvider comes
        // before WidgetProvider3x1.
        RecyclerView rows = rows(open().get());
        assertEquals(2, rows.getChildCount());

        View ahead = rows.getChildAt(0), past = rows.getChildAt(1);
        assertEquals("Birthday", text(ahead, R.id.rowTitle));
        assertEquals(Utils.localeDateTime(Utils.strToDate(day(5) + " 00:00"), context()), text(ahead, R.id.rowDatetime));
        long[] left = Utils.getTimeDifference(Utils.strToDate(day(5) + " 00:00"), new Date());
        assertEquals("" + left[0], text(ahead, R.id.rowCounter));
        // An upcoming event shows arrow_line_left, its reminder shows ic_alarm, and the empty
        // repeat slot shows emptyfull.
        assertEquals(R.drawable.arrow_line_left, image(ahead, R.id.rowDirection));
        assertEquals(R.drawable.ic_alarm, image(ahead, R.id.rowAlarm));
        assertEquals(R.drawable.emptyfull, image(ahead, R.id.rowRepeat));

        // Saving moved the past repeating event one step of seven days on.
        assertEquals("Exam", text(past, R.id.rowTitle));
        // -30 plus one seven-day step gives day(-23), still in the past, so the row shows
        // arrow_line_after and ic_repeat.
        assertEquals(Utils.localeDateTime(Utils.strToDate(day(-23) + " 00:00"), context()), text(past, R.id.rowDatetime));
        assertEquals(R.drawable.arrow_line_after, image(past, R.id.rowDirection));
        assertEquals(R.drawable.emptyfull, image(past, R.id.rowAlarm));
        assertEquals(R.drawable.ic_repeat, image(past, R.id.rowRepeat));
    }

    @Test
    public void refreshAndResumeRebuildTheRows() {
        int id = save(WidgetProvider2x1.class, "Trip", 3, false);
        ActivityController<CounterList> list = open();
        // commit writes before returning, so the next refresh reads the new title.
        prefs().edit().putString("Title-" + id, "Journey").commit();
        shadowOf(list.get()).clickMenuItem(R.id.action_refresh);
        assertEquals("Journey", text(rows(list.get()).getChildAt(0), R.id.rowTitle));

        prefs().edit().putString("Title-" + id, "Voyage").commit();
        // Pausing and resuming must rebuild the rows with the latest title.
        list.pause().resume();
        assertEquals("Voyage", text(rows(list.get()).getChildAt(0), R.id.rowTitle));
    }

    @Test
    public void tapOnARowReachesItemClick() {
        save(WidgetProvider.class, "One", 1, false);
        save(WidgetProvider2x1.class, "Two", 2, false);
        RecyclerView rows = rows(open().get());
        View second = rows.getChildAt(1);
        // A point 5 px inside the second row's top-left corner, so findChildViewUnder picks that
        // row.
        float x = second.getLeft() + 5, y = second.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, which counts as a single tap up.
        // The click listener then reports position 1, and CounterList logs it under the
        // EventWidget tag.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(ShadowLog.getLogsForTag("EventWidget").stream().anyMatch(log -> log.msg.equals("item click 1")));
    }

    @Test
    public void toolbarButtonOpensTheDrawer() {
        CounterList list = open().get();
        Toolbar toolbar = list.findViewById(R.id.app_bar_counterList);
        // The navigation button is the toolbar's ImageButton child, so every such child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        DrawerLayout drawer = list.findViewById(R.id.counter_drawer_layout);
        // The drawer slides on each frame that the screen draws.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Advances the drawer's settle animation after the clock moves, so it reaches the open
        // state.
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }
}
