/*
 * Lists every placed countdown widget of the three widget sizes, with its title, formatted date
 * and time, remaining count and reminder and repeat markers, under a toolbar, a navigation drawer
 * and a banner ad. listFill builds the rows by calling getWidgets once per provider class.
 * getWidgets reads each widget's values from the "Event_countdown_Widget" preferences file, keyed
 * by widget id, and turns them into CounterListInformation rows. The adapter is rebuilt from a
 * fresh listFill in onCreate, in every onResume and on the refresh menu action, so the rows follow
 * preference changes made elsewhere. whatsNew shows a change-notes dialog while the version code
 * stored in the same preferences file is older than the installed one.
 */
package hu.mivebex.eventcountdownwidget.activity;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import hu.mivebex.eventcountdownwidget.R;
import hu.mivebex.eventcountdownwidget.RecyclerItemClickListener;
import hu.mivebex.eventcountdownwidget.Utils;
import hu.mivebex.eventcountdownwidget.WidgetProvider;
import hu.mivebex.eventcountdownwidget.WidgetProvider2x1;
import hu.mivebex.eventcountdownwidget.WidgetProvider3x1;
import hu.mivebex.eventcountdownwidget.WidgetProviderBase;
import hu.mivebex.eventcountdownwidget.navigation.NavigationDrawerFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CounterList extends AppCompatActivity{

	/**
	 * Holds the activity itself; getWidgets uses it for date formatting and icon lookup, and
	 * onCreate passes it to whatsNew.
	 */
	private Context context = this;
    /**
     * Kept as a field because the dialog's button listener runs later and must read whether the
     * box was ticked.
     */
    private CheckBox dontShowAgain;
    private AdView adView;
    private static final String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID_2";

    // Re: Toolbar Activity
    private Toolbar toolbar;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.counterlist);

        toolbar = findViewById(R.id.app_bar_counterList);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Re: Navigation drawer

        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_drawer);
        drawerFragment.setUp(
                R.id.fragment_drawer,
                findViewById(R.id.counter_drawer_layout),
                toolbar
        );
        // End Navigation drawer

        mRecyclerView = findViewById(R.id.raceListRV);
        // improve performance
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getApplication());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // onResume always runs after onCreate, so on first launch the list is built twice and this
        // adapter is replaced at once.
        mAdapter = new CounterListAdapter(this, listFill());
        mRecyclerView.setAdapter(mAdapter);

        // A tap only logs the row position and a long press does nothing, so rows open no editor
        // from here.
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplication(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Log.d("EventWidget", "item click " +position);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {
                            }
                        })
        );
		
		// AD
		adView = this.findViewById(R.id.adView_counter);

        // Both ids are registered as test devices, so those devices get test ads instead of live
        // ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1").
                addTestDevice(TEST_DEVICE_ID).build();
		adView.loadAd(adRequest);
		
		whatsNew(context);
		
	}
	
	/**
	 * Widgets are appended in provider order: the base size first, then 2x1, then 3x1, each in the
	 * order AppWidgetManager returns their ids.
	 */
	private List<CounterListInformation> listFill() {
        List<CounterListInformation> items = new ArrayList();
        items.addAll(getWidgets(WidgetProvider.class));
        items.addAll(getWidgets(WidgetProvider2x1.class));
        items.addAll(getWidgets(WidgetProvider3x1.class));

        // A single placeholder row stands in for an empty list, so the adapter never gets zero
        // items; its iconID stays at the int default 0.
        if (items.isEmpty()) {
            //We have an empty list so we must inform the user
            CounterListInformation item = new CounterListInformation();
            item.title = getString(R.string.empty_counter_list);
            item.datetime = "<- " + getString(R.string.empty_counter_list2);
            item.iconDirection = R.drawable.emptyfull;
            item.iconAlarm = R.drawable.emptyfull;
            item.iconRepeat = R.drawable.emptyfull;

            items.add(item);
        }
        return items;
    }

    /**
     * Builds one row per widget of the given provider that has a stored date; widgets without one
     * are logged and left out.
     */
    private <T> List<CounterListInformation> getWidgets(Class<T> widget_provider) {
        List<CounterListInformation> items = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharedPreferences("Event_countdown_Widget", Context.MODE_PRIVATE);
        ComponentName thisWidget = new ComponentName(getApplication(), widget_provider);

        Date now = new Date();
        // Zeroing the seconds measures the remaining time from the start of the current minute.
        now.setSeconds(0);

        int[] appWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(thisWidget);
        Log.d("EventWidget", "2x1 widget ids: " + appWidgetIds.length);

        for (int appWidgetId : appWidgetIds) {
            // Keys are the field name plus the widget id, so widget 17 reads "Date-17",
            // "Title-17", "Time-17" and so on.
            String eventDate = sharedPreferences.getString("Date-" + appWidgetId, "");

            // Dummy or invisible widget
            if (eventDate.equals("")) {
                Log.d("EventWidget", "dummy/invisible widget: ID " + appWidgetId);
            } else {
                Log.d("EventWidget", "widget id: " + appWidgetId);

                CounterListInformation item = new CounterListInformation();
                item.title = sharedPreferences.getString("Title-" + appWidgetId, "");
                Log.d("EventWidget", "widget title: " + item.title);
                item.date = eventDate;
                item.time = sharedPreferences.getString("Time-" + appWidgetId, "");

                // Date and time are joined with one space before parsing; the same joined string
                // feeds the time difference below.
                item.datetime = Utils.localeDateTime(Utils.strToDate(item.date + " " + item.time), context);

                // With no stored mode the row falls back to WidgetProviderBase.MODE_DAY.
                item.mode = sharedPreferences.getInt("CounterMode-" + appWidgetId, WidgetProviderBase.MODE_DAY);
                item.iconName = sharedPreferences.getString("IconName-" + appWidgetId, "");
                // A stored name of "empty" is swapped for "emptyfull" before the drawable id is
                // looked up by name.
                if (item.iconName.equals("empty")) {
                    item.iconName = "emptyfull";
                }
                item.iconID = Utils.getImageIdByName(context, item.iconName);
                // counter takes element 0 and counter2 joins elements 1 and 2 with a colon and no
                // padding, so {3, 4, 7, …} gives "3" and "4:7".
                long[] tmpDiff = Utils.getTimeDifference(Utils.strToDate(item.date + " " + item.time), now);
                item.counter = "" + tmpDiff[0];
                item.counter2 = "" + tmpDiff[1] + ":" + tmpDiff[2];
                // The sign of element 5 picks the arrow: above zero gives arrow_line_left, zero or
                // below gives arrow_line_after.
                item.iconDirection = tmpDiff[5] > 0 ? R.drawable.arrow_line_left : R.drawable.arrow_line_after; // future or past

                // Missing reminder or repeat flags read as false and show the blank emptyfull
                // drawable.
                item.iconAlarm = sharedPreferences.getBoolean("Reminder-" + appWidgetId, false) ? R.drawable.ic_alarm : R.drawable.emptyfull;
                item.iconRepeat = sharedPreferences.getBoolean("Repeat-" + appWidgetId, false) ? R.drawable.ic_repeat : R.drawable.emptyfull;

                items.add(item);
            }
        }
        return items;
    }
    /**
     * Rebuilds the rows each time the activity comes back, so widgets added, removed or edited
     * meanwhile show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAdapter = new CounterListAdapter(this, listFill());
        mRecyclerView.setAdapter(mAdapter);
    }
	
	/**
	 * Shows the dialog only when the stored "LastVersionCode" is below the installed version code;
	 * ticking the box and pressing the button stores the current code, so the dialog stays hidden
	 * until a newer version.
	 */
	public void whatsNew(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		View dlayout = LayoutInflater.from(context).inflate(R.layout.whatsnew, null);
		dontShowAgain = dlayout.findViewById(R.id.chbDontShow);
		TextView messageTextView = dlayout.findViewById(R.id.txtWhatsnew);

		messageTextView.setText(Html.fromHtml(context.getString(R.string.whatsnew_data)));

		builder.setView(dlayout);

		builder.setPositiveButton(context.getString(R.string.about_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// With the box unticked nothing is stored, so the dialog appears again on the
					// next onCreate.
					if (dontShowAgain.isChecked()) {
						SharedPreferences.Editor editor = getSharedPreferences("Event_countdown_Widget", Context.MODE_PRIVATE).edit();
						editor.putInt("LastVersionCode", Utils.getVersionCode(getApplication()));
						// commit writes synchronously, so the stored code is in place before the
						// dialog closes.
						editor.commit();
					}
				}
		});
		SharedPreferences preferences;
		int lastVersionCode;

		preferences = getSharedPreferences("Event_countdown_Widget", Context.MODE_PRIVATE);
		// With no stored value the default 0 is used, so any installed version code above 0 shows
		// the dialog on first run.
		lastVersionCode = preferences.getInt("LastVersionCode", 0);

		if (lastVersionCode < Utils.getVersionCode(context)) {
			builder.show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.counterlist_action, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
            // Refresh rebuilds the adapter from fresh preference data, the same way onResume does,
            // and returns true to consume the event.
            case R.id.action_refresh:
                mAdapter = new CounterListAdapter(this, listFill());
                mRecyclerView.setAdapter(mAdapter);
                return (true);
		}
		// Any other item, including drawer and home actions, is left to the superclass.
		return super.onOptionsItemSelected(item);
	}
		
}
