package hu.mivebex.eventcountdownwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import hu.mivebex.eventcountdownwidget.activity.Configure;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/**
 * Test helper that plays the home screen: it places widgets through Robolectric's widget host and
 * runs Configure for them.
 */
public final class Home {

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return context().getSharedPreferences(WidgetProviderBase.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static AppWidgetManager manager() {
        return AppWidgetManager.getInstance(context());
    }

    public static int place(Class<? extends AppWidgetProvider> provider) {
        return shadowOf(manager()).createWidget(provider,
                provider == WidgetProvider.class ? R.layout.widget_1x1 : R.layout.widget_2x1);
    }

    public static View widget(int id) {
        return shadowOf(manager()).getViewFor(id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static ActivityController<Configure> configure(int id) {
        return Robolectric.buildActivity(Configure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
    }

    /** Types the title and picks the date that lies days from today in an open Configure. */
    public static void fill(Configure screen, String title, int days) {
        ((EditText) screen.findViewById(R.id.configure_title)).setText(title);
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        screen.findViewById(R.id.etDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens a colour or icon picker from its view and taps the swatch at position. */
    public static void pick(Configure screen, int view, int position) {
        screen.findViewById(view).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridViewColors);
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(position);
    }

    /** The stored form (yyyy.MM.dd) of the date that lies days from today. */
    public static String day(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        return WidgetProviderBase.dateFormat2.format(date.getTime());
    }
}
