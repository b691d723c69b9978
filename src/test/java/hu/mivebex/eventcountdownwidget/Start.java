/*
 * Drives the app as a device would and prints what it shows, without asserting anything. The
 * launcher intent and each APPWIDGET_CONFIGURE intent are resolved through the package manager, so
 * the run follows the manifest instead of naming activities. Three widgets are created in turn,
 * and each one's configure screen is filled by Home.fill and confirmed with OK before the next
 * starts. Last, the list is resumed again, and its rows and every widget view are flattened to
 * text by texts.
 */
package hu.mivebex.eventcountdownwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.calendar.CalendarProvider;

import hu.mivebex.eventcountdownwidget.activity.Configure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric as a device would: the launcher opens the manifest's launcher
 * activity, the home screen places one widget of each provider and runs its configure activity,
 * where a title and an event date are typed and saved. Prints what the list and the widgets show.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registered before any activity is launched, so calendar queries made from the list or
        // from Configure find a provider.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> list = launch(launch);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Each row holds the provider class, the layout the host inflates, the title to type and
        // the event's offset in days from today; -3 puts the Concert in the past.
        Object[][] widgets = {
                {WidgetProvider.class, R.layout.widget_1x1, "Birthday", 12},
                {WidgetProvider2x1.class, R.layout.widget_2x1, "Holiday", 40},
                {WidgetProvider3x1.class, R.layout.widget_2x1, "Concert", -3}};
        int[] ids = new int[widgets.length];
        for (int i = 0; i < widgets.length; i++) {
            // Generic casts are unchecked at run time, so the 2x1 and 3x1 classes pass through
            // this variable unchanged.
            @SuppressWarnings("unchecked")
            Class<WidgetProvider> provider = (Class<WidgetProvider>) widgets[i][0];
            ids[i] = shadowOf(manager).createWidget(provider, (Integer) widgets[i][1]);

            // The home screen starts the app's APPWIDGET_CONFIGURE activity for the new widget.
            Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .setPackage(context.getPackageName())
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[i]);
            // The resolved activity is cast to Configure, so the cast throws if the manifest
            // routes this action elsewhere.
            Configure screen = (Configure) launch(configure).get();
            Home.fill(screen, (String) widgets[i][2], (Integer) widgets[i][3]);
            screen.findViewById(R.id.btnOk).performClick();
            // Idling runs the work the OK click posted before the result code is read.
            ShadowLooper.idleMainLooper();
            System.out.println("Configure for widget " + ids[i] + ": result "
                    + (shadowOf(screen).getResultCode() == Activity.RESULT_OK ? "OK" : "CANCELED"));
        }

        // Pausing and resuming runs the list's onResume again now that the widgets exist; delayed
        // UI tasks are then drained so the RecyclerView is read settled.
        list.pause().resume();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        System.out.println("CounterList:");
        RecyclerView rows = list.get().findViewById(R.id.raceListRV);
        for (int i = 0; i < rows.getChildCount(); i++)
            System.out.println("  " + texts(rows.getChildAt(i)));
        for (int i = 0; i < ids.length; i++)
            System.out.println("Widget " + ((Class<?>) widgets[i][0]).getSimpleName() + " (" + ids[i] + "): "
                    + texts(shadowOf(manager).getViewFor(ids[i])));
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        // resolveActivity returns null when nothing matches, which makes this line throw; setup
        // takes the loaded class through create, start and resume.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
    }

    // The visible texts of a view tree, joined with " | ".
    private static String texts(View view) {
        // INVISIBLE and GONE views drop out with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            // Empty child texts are skipped so separators never double: children Birthday, an
            // empty view and 12 give Birthday | 12.
            if (!text.isEmpty()) out.append(out.length() > 0 ? " | " : "").append(text);
        }
        return out.toString();
    }
}
