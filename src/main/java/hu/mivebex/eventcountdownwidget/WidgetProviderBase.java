/*
 * Draws event countdown home-screen widgets and keeps them current. Each widget's settings live in
 * one shared preferences file, under keys made of a prefix plus the widget id. Update broadcasts,
 * configuration changes and resizes all end in updateWidget. It reads those settings, measures the
 * time between now and the event in the chosen counter mode, and pushes RemoteViews for that
 * widget. onUpdate also arms a repeating one-minute alarm that sends the update broadcast again.
 * updateWidget writes some state back as it draws: a default size, a downgraded mode, a cleared
 * reminder flag, or a repeating event's next date.
 */
package hu.mivebex.eventcountdownwidget;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import hu.mivebex.eventcountdownwidget.activity.Configure;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

abstract public class WidgetProviderBase extends AppWidgetProvider
{
    public final static String LOG_TAG = "EventWidget";

    /**
     * Interval in milliseconds of the repeating alarm set in setUpdateManager, so counters refresh
     * about once a minute.
     */
    public final static int DEFAULT_UPDATE_RATE = 1000 * 60; //60 sec
    /**
     * Custom action that onReceive handles exactly like a system widget update.
     */
    public static String FORCE_WIDGET_UPDATE = "hu.mivebex.eventcountdownwidget.FORCE_WIDGET_UPDATE";

    public final static int TIME_SECOND = 1000;
    public final static int TIME_MINUTE = 60000;

    /**
     * Counter modes stored under PREF_MODE. updateWidget treats 1..6 as the valid range and resets
     * anything outside it to MODE_DAY, so new modes must keep inside or widen that range.
     */
    public final static int MODE_AUTO = 3;
    public final static int MODE_DAY = 1;
    public final static int MODE_HOUR = 2;
    public final static int MODE_DHM = 4;
    public final static int MODE_WEEK = 5;
    public final static int MODE_WD = 6;

    /**
     * Keys ending in "-" are per-widget prefixes: "Date-" for widget 42 becomes "Date-42". Keys
     * starting with PREFG_ are global and carry no id.
     */
    public final static String PREF_NAME = "Event_countdown_Widget";
    public final static String PREF_TITLE = "Title-";
    public final static String PREF_DATE = "Date-";
    public final static String PREF_TIME = "Time-";
    public final static String PREF_TITLEHIDE = "TitleHide-";
    public final static String PREF_TITLE_BGCOLOR = "Color-";
    public final static String PREF_TITLE_FORECOLOR = "ColorTitleFore-";
    public final static String PREF_MAIN_FORECOLOR = "ColorFore-";
    public final static String PREF_COLOR_TRANSP = "ColorTransp-";
    public final static String PREF_STYLE = "Style-";
    public final static String PREF_MODE = "CounterMode-";
    public final static String PREF_ICON = "Icon-";
    public final static String PREF_ICON_NAME = "IconName-";
    public final static String PREF_REMINDER = "Reminder-";
    public final static String PREF_REMINDER_HOUR = "ReminderTime-";
    public final static String PREF_REMINDER_MIN = "ReminderMin-";
    public final static String PREF_REPEAT = "Repeat-";
    public final static String PREF_REPEAT_TIME = "RepeatTime-";
    public final static String PREF_SIZE = "Size-";
    public final static String PREF_REMINDER_SOUND = "ReminderSound-";
    public final static String PREFG_LASTVERSIONCODE = "LastVersionCode";
    public final static String PREFG_DPI = "Dpi";
    public final static String PREFG_DYNAMICRESIZE = "WidgetDynamicResize";
    public final static String PREFG_WIDGET1SIZE = "Widget1Size";

    /**
     * Joins weeks and days in the MODE_WD counter, so 2 weeks 3 days shows "2-3".
     */
    public final static String HDM_SEPARATOR = "-";
    /**
     * Icon name used when none is stored; with it updateWidget hides the image view instead of
     * showing a picture.
     */
    public final static String ICON_EMPTY = "empty";

    public final static int CALENDAR_LOAD_DAYS = 365;

    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    /**
     * Writes the advanced date of a repeating event in the same year.month.day form that
     * updateWidget reads from PREF_DATE.
     */
    public final static SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy.MM.dd");

    public final static Date invalidDate = new Date(0);

    /**
     * Subclasses supply per-provider defaults; getDefaultSize is used when a widget has no stored
     * size, and an empty result falls back to "1x1".
     */
    abstract public int getDefaultCellSize();
    abstract public int getDefaultMode();
    abstract public String getDefaultSize();

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Forced updates, system updates, option changes and clock, date or timezone changes all
        // redraw, so the counter follows the device clock at once rather than waiting for the next
        // alarm.
        if (      action.equals(FORCE_WIDGET_UPDATE) ||
                action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)  ||
                action.equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED) ||
                action.equals(Intent.ACTION_TIMEZONE_CHANGED) ||
                action.equals(Intent.ACTION_DATE_CHANGED) ||
                action.equals(Intent.ACTION_TIME_CHANGED)) {
            int[] appWidgetIds = null;
            int specifiedAppWidget = 0;
            Bundle extras = intent.getExtras();
            // A missing widget id extra leaves 0, which means redraw every widget of this
            // provider.
            if (extras != null) specifiedAppWidget = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

            // getClass() names the concrete subclass, so only widgets of that provider are
            // fetched, not those of sibling providers.
            ComponentName thisWidget = new ComponentName(context.getPackageName(),getClass().getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            if (specifiedAppWidget == 0) {
                int N = appWidgetIds.length;
                for (int i=0; i<N; i++) {
                    updateWidget(context, appWidgetManager, appWidgetIds[i]);
                }
            } else {
                // A specific id is redrawn only if it belongs to this provider; an id owned by
                // another provider class is ignored here.
                for (int i : appWidgetIds)
                    if (i==specifiedAppWidget)
                        updateWidget(context, appWidgetManager, specifiedAppWidget);
            }
        }
        // The base class then dispatches the standard widget actions to onUpdate,
        // onAppWidgetOptionsChanged, onDeleted and the rest.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Re-arms the refresh alarm on every system update, so it is restored after the system has
        // dropped it.
        setUpdateManager(context);

        for (int appWidgetId : appWidgetIds) updateWidget(context, appWidgetManager, appWidgetId);

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * First fires one minute from now, then every DEFAULT_UPDATE_RATE. RTC alarms do not wake a
     * sleeping device, so redraws pause while the screen is off.
     */
    private static void setUpdateManager(final Context context)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createForceUpdateIntent(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MINUTE, 1);

        // createForceUpdateIntent builds an equal PendingIntent each time (request code 0, same
        // action), so this cancel removes the earlier alarm and only one repeating alarm exists.
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), DEFAULT_UPDATE_RATE, pendingIntent);
    }

    private static PendingIntent createForceUpdateIntent(Context context) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // The broadcast carries no widget id extra, so onReceive treats it as a request to redraw
        // every widget of the receiving provider.
        return PendingIntent.getBroadcast(context, 0, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE), flags);
    }

    //This method called when widget resized.
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
    {
        // Runs only when the global dynamic-resize flag is set; otherwise the stored size is left
        // as it is.
        int i, di;
        int cellWidth = 0;
        String cellSize;
        cellWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Boolean isDynamic = prefs.getBoolean(PREFG_DYNAMICRESIZE, false);
        if (isDynamic)
        {
            i = prefs.getInt(PREFG_WIDGET1SIZE, 1);
            cellSize = prefs.getString(PREF_SIZE + appWidgetId,"");

            SharedPreferences.Editor editor = prefs.edit();
            // The global width setting 1, 2 or other maps to a 100, 200 or 300 threshold. With
            // setting 1 and a minimum width of 150, 150 is not below 100 but is below 200, giving
            // "2x1"; a width of 250 gives "3x1".
            if (i == 1)
                i = 100;
            else if (i == 2)
                i = 200;
            else
                i = 300;

            di = i * 2;
            if (cellWidth < i)
                cellSize = "1x1";
            else if (cellWidth < di)
                cellSize = "2x1";
            else
                cellSize = "3x1";

            // Writes and redraws only when the computed size differs from the stored one, so
            // repeated option broadcasts at the same width cost nothing.
            if (!cellSize.equals(prefs.getString(PREF_SIZE + appWidgetId,""))) {
                editor.putString(PREF_SIZE + appWidgetId, cellSize);
                editor.commit();
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
        Boolean titleHide;

        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // No stored date means the widget has not been configured yet, so nothing is drawn.
        String strDate = prefs.getString(PREF_DATE + appWidgetId, "");
        if (strDate.equals("")) return;

        String strTime = prefs.getString(PREF_TIME + appWidgetId, "00:00");
        String strTitle = prefs.getString(PREF_TITLE + appWidgetId, "");
        titleHide = prefs.getBoolean((PREF_TITLEHIDE + appWidgetId), false);
        String strColor = prefs.getString((PREF_TITLE_BGCOLOR + appWidgetId), "");
        // Colours are stored as decimal strings of ARGB ints. White parses to -1, which is
        // "ffffffff" in hex; the code below drops the first two hex digits and puts its own alpha
        // in front.
        String strColorTitleFore = prefs.getString((PREF_TITLE_FORECOLOR + appWidgetId), ""+ Color.parseColor("#FFFFFF"));
        String strColorFore = prefs.getString((PREF_MAIN_FORECOLOR + appWidgetId), ""+ Color.parseColor("#000000"));
        int styleColorTransp = prefs.getInt((PREF_COLOR_TRANSP + appWidgetId), 255);
        int widgetStyle = prefs.getInt((PREF_STYLE + appWidgetId), 1); //1=Normal 2=Transp
        int alarmMode = prefs.getInt((PREF_MODE + appWidgetId), MODE_DAY);
        String imgIcon = prefs.getString((PREF_ICON_NAME + appWidgetId), "");
        Boolean remind = prefs.getBoolean((PREF_REMINDER + appWidgetId),false);
        int remindHour = prefs.getInt((PREF_REMINDER_HOUR + appWidgetId), 1);
        int remindMin = prefs.getInt((PREF_REMINDER_MIN + appWidgetId), 0);
        String sel_uri = prefs.getString(PREF_REMINDER_SOUND + appWidgetId,"");
        Boolean repeat = prefs.getBoolean((PREF_REPEAT + appWidgetId),false);
        int repeatTime = prefs.getInt((PREF_REPEAT_TIME + appWidgetId), 0);
        // When no size is stored, the provider default is saved so later redraws and resizes start
        // from it.
        String cellSize = prefs.getString(PREF_SIZE + appWidgetId,"");
        Boolean isDynamic = prefs.getBoolean(PREFG_DYNAMICRESIZE, false);
        if (cellSize.equals("")) {
            cellSize = getDefaultSize();
            if (cellSize.equals("")) cellSize = "1x1";
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREF_SIZE + appWidgetId, cellSize);
            editor.commit();
        }

        // Only two layouts exist. "3x1" and any other size other than "1x1" use the widget_2x1
        // layout, found by resource name.
        String strCellSize = cellSize.equals("1x1")? "1x1" : "2x1";
        int layoutId = Utils.getLayoutIdByName(context,"widget_" + strCellSize);
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

        // Clamping keeps a corrupt or unknown stored mode from reaching the mode branches below.
        if (alarmMode < MODE_DAY || alarmMode>MODE_WD)
            alarmMode=MODE_DAY;

        // The days-hours-minutes and weeks-days counters are too wide for a 1x1 widget. They are
        // downgraded to MODE_DAY and saved, so the user's choice is replaced rather than hidden.
        if (alarmMode==MODE_DHM && cellSize.equals("1x1")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt((PREF_MODE + appWidgetId), MODE_DAY);
            editor.commit();
            alarmMode=MODE_DAY;
        }
        if (alarmMode==MODE_WD && cellSize.equals("1x1")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt((PREF_MODE + appWidgetId), MODE_DAY);
            editor.commit();
            alarmMode=MODE_DAY;
        }

        String str = "";
        // Style 1 picks the normal background, style 2 the translucent one, and any other value
        // the fully transparent shape.
        if (widgetStyle==1) str = "widget_shape";
        else if (widgetStyle==2) str = "widget_shape_transp";
        else str = "widget_shape_transp100";

        views.setInt(R.id.layoutWidget, "setBackgroundResource", Utils.getImageIdByName(context, str));

        // A hidden title leaves more room, so the counter grows to 30; otherwise it is 20 on 1x1
        // and 26 on wider sizes.
        if (titleHide) {
            views.setViewVisibility(R.id.txTitle, View.GONE);
            views.setViewVisibility(R.id.txDummy, View.GONE);
            views.setFloat(R.id.txCounter,"setTextSize", 30);
        }
        else {
            views.setViewVisibility(R.id.txTitle, View.VISIBLE);
            views.setViewVisibility(R.id.txDummy, View.VISIBLE);
            if (cellSize.equals("1x1")) views.setFloat(R.id.txCounter,"setTextSize", 20);
            else views.setFloat(R.id.txCounter,"setTextSize", 26);
        }
        views.setTextViewText(R.id.txTitle, strTitle);

        String strAlpha = Utils.padLeft(Integer.toHexString(styleColorTransp),2,'0');
        // The title background always gets a fixed DD alpha. substring(2) assumes the stored
        // colour's hex form has eight digits, so a title background colour must already be stored,
        // because an empty string fails to parse.
        views.setInt(R.id.txTitle,"setBackgroundColor", Color.parseColor("#DD" + Integer.toHexString(Integer.parseInt(strColor)).substring(2)));

        views.setInt(R.id.txTitle,"setTextColor", Color.parseColor("#FF" + Integer.toHexString(Integer.parseInt(strColorTitleFore)).substring(2)));

        String foreColor = "#FF"+ Integer.toHexString(Integer.parseInt(strColorFore)).substring(2);
        views.setInt(R.id.txCounter,"setTextColor", Color.parseColor(foreColor));
        views.setInt(R.id.txFooter,"setTextColor", Color.parseColor(foreColor));

        if (imgIcon.equals("")) imgIcon = ICON_EMPTY;
        views.setImageViewResource(R.id.imgPic, Utils.getImageIdByName(context, imgIcon));
        if (imgIcon.equals(ICON_EMPTY)) views.setViewVisibility(R.id.imgPic, View.GONE);
        else views.setViewVisibility(R.id.imgPic, View.VISIBLE);

        String[] aTime = strTime.split(":");

        Long dayDifNum = 0L;
        String strCounter = "";

        Date now = new Date();
        // Seconds are cleared so that comparisons with the minute-precise event time come out in
        // whole minutes.
        now.setSeconds(0);
        Date widgetDate = Utils.strToDate(strDate + " " + strTime);
        long[] diff = null;
        // Automatic mode is resolved on each redraw and never saved. An event 45 minutes away
        // stays in minutes, one 3 hours 20 minutes away switches to hours, and one a day or more
        // away switches to days.
        if (alarmMode==MODE_AUTO) {
            diff = Utils.getTimeDifference(widgetDate, now);
            if (diff[0] == 0 && diff[1] == 0 && diff[2] < 60)
                alarmMode = MODE_AUTO;
            else if (diff[0] == 0 && diff[1] < 24)
                alarmMode = MODE_HOUR;
            else
                alarmMode = MODE_DAY;
        }

        // The reminder fires at the event time minus remindHour hours and remindMin minutes, so an
        // 18:00 event with 1 hour 30 minutes fires once now passes 16:30.
        if (remind) {
            Calendar remindTime = Calendar.getInstance();
            remindTime.setTime(widgetDate);
            remindTime.add(Calendar.HOUR_OF_DAY, -1 * remindHour);
            remindTime.add(Calendar.MINUTE, -1 * remindMin);
            if (now.after(remindTime.getTime())) {
                // The flag is cleared and saved before notifying, so the next one-minute redraw
                // does not notify again.
                remind = false;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean((PREF_REMINDER+appWidgetId), remind);
                editor.commit();
                showNotification(context, appWidgetId, context.getString(R.string.notify_text), strTitle, context.getString(R.string.eventdate)+" " +Utils.dateFormatByString(strDate, context) + " - " + strTime, sel_uri);
            }
        }
        // The alarm icon stays visible only while a reminder is still pending.
        if (remind) views.setViewVisibility(R.id.imgAlarm, View.VISIBLE);
        else views.setViewVisibility(R.id.imgAlarm, View.INVISIBLE);

        if (repeat) views.setViewVisibility(R.id.imgRepeat, View.VISIBLE);
        else views.setViewVisibility(R.id.imgRepeat, View.INVISIBLE);

        if (alarmMode==MODE_DAY) {
            // Comparing the event date's midnight with today's midnight counts calendar days, not
            // 24-hour periods, so the event time itself does not change the day count.
            Date widget = Utils.strToDate(strDate + " 00:00");
            now.setHours(0);
            now.setMinutes(0);
            diff = Utils.getTimeDifference(widget, now);

            Log.d(LOG_TAG,"now:" + now.toString() + " widget: " + widget.toString() +" diff#1:"+diff[0]+" "+diff[1]+" "+diff[2]+" "+diff[3]+" "+diff[4]+" "+diff[5]+" "+diff[6]);

            // A 23-hour remainder is counted as one more whole day, so a midnight-to-midnight gap
            // that comes out one hour short still shows the full number of days.
            if (diff[1] != 0 && diff[1] == 23)
                diff[0] = diff[0] + 1;

            dayDifNum = diff[0];
            str = Utils.prefDay(diff[0], context);
            strCounter = Long.toString(diff[0]);
        } else if (alarmMode==MODE_HOUR) {
            // Both the event time and now are cut to the whole hour, and diff[6] is used as the
            // total hour count; an event at 14:45 is compared as 14:00.
            Date widget = Utils.strToDate(strDate + " " + Integer.parseInt(aTime[0]) + ":00");
            now.setMinutes(0);

            diff = Utils.getTimeDifference(widget, now);

            dayDifNum = diff[6];
            str = Utils.prefHour(diff[6], context);
            strCounter = Long.toString(diff[6]);
        } else if (alarmMode==MODE_AUTO){
            // The minute counter uses the exact event time; diff[2] holds the minutes shown.
            diff = Utils.getTimeDifference(Utils.strToDate(strDate + " " + strTime), now);
            dayDifNum = diff[2];
            str = Utils.prefMin(diff[2], context);
            strCounter = Long.toString(diff[2]);
        } else if (alarmMode==MODE_DHM){
            diff = Utils.getTimeDifference(Utils.strToDate(strDate + " " + strTime), now);
            // Shows "days  hours:minutes" without zero padding, e.g. "2  5:7". dayDifNum is fixed
            // at 2 so the plural suffix branch below always applies.
            strCounter = diff[0] + "  " + diff[1] + ":" + diff[2];
            str = Utils.prefDay(diff[0], context) +"  " + Utils.prefHour(diff[1], context) + ":" + Utils.prefMin(diff[2], context);
            dayDifNum = 2L;
        } else if (alarmMode==MODE_WEEK || alarmMode==MODE_WD){
            // Weeks are counted between midnights like MODE_DAY; diff[7] holds the weeks and
            // diff[8] the leftover days.
            Date widget = Utils.strToDate(strDate + " 00:00");
            now.setHours(0);
            now.setMinutes(0);
            diff = Utils.getTimeDifference(widget, now);

            if (alarmMode==MODE_WD)
                Log.d(LOG_TAG,"now:" + now.toString() + " widget: " + widget.toString() +" diff#1:"+diff[0]+" "+diff[1]+" "+diff[2]+" "+diff[3]+" "+diff[4]+" "+diff[5]+" "+diff[6]+" "+diff[7]+" "+diff[8]);

            if (alarmMode==MODE_WEEK||alarmMode==MODE_WD) {
                // After the same 23-hour round-up, 7 leftover days carry into a week: 1 week 6
                // days plus the round-up becomes 2 weeks 0 days.
                if (diff[1] != 0 && diff[1] == 23)
                    diff[8] = diff[8] + 1;
                if (diff[8]>=7)
          {
              diff[7]=diff[7]+1;
              diff[8]=0;
          }
            }
            if (alarmMode==MODE_WEEK)
            {
                dayDifNum = diff[7];
                str = Utils.prefWeek(diff[7], context);
                strCounter = Long.toString(diff[7]);
            }
            if (alarmMode==MODE_WD)
            {
                // Fixed at 2 so the combined weeks-days text always takes the plural branch below.
                dayDifNum = 2L;
                strCounter = diff[7] + HDM_SEPARATOR +diff[8];
                str = Utils.prefWeek(diff[7], context) +HDM_SEPARATOR + Utils.prefDay(diff[8], context);
            }
        }

        // diff[5] is read as the direction: positive means the event is ahead, negative that it
        // has passed, zero that it is now. When the day_left string is empty, a generic "left"
        // word is appended to the unit text; otherwise the text is replaced by a mode-specific
        // phrase, plural when dayDifNum is above 1. MODE_DHM and MODE_WD always reach the plural
        // branch, so the singular chain has no case for them.
        if (diff[5]>0) {
            if (context.getString(R.string.day_left).equals(""))
                str = str + " " + context.getString(dayDifNum>1?R.string.lefts:R.string.left);
            else if (dayDifNum>1) {
                if (alarmMode==MODE_DAY)
                    str = context.getString(R.string.days_left);
                else if (alarmMode==MODE_HOUR)
                    str = context.getString(R.string.hours_left);
                else if (alarmMode==MODE_AUTO)
                    str = context.getString(R.string.mins_left);
                else if (alarmMode==MODE_DHM)
                    str = str + " " + context.getString(R.string.lefts);
                else if (alarmMode==MODE_WEEK)
                    str = context.getString(R.string.weeks_left);
                else if (alarmMode==MODE_WD)
                    str = str + " " + context.getString(R.string.lefts);
            }
            else  if (alarmMode==MODE_DAY)
                str = context.getString(R.string.day_left);
            else  if (alarmMode==MODE_HOUR)
                str = context.getString(R.string.hour_left);
            else  if (alarmMode==MODE_AUTO)
                str = context.getString(R.string.min_left);
            else  if (alarmMode==MODE_WEEK)
                str = context.getString(R.string.week_left);
        }
        else if (diff[5]<0) {
            if (context.getString(R.string.day_left).equals(""))
                str = str + " " + context.getString(R.string.after);
            else if (dayDifNum>1) {
                if (alarmMode==MODE_DAY)
                    str = context.getString(R.string.days_after);
                else if (alarmMode==MODE_HOUR)
                    str = context.getString(R.string.hours_after);
                else if (alarmMode==MODE_AUTO)
                    str = context.getString(R.string.mins_after);
                else if (alarmMode==MODE_DHM)
                    str = str + " " + context.getString(R.string.after);
                else if (alarmMode==MODE_WEEK)
                    str = context.getString(R.string.weeks_after);
                else if (alarmMode==MODE_WD)
                    str = str + " " + context.getString(R.string.after);
            }
            else {
                if (alarmMode==MODE_DAY)
                    str = context.getString(R.string.day_after);
                else if (alarmMode==MODE_HOUR)
                    str = context.getString(R.string.hour_after);
                else if (alarmMode==MODE_AUTO)
                    str = context.getString(R.string.min_after);
                else if (alarmMode==MODE_WEEK)
                    str = context.getString(R.string.week_after);
            }
            // Once a repeating event has passed, its date moves forward by repeatTime days and is
            // saved, while the stored time is kept. The footer shows "repeating.." for this
            // redraw, and the next update counts toward the new date; if several periods were
            // missed, each redraw advances one step.
            if (repeat && repeatTime > 0)
            {
                Date d = Utils.strToDate(strDate + " " + strTime);
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                c.add(Calendar.DATE, repeatTime);
                String nextDate = dateFormat2.format(c.getTime());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString((PREF_DATE + appWidgetId), nextDate);
                editor.commit();
                str = "repeating..";
            }
        } else {
            // A zero difference shows today, currently, week or now, depending on the mode.
            if (alarmMode==MODE_DAY)
                str = context.getString(R.string.today);
            else if (alarmMode==MODE_HOUR)
                str = context.getString(R.string.currently);
            else if (alarmMode==MODE_WEEK || alarmMode==MODE_WD)
                str = context.getString(R.string.week);
            else
                str = context.getString(R.string.now);
        }

        // Counters too long for the layout become "!": more than 5 characters on 1x1, and on 2x1
        // more than 9 with an icon or more than 10 without one.
        if (cellSize.equals("1x1") && strCounter.length()>5)
            strCounter = "!";

        if (cellSize.equals("2x1") && strCounter.length()>9 && !imgIcon.equals(ICON_EMPTY))
            strCounter = "!";

        if (cellSize.equals("2x1") && strCounter.length()>10 && imgIcon.equals(ICON_EMPTY))
            strCounter = "!";

        views.setTextViewText(R.id.txCounter, strCounter);
        views.setTextViewText(R.id.txFooter, str);

        Intent configIntent = new Intent(context, Configure.class);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        int flags = PendingIntent.FLAG_IMMUTABLE;
        // Using the widget id as request code keeps one PendingIntent per widget, since intents
        // differing only in extras would otherwise share one and open the wrong widget's settings.
        PendingIntent configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, flags);
        views.setOnClickPendingIntent(R.id.layoutWidget, configPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    public static void showNotification(Context context, int id, String scroll,String title, String text, String sel_uri) {
        // An empty stored sound means the system default notification sound.
        Uri alarmSound = sel_uri.equals("") ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(sel_uri);
        // From Android 8 the channel's sound plays, and it is fixed once the channel exists, so
        // each chosen sound has a channel of its own.
        String channelId = "CHANNEL_ID" + sel_uri;

        int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // On Android 8 and later the channel decides sound, vibration and importance; priority,
        // sound, vibration and lights set here apply on older versions.
        builder
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setSound(alarmSound)
                .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000})
                .setLights(Color.RED, 3000, 3000)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_alarm, context.getString(R.string.notify_actiontext), pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis());
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A channel must exist before notify on Android 8 and later; creating it on every call
        // makes sure it does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(alarmSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            nManager.createNotificationChannel(channel);
        }

        // The widget id is the notification id, so a newer reminder for the same widget replaces
        // the old one, while different widgets keep separate notifications.
        nManager.notify(id, builder.build());
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        super.onDeleted(context, appWidgetIds);

        // Only per-widget keys are removed; global PREFG_ settings stay for the remaining widgets.
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            Log.d(LOG_TAG, "onDelete - widget deleted: " + appWidgetId);

            editor.remove(PREF_TITLE + appWidgetId);
            editor.remove(PREF_DATE + appWidgetId);
            editor.remove(PREF_TIME + appWidgetId);
            editor.remove(PREF_TITLE_BGCOLOR + appWidgetId);
            editor.remove(PREF_TITLE_FORECOLOR + appWidgetId);
            editor.remove(PREF_MAIN_FORECOLOR + appWidgetId);
            editor.remove(PREF_STYLE + appWidgetId);
            editor.remove(PREF_MODE + appWidgetId);
            editor.remove(PREF_ICON + appWidgetId);
            editor.remove(PREF_ICON_NAME + appWidgetId);
            editor.remove(PREF_REMINDER + appWidgetId);
            editor.remove(PREF_REMINDER_HOUR + appWidgetId);
            editor.remove(PREF_REMINDER_MIN + appWidgetId);
            editor.remove(PREF_REPEAT + appWidgetId);
            editor.remove(PREF_REPEAT_TIME + appWidgetId);
            editor.remove(PREF_SIZE + appWidgetId);
            editor.remove(PREF_TITLEHIDE + appWidgetId);
            editor.remove(PREF_REMINDER_SOUND + appWidgetId);
        }
        // A single commit after the loop writes every removal at once.
        editor.commit();
    }

    /**
     * Called when the last widget is deleted
     */
    @Override
    public void onDisabled(Context context)
    {
        super.onDisabled(context);
        Log.d(LOG_TAG, "All Widget deleted");

    }
}
