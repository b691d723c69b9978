/*
 * Reads calendar instances in a window that starts now. Each one becomes both a CalendarEvent in
 * events and a two-line title and date string in the list. Both lists are filled in the same loop,
 * so a row's position indexes its event. Loading runs from onCreate when READ_CALENDAR is already
 * granted, or else from the permission result. A refusal leaves the list without any adapter.
 */
package hu.mivebex.eventcountdownwidget.calendar;

import android.Manifest;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import hu.mivebex.eventcountdownwidget.Utils;
import hu.mivebex.eventcountdownwidget.WidgetProviderBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the device calendar's events from now to CALENDAR_LOAD_DAYS days ahead. A tap hands the
 * event back as the "selectedCal" extra; back returns nothing.
 */
public class CalendarChooser extends ListActivity {

    /**
     * Request code passed to requestPermissions for the calendar prompt.
     */
    private final int RC_PERMISSION = 1;

    /**
     * Filled only by loadEvents, in step with the displayed rows, so onListItemClick can index it
     * by position.
     */
    private final List<CalendarEvent> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without READ_CALENDAR the list stays empty until the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)
            loadEvents();
        else
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CALENDAR}, RC_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; an empty array, as when the prompt is dismissed, loads
        // nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            loadEvents();
    }

    private void loadEvents() {
        long begin = System.currentTimeMillis();
        // The 24L makes the product long: a 30-day window is 2,592,000,000 ms, which would
        // overflow an int.
        long end = begin + WidgetProviderBase.CALENDAR_LOAD_DAYS * 24L * 60 * 60 * 1000;
        List<String> rows = new ArrayList<>();

        // Instances are sorted by their begin time, soonest first.
        Cursor cursor = CalendarContract.Instances.query(getContentResolver(),
                new String[] {CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN}, begin, end);
        // A null cursor still leads to an adapter, just an empty one.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection: 0 is the title, 1 is the begin time in
                // epoch milliseconds.
                CalendarEvent event = new CalendarEvent(cursor.getString(0), new Date(cursor.getLong(1)));
                events.add(event);
                rows.add(event.getTitle() + "\n" + Utils.localeDateTime(event.getBegin(), this));
            }
            cursor.close();
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // CalendarEvent is Serializable, so it travels whole in the result intent.
        setResult(RESULT_OK, new Intent().putExtra("selectedCal", events.get(position)));
        finish();
    }
}
