/*
 * Lets the user set up one home-screen countdown widget. onCreate reads that widget's saved
 * settings from the private preferences file "Event_countdown_Widget", or fills in defaults for a
 * new widget, then wires up the pickers and buttons. Date, time, color, icon and sound picks go
 * into the selected* fields and the prefDate string, while the other settings stay in the views
 * until save() reads them back. save() writes everything, broadcasts a widget update and finishes
 * with RESULT_OK. Settings can also be exported to, or imported from, a properties file, and
 * results from the calendar, ringtone and file choosers come back through onActivityResult, keyed
 * by the RC_ codes.
 */
package hu.mivebex.eventcountdownwidget.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import hu.mivebex.eventcountdownwidget.R;
import hu.mivebex.eventcountdownwidget.Utils;
import hu.mivebex.eventcountdownwidget.WidgetProviderBase;
import hu.mivebex.eventcountdownwidget.calendar.CalendarChooser;
import hu.mivebex.eventcountdownwidget.calendar.CalendarEvent;
import hu.mivebex.eventcountdownwidget.file.FileChooser;
import hu.mivebex.eventcountdownwidget.file.FileData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Properties;

/**
 * Expects the widget id in the EXTRA_APPWIDGET_ID extra of its launch intent, and reports back
 * through setResult with that same id.
 */
public class Configure extends AppCompatActivity {

    /**
     * Horizontal screen density in dots per inch, truncated from the float metric, so a reading of
     * 420.9 becomes 420. save() stores it under the shared "Dpi" key, not a per-widget key.
     */
    private int dDpi;
    /**
     * Installed version code, compared with the stored "LastVersionCode" in whatsNew(). It stays 0
     * when the package lookup fails.
     */
    private int versionCode;

    // EditText
    private EditText txDate;
    /**
     * Shows the time as HH:mm. save() and export write this text directly, so its format is also
     * the stored time format.
     */
    private EditText txTime;
    /**
     * Banner ad view, which receives the activity's pause, resume and destroy calls.
     */
    private AdView adView;

    // Context
    private Context self=this;

    // Constants
    private final int RC_CALENDAR = 1;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult to tell the
     * calendar, ringtone and file results apart, so the three values must stay distinct.
     */
    private final int RC_SOUND = 2;
    private final int RC_FILE = 3;

    // Widget and toolbar
    private int appWidgetId;
    private Toolbar toolbar;
    /**
     * Kept as a field because the whats-new dialog's button listener reads it after whatsNew() has
     * returned.
     */
    private CheckBox dontShowAgain;

    // Selected preferences data
    private String prefSize;
    /**
     * prefSize is read from "Size-" plus the widget id and written back unchanged by save().
     * prefDate holds the stored date as year.MM.dd with a 1-based, zero-padded month; setDateText
     * overwrites it on every date change, and save() and export write it as is.
     */
    private String prefDate;
    /**
     * Color swatches and the icon preview. Each also opens its picker on click, and each is
     * refreshed whenever its selected* field changes.
     */
    private ImageView imgSelectedIcon;
    private ImageView imgSelectedMainForeColor;
    private ImageView imgSelectedTitleBgColor;
    private ImageView imgSelectedTitleForeColor;

    /**
     * Current choices, which save() writes out. Colors are packed ARGB ints stored as decimal
     * strings, and the icon is kept both as a resource id and as its resource name.
     */
    private int selectedIcon;
    private String selectedIconName;
    private int selectedTitleBgColor;
    private int selectedTitleForeColor;
    private int selectedMainForeColor;
    /**
     * Ringtone URI as a string, empty when no sound or the silent entry is chosen; the sound
     * button treats empty as nothing to preselect.
     */
    private String selectedReminderSound;

    /**
     * selectedMonth is 0-based, as in Calendar and DatePicker, so March is 2. Every place that
     * formats or parses the stored date adds or subtracts one.
     */
    private int selectedHour;
    private int selectedMin;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    // DateTimePickerDialog listeners
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        // Called by the 24-hour picker opened from txTime. The fields are updated first, so the
        // next dialog opens at the chosen time.
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            selectedHour = hourOfDay;
            selectedMin = minute;
            txTime.setText(setTimeText(selectedHour, selectedMin));
        }
    };

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // monthOfYear arrives 0-based. setDateText gets it plus one and, besides returning the
        // display text, refreshes prefDate, which is the value save() stores.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            selectedYear=year;
            selectedMonth=monthOfYear;
            selectedDay=dayOfMonth;
            txDate.setText(setDateText(selectedYear, selectedMonth+1, selectedDay));
        }
    };

    // ColorPickerDialog listeners
    private ColorPickerDialog.OnColorPickedListener mTitleBgColorPickerListener = new ColorPickerDialog.OnColorPickedListener(){
        @Override
        public void colorPicked(int color) {
            // Keeps the field and its swatch in step. The three color listeners differ only in
            // which field and swatch they update.
            selectedTitleBgColor =color;
            imgSelectedTitleBgColor.setBackgroundColor(selectedTitleBgColor);
        }
    };
    private ColorPickerDialog.OnColorPickedListener mTitleForeColorPickerListener = new ColorPickerDialog.OnColorPickedListener(){
        @Override
        public void colorPicked(int color) {
            selectedTitleForeColor =color;
            imgSelectedTitleForeColor.setBackgroundColor(selectedTitleForeColor);
        }
    };
    private ColorPickerDialog.OnColorPickedListener mMainForeColorPickerListener = new ColorPickerDialog.OnColorPickedListener(){
        @Override
        public void colorPicked(int color) {
            selectedMainForeColor=color;
            imgSelectedMainForeColor.setBackgroundColor(selectedMainForeColor);
        }
    };

    // IconPickerDialog listener
    private IconPickerDialog.OnIconPickedListener mIconPickerListener = new IconPickerDialog.OnIconPickedListener() {
        @Override
        public void iconPicked(int resid) {
            selectedIcon = resid;
            // The name is derived right away, so save() can store both the id and the name of the
            // picked icon.
            selectedIconName = Utils.getImageNameById(self, selectedIcon);
            imgSelectedIcon.setImageResource(resid);
        }
    };

    private static final String TEST_DEVICE_ID = "C0824716A6B8464011722C84ABD4044F";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configure);

        toolbar = findViewById(R.id.app_bar2);
        setSupportActionBar(toolbar);

        // Get the widget ID
        Bundle extras = getIntent().getExtras();
        // Without extras, appWidgetId keeps the int default 0, which equals INVALID_APPWIDGET_ID,
        // so the check below also covers a launch with no extras.
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Cancelled stays the result until save() replaces it, so a widget host that never gets OK
        // drops the widget being added.
        setResult(RESULT_CANCELED);

        // If no valid AppWidgetId:
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        // for back key:
        Intent resultValue = new Intent();
        // Cancelled result carrying the widget id, reported if the user leaves with the back key.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_CANCELED, resultValue);

        // DPI
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dDpi=(int)metrics.xdpi;

        try {
            // Reads this package's own version code for the whats-new check.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode; } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            versionCode=0;
        }

        // Read saved preferences with appWidgetId
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("Event_countdown_Widget", Context.MODE_PRIVATE);
        // An empty date marks a widget that was never saved and selects the defaults branch below.
        prefDate = prefs.getString("Date-"+appWidgetId, "");
        String prefTime = prefs.getString("Time-"+appWidgetId, "00:00");
        String prefTitle = prefs.getString("Title-"+appWidgetId, "");
        Boolean prefTitleHide = prefs.getBoolean("TitleHide-"+appWidgetId, false);

        String prefColor = prefs.getString("Color-"+appWidgetId, "");
        // Colors are stored as decimal strings of the ARGB int. White parses to -1 and black to
        // -16777216, and these strings are the defaults here.
        String prefTitleForeColor = prefs.getString("ColorTitleFore-"+appWidgetId, ""+Color.parseColor("#FFFFFF"));
        String prefMainForeColor = prefs.getString("ColorFore-"+appWidgetId, ""+Color.parseColor("#000000"));

        // Style defaults to 1 and the counter mode to MODE_DAY, both mapped to radio buttons
        // further down.
        int prefStyle = prefs.getInt("Style-"+appWidgetId, 1);
        int prefMode = prefs.getInt("CounterMode-"+appWidgetId, WidgetProviderBase.MODE_DAY);

        Boolean prefDResize = prefs.getBoolean("WidgetDynamicResize", false);

        // If an icon name was saved, the id is looked up again from that name and the stored id is
        // ignored. Otherwise the name is derived from the stored or default id, so both are set
        // before the preview is drawn.
        selectedIcon = prefs.getInt("Icon-"+appWidgetId, R.drawable.empty);
        selectedIconName = prefs.getString("IconName-"+appWidgetId, "");
        if (selectedIconName.equals("")) {
            selectedIconName = Utils.getImageNameById(self, selectedIcon);
        } else {
            selectedIcon = Utils.getImageIdByName(self, selectedIconName);
        }

        Log.d("EventWidget", selectedIconName);

        // Reminder defaults to 1 hour and 0 minutes, and the repeat value to 7. These numbers only
        // fill the text fields below.
        Boolean prefReminder = prefs.getBoolean("Reminder-"+appWidgetId, false);
        int prefReminderTime = prefs.getInt("ReminderTime-"+appWidgetId, 1);
        int prefReminderMin = prefs.getInt("ReminderMin-"+appWidgetId, 0);
        selectedReminderSound = prefs.getString("ReminderSound-"+appWidgetId, "");

        Boolean prefRepeat = prefs.getBoolean("Repeat-"+appWidgetId, false);
        int prefRepeatTime = prefs.getInt("RepeatTime-"+appWidgetId, 7);

        prefSize = prefs.getString("Size-"+appWidgetId, "");
        int prefWidget1Size = prefs.getInt("Widget1Size", 1);

        // View components
        final CheckBox chbTitleHide=findViewById(R.id.chbTitleHide);
        txDate=findViewById(R.id.etDate);
        txTime=findViewById(R.id.etTime);
        imgSelectedTitleBgColor=findViewById(R.id.imgTitleBgColorPicked);
        imgSelectedTitleForeColor=findViewById(R.id.imgTitleColorPicked);
        imgSelectedMainForeColor=findViewById(R.id.imgMainColorPicked);
        imgSelectedIcon=findViewById(R.id.imgIconPicked);
        Button btnCalendar=findViewById(R.id.btnCalendar);
        RadioGroup rgStyles=findViewById(R.id.rgStyle);
        RadioGroup rgModes=findViewById(R.id.rgCounterMode);
        CheckBox chbDResize=findViewById(R.id.chbDresize);
        CheckBox chbReminder=findViewById(R.id.chbReminder);
        EditText etReminder=findViewById(R.id.etReminder);
        EditText etReminderMin=findViewById(R.id.etReminderMin);
        Button btnReminderSound=findViewById(R.id.btnReminderSound);
        CheckBox chbRepeat=findViewById(R.id.chbRepeat);
        EditText etRepeat=findViewById(R.id.etRepeat);
        RadioGroup rgWidgetSize=findViewById(R.id.rgWidgetSize);

        // Loading data
        if(prefDate!="") {
            EditText conf_title=findViewById(R.id.configure_title);
            conf_title.setText(prefTitle);
            String[] strs;
            // The stored date is year.MM.dd, and the dot is escaped because split takes a regex.
            // The month goes back to 0-based for the pickers.
            strs = prefDate.split("\\.");
            selectedYear=Integer.parseInt(strs[0]);
            selectedMonth=Integer.parseInt(strs[1])-1;
            selectedDay =Integer.parseInt(strs[2]);
            // Formatting the parsed parts also rewrites prefDate with the same padded value.
            txDate.setText(setDateText(selectedYear, selectedMonth+1, selectedDay));
            txTime.setText(prefTime);
            strs = prefTime.split(":");
            selectedHour=Integer.parseInt(strs[0]);
            selectedMin=Integer.parseInt(strs[1]);
            // The saved colors are parsed only in this branch; a new widget gets the fixed
            // defaults in the else branch.
            selectedTitleBgColor = Integer.parseInt(prefColor);
            selectedTitleForeColor = Integer.parseInt(prefTitleForeColor);
            selectedMainForeColor = Integer.parseInt(prefMainForeColor);
        }
        else {
            // New Widget
            // Date - today
            final Calendar calendar =Calendar.getInstance();
            selectedYear=calendar.get(Calendar.YEAR);
            selectedMonth=calendar.get(Calendar.MONTH);
            selectedDay =calendar.get(Calendar.DAY_OF_MONTH);
            txDate.setText(setDateText(selectedYear, selectedMonth+1, selectedDay));

            // Time - midnight
            selectedHour=0;
            selectedMin=0;
            txTime.setText(setTimeText(selectedHour, selectedMin));
            selectedTitleBgColor =Color.parseColor("#822111");
            selectedTitleForeColor = Color.parseColor("#FFFFFF");
            selectedMainForeColor = Color.parseColor("#000000");
        }

        // Setting UI
        chbTitleHide.setChecked(prefTitleHide);
        imgSelectedTitleBgColor.setBackgroundColor(selectedTitleBgColor);
        imgSelectedTitleForeColor.setBackgroundColor(selectedTitleForeColor);
        imgSelectedIcon.setImageResource(selectedIcon);
        imgSelectedMainForeColor.setBackgroundColor(selectedMainForeColor);

        // Setting RadioGroups
        rgStyles.check(getStyleID(prefStyle));
        rgModes.check(getModeID(prefMode));

        // Setting CheckBoxes
        chbDResize.setChecked(prefDResize);
        chbReminder.setChecked(prefReminder);
        // Numbers go into the text fields as strings; save() reads them back through checkHour and
        // checkMin.
        etReminder.setText(""+prefReminderTime);
        etReminderMin.setText(""+prefReminderMin);
        chbRepeat.setChecked(prefRepeat);
        etRepeat.setText(""+prefRepeatTime);

        rgWidgetSize.check(getSizeID(prefWidget1Size));

        btnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen event comes back as RC_CALENDAR in onActivityResult and replaces the
                // title, date and time.
                Intent calendarIntent = new Intent(self, CalendarChooser.class);
                startActivityForResult(calendarIntent, RC_CALENDAR);
            }
        });

        btnReminderSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system ringtone picker, preselecting the current sound when one is
                // set. The pick comes back as RC_SOUND.
                Intent intentSound = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intentSound.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Sound");
                if (!selectedReminderSound.equals(""))
                    intentSound.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(selectedReminderSound));
                startActivityForResult(intentSound, RC_SOUND);
            }
        });

        imgSelectedTitleBgColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each swatch opens a fresh color dialog wired to its own listener, so the result
                // lands in the matching field.
                ColorPickerDialog colorDialog = new ColorPickerDialog(Configure.this);
                colorDialog.setOnColorPickedListener(mTitleBgColorPickerListener);
                colorDialog.show();
            }
        });

        imgSelectedTitleForeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog colorDialog = new ColorPickerDialog(Configure.this);
                colorDialog.setOnColorPickedListener(mTitleForeColorPickerListener);
                colorDialog.show();
            }
        });

        imgSelectedMainForeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog colorDialog = new ColorPickerDialog(Configure.this);
                colorDialog.setOnColorPickedListener(mMainForeColorPickerListener);
                colorDialog.show();
            }
        });

        imgSelectedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked resource id comes back through mIconPickerListener, which also
                // resolves its name.
                IconPickerDialog iconDialog = new IconPickerDialog(Configure.this);
                iconDialog.setOnIconPickedListener(mIconPickerListener);
                iconDialog.show();
            }
        });

        txDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current selection. selectedMonth is already 0-based, as
                // DatePickerDialog expects.
                new DatePickerDialog(Configure.this, mDateSetListener, selectedYear, selectedMonth, selectedDay).show();
            }
        });

        txTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The true argument picks 24-hour mode, which matches the HH:mm text written by
                // setTimeText.
                new TimePickerDialog(Configure.this, mTimeSetListener, selectedHour, selectedMin, true).show();
            }
        });

        // Create the adView
        adView = findViewById(R.id.adView2);
        // Initiate a generic request to load it with an ad
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
        // The ad request is built and loaded only above API level 8. The addTestDevice calls mark
        // those devices to receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(TEST_DEVICE_ID)
                .build();
        adView.loadAd(adRequest);
        }

        // OK runs save(), Cancel finishes as cancelled and Buy opens a store page; the three
        // listeners are fields at the end of the class.
        findViewById(R.id.btnOk).setOnClickListener(okOnClickListener);
        findViewById(R.id.btnCancel).setOnClickListener(cancelOnClickListener);
        findViewById(R.id.btnBuy).setOnClickListener(buyOnClickListener);

        // Runs last, over the filled form; whatsNew() decides whether the dialog actually shows.
        whatsNew();
    }

    /**
     * Maps the checked counter-mode button to its WidgetProviderBase mode. With no button checked,
     * getCheckedRadioButtonId returns -1 and the result stays MODE_DAY.
     */
    private int getMode() {
        int result = WidgetProviderBase.MODE_DAY;
        RadioGroup rgModes=findViewById(R.id.rgCounterMode);
        switch (rgModes.getCheckedRadioButtonId()) {
            case R.id.radio1m:
                result=WidgetProviderBase.MODE_DAY;
                break;
            case R.id.radio2m:
                result=WidgetProviderBase.MODE_HOUR;
                break;
            case R.id.radio3m:
                result=WidgetProviderBase.MODE_AUTO;
                break;
            case R.id.radio4m:
                result=WidgetProviderBase.MODE_DHM;
                break;
            case R.id.radio5m:
                result=WidgetProviderBase.MODE_WEEK;
                break;
            case R.id.radio6m:
                result=WidgetProviderBase.MODE_WD;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Inverse of getMode; the pairing of radio1m to radio6m with modes must match getMode. It
     * returns the found button's own id, which is the same R.id constant.
     */
    private int getModeID(int mode) {
        RadioButton rb1;
        switch (mode) {
            case WidgetProviderBase.MODE_DAY: rb1=findViewById(R.id.radio1m); break;
            case WidgetProviderBase.MODE_HOUR: rb1=findViewById(R.id.radio2m); break;
            case WidgetProviderBase.MODE_AUTO: rb1=findViewById(R.id.radio3m); break;
            case WidgetProviderBase.MODE_DHM: rb1=findViewById(R.id.radio4m); break;
            case WidgetProviderBase.MODE_WEEK: rb1=findViewById(R.id.radio5m); break;
            case WidgetProviderBase.MODE_WD: rb1=findViewById(R.id.radio6m); break;
            default: rb1=findViewById(R.id.radio1m); break;
        }
        return rb1.getId();
    }

    /**
     * Returns 1, 2 or 3 for the checked style button, or 1 when none is checked; getStyleID is the
     * inverse.
     */
    private int getStyle() {
        int result = 1;
        RadioGroup rgStyles=findViewById(R.id.rgStyle);
        switch (rgStyles.getCheckedRadioButtonId()) {
            case R.id.radio1s:
                result=1;
                break;
            case R.id.radio2s:
                result=2;
                break;
            case R.id.radio3s:
                result=3;
                break;
            default:
                break;
        }
        return result;
    }

    private int getStyleID(int style) {
        RadioButton rb1;
        switch (style) {
            case 1: rb1=findViewById(R.id.radio1s); break;
            case 2: rb1=findViewById(R.id.radio2s); break;
            case 3: rb1=findViewById(R.id.radio3s); break;
            default: rb1=findViewById(R.id.radio1s); break;
        }
        return rb1.getId();
    }

    /**
     * Same scheme for the widget size, stored under the shared "Widget1Size" key rather than per
     * widget.
     */
    private int getSize() {
        int result = 1;
        RadioGroup rgWidgetSize=findViewById(R.id.rgWidgetSize);
        switch (rgWidgetSize.getCheckedRadioButtonId()) {
            case R.id.radio1w:
                result=1;
                break;
            case R.id.radio2w:
                result=2;
                break;
            case R.id.radio3w:
                result=3;
                break;
            default:
                break;
        }
        return result;
    }

    private int getSizeID(int size) {
        RadioButton rb1;
        switch (size) {
            case 1: rb1=findViewById(R.id.radio1w); break;
            case 2: rb1=findViewById(R.id.radio2w); break;
            case 3: rb1=findViewById(R.id.radio3w); break;
            default: rb1=findViewById(R.id.radio1w); break;
        }
        return rb1.getId();
    }

    // Stores the date in prefDate and returns its localized display text
    private String setDateText(int year, int month, int day) {
        // Month and day are padded to two digits, so month 3 and day 5 are stored as year.03.05.
        // The returned text comes from Utils.dateFormatByInt and may differ from the stored form,
        // so txDate's text is never what gets saved.
        String date = year + "." + Utils.padLeft(Integer.toString(month), 2, '0') + "." + Utils.padLeft(Integer.toString(day), 2, '0');
        prefDate=date;
        return Utils.dateFormatByInt(year, month, day, getApplicationContext());
    }

    private String setTimeText(int hour, int min) {
        // Pads both parts to two digits, so 9 and 5 give 09:05, the form parsed again by splitting
        // on the colon.
        return Utils.padLeft(Integer.toString(hour), 2, '0') + ":" + Utils.padLeft(Integer.toString(min), 2, '0');
    }

    private void save() { // Saved command for preferences and Widget update
        EditText conf_title=findViewById(R.id.configure_title);
        //Check if necessary EditText filled
        if (conf_title.getText().toString().trim().length() == 0) {
            Toast.makeText(self, getString(R.string.fill_the_title), Toast.LENGTH_SHORT).show();
            conf_title.requestFocus();
        } else {
            CheckBox chbDresize=findViewById(R.id.chbDresize);
            CheckBox chbTitleHide=findViewById(R.id.chbTitleHide);
            CheckBox chbReminder=findViewById(R.id.chbReminder);
            EditText etReminder=findViewById(R.id.etReminder);
            // Blank number fields count as 0, and checkMin also caps the minute value at 59.
            String reminderHour = checkHour(etReminder.getText().toString().trim());
            EditText etReminderMin=findViewById(R.id.etReminderMin);
            String reminderMin = checkMin(etReminderMin.getText().toString().trim());
            CheckBox chbRepeat=findViewById(R.id.chbRepeat);
            EditText etRepeat=findViewById(R.id.etRepeat);
            String repeatDays = checkHour(etRepeat.getText().toString().trim());
            // A repeat value of 0 unchecks the box before isChecked() is read below, so a zero
            // value is stored with repeat off.
            if (repeatDays.equals("0")) {
                chbRepeat.setChecked(false);
            }

            final Context context = Configure.this;
            SharedPreferences prefs = context.getSharedPreferences("Event_countdown_Widget", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            // These keys carry no widget id, so the last save from any widget sets them for all.
            editor.putInt("Dpi", dDpi);
            editor.putInt("Widget1Size", getSize());
            editor.putString("Title-"+appWidgetId, conf_title.getText().toString());
            // The date comes from prefDate and the time from txTime's text, giving the year.MM.dd
            // and HH:mm forms that onCreate parses.
            editor.putString("Date-"+appWidgetId, prefDate);
            editor.putString("Time-"+appWidgetId, txTime.getText().toString());
            editor.putString("Color-"+appWidgetId, Integer.toString(selectedTitleBgColor));
            editor.putString("ColorTitleFore-"+appWidgetId, Integer.toString(selectedTitleForeColor));
            editor.putString("ColorFore-"+appWidgetId, Integer.toString(selectedMainForeColor));
            editor.putInt("Style-"+appWidgetId, getStyle());
            editor.putInt("CounterMode-"+appWidgetId, getMode());
            editor.putBoolean("WidgetDynamicResize", chbDresize.isChecked());
            editor.putInt("Icon-"+appWidgetId, selectedIcon);
            editor.putString("IconName-"+appWidgetId, selectedIconName);
            editor.putBoolean("Reminder-"+appWidgetId, chbReminder.isChecked());
            editor.putInt("ReminderTime-" + appWidgetId, Integer.parseInt(reminderHour));
            editor.putInt("ReminderMin-" + appWidgetId, Integer.parseInt(reminderMin));
            editor.putString("ReminderSound-"+appWidgetId, selectedReminderSound);
            editor.putBoolean("Repeat-" + appWidgetId, chbRepeat.isChecked());
            editor.putInt("RepeatTime-" + appWidgetId, Integer.parseInt(repeatDays));
            editor.putString("Size-"+appWidgetId, prefSize);
            editor.putBoolean("TitleHide-"+appWidgetId, chbTitleHide.isChecked());


            // commit() writes synchronously, so the values are stored before the update broadcast
            // below is sent.
            editor.commit();

            //Update the widget for refresh
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            context.sendBroadcast(intent);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // RESULT_OK with the id tells the host to keep the widget; this is the only place the
            // class reports OK.
            setResult(RESULT_OK, resultValue);
            finish();
        }
    }

    /**
     * Turns blank text into "0" and returns anything else unchanged. It is used for the reminder
     * hours and the repeat value.
     */
    private String checkHour(String hour) {
        String result;

        if (hour.equals("") || hour == null || hour.length() == 0)
            result = "0";
        else
            result = hour;

        return result;
    }

    /**
     * Same blank-to-"0" rule, then values above 59 are clamped to "59", so 75 becomes 59.
     */
    private String checkMin(String min) {
        String result;

        if (min.equals("") || min == null || min.length() == 0)
            result = "0";
        else
            result = min;
        if (Integer.parseInt(result)>59)
            result = "59";

        return result;
    }


    // Actionbar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.configure_action, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Looked up once here because share and export both refuse to act on a blank title.
        EditText conf_title=findViewById(R.id.configure_title);

        switch (menuItem.getItemId()) {
            case R.id.action_save:
                save();
                return true;
            case R.id.action_share:
                // Shares the title with the shown date and time text as plain text through the
                // system chooser.
                String title = conf_title.getText().toString();
                if (title.trim().length() == 0) {
                    Toast.makeText(self, getString(R.string.fill_the_title), Toast.LENGTH_SHORT).show();
                    conf_title.requestFocus();
                } else {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + getString(R.string.eventdate) + " " + txDate.getText().toString() + " " + txTime.getText().toString() + "\n\n" + "Shared from Event Countdown Widget\nhttp://play.google.com/store/apps/details?id=" + "com.example.eventcountdownwidget");
                    startActivity(Intent.createChooser(sendIntent,  getString(R.string.share)));
                }
                return true;
            case R.id.action_buyprem:
                try {
                    // The market: scheme opens the store app; when no app handles it, the
                    // ActivityNotFoundException branch opens the same page over the web.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.eventcountdownwidgetpro")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.eventcountdownwidgetpro")));
                }
                return true;
            case R.id.action_rate:

            try {
                // Opens this package's own store page, with the same store-app-then-web fallback.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
                return true;
            case R.id.action_import:
                // The chosen file comes back as RC_FILE in onActivityResult.
                startActivityForResult(new Intent(self, FileChooser.class), RC_FILE);
                return true;
            case R.id.action_export:
                if (conf_title.getText().toString().trim().length() == 0) {
                    Toast.makeText(self, getString(R.string.fill_the_title), Toast.LENGTH_SHORT).show();
                    conf_title.requestFocus();
                    return true;
                }
                // One file per widget id in the app-specific external files directory. A later
                // export for the same widget overwrites it, because FileOutputStream truncates an
                // existing file.
                String fileName = "eventwidget" + appWidgetId + ".ini";
                File file = new File(getExternalFilesDir(null), fileName);
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    Log.e("IOException", "Exception in create new File(");
                    Toast.makeText(self, "Error creating export file! Check your external store!", Toast.LENGTH_SHORT).show();
                    return true;
                }
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(file);
                    // Keys match the preference names without the widget id, so a file exported
                    // from one widget can be imported into another. Booleans are written as "1" or
                    // "0", and values come from the current views, including unsaved edits. The
                    // reminder sound, size and resize settings are not written.
                    Properties properties = new Properties();
                    properties.setProperty("Title-", conf_title.getText().toString());
                    properties.setProperty("TitleHide-", ((CheckBox)findViewById(R.id.chbTitleHide)).isChecked()?"1":"0");
                    properties.setProperty("Date-", prefDate);
                    properties.setProperty("Time-", txTime.getText().toString());
                    properties.setProperty("Color-", Integer.toString(selectedTitleBgColor));
                    properties.setProperty("ColorTitleFore-", Integer.toString(selectedTitleForeColor));
                    properties.setProperty("ColorFore-", Integer.toString(selectedMainForeColor));
                    properties.setProperty("Style-", ""+getStyle());
                    properties.setProperty("CounterMode-", ""+getMode());
                    properties.setProperty("IconName-", selectedIconName);
                    properties.setProperty("Reminder-", ((CheckBox)findViewById(R.id.chbReminder)).isChecked()?"1":"0");
                    properties.setProperty("ReminderTime-", checkHour(((EditText)findViewById(R.id.etReminder)).getText().toString().trim()));
                    properties.setProperty("ReminderMin-", checkMin(((EditText)findViewById(R.id.etReminderMin)).getText().toString().trim()));
                    properties.setProperty("Repeat-", ((CheckBox)findViewById(R.id.chbRepeat)).isChecked()?"1":"0");
                    properties.setProperty("RepeatTime-", checkHour(((EditText)findViewById(R.id.etRepeat)).getText().toString().trim()));
                    // store() writes key=value lines in the Properties text format, escaping
                    // characters as needed.
                    properties.store(fOut, null);

                    Toast.makeText(self, fileName + " saved!", Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e) {
                    Log.e("FileNotFoundException", e.toString());
                    Toast.makeText(self, "Error saving file: " + fileName, Toast.LENGTH_SHORT).show();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // A write failure deletes the partly written file before the error toast.
                    file.delete();
                    Toast.makeText(self, "Error saving file: " + fileName, Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every path, including the early return above.
                    try {
                        if (fOut != null) fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("EventWidget", requestCode+"");
        // Cancelled picks are ignored, so the form keeps its values.
        if (resultCode == RESULT_OK) {
            File file;
            CalendarEvent selectedCal;
            FileData selectedFile;
            Uri selectedSoundURI;
            String selectedSoundTitle = "";
            switch (requestCode) {
                case RC_CALENDAR:
                    // Replaces the title, date and time with the event's title and start.
                    // setDateText refreshes prefDate along with the display text.
                    selectedCal = (CalendarEvent)data.getSerializableExtra("selectedCal");
                    EditText conf_title=findViewById(R.id.configure_title);
                    conf_title.setText(selectedCal.getTitle());
                    Calendar newCal = Calendar.getInstance();
                    newCal.setTime(selectedCal.getBegin());
                    selectedYear=newCal.get(Calendar.YEAR);
                    selectedMonth=newCal.get(Calendar.MONTH);
                    selectedDay =newCal.get(Calendar.DAY_OF_MONTH);
                    selectedHour=newCal.get(Calendar.HOUR_OF_DAY);
                    selectedMin=newCal.get(Calendar.MINUTE);
                    txDate.setText(setDateText(selectedYear, selectedMonth+1, selectedDay));
                    txTime.setText(setTimeText(selectedHour, selectedMin));
                    break;
                case RC_SOUND:
                    // A null picked URI means the silent entry was chosen, which clears the sound.
                    // The ringtone title is only logged.
                    selectedSoundURI = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (selectedSoundURI != null) {
                        selectedReminderSound = selectedSoundURI.toString();
                        selectedSoundTitle = RingtoneManager.getRingtone(this, selectedSoundURI).getTitle(this);
                    } else {
                        selectedReminderSound = "";
                    }
                    Log.d("EventWidget", selectedReminderSound + " - " + selectedSoundTitle);
                    break;
                case RC_FILE:
                    selectedFile = (FileData)data.getSerializableExtra("selectedFileData");
                    FileInputStream fIn = null;
                    // Only the file name comes from the chooser; the file is opened from the same
                    // external files directory that export writes to.
                    file = new File(getExternalFilesDir(null), selectedFile.getName());
                    try {
                        fIn = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        Log.e("FileNotFoundException", e.toString());
                        Toast.makeText(self, "Error loading file: " + selectedFile.getName(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    try {
                        Properties properties = new Properties();
                        // Values are applied one by one in the order below. If a parse fails
                        // partway, the values already applied stay in place and only the error
                        // toast is shown.
                        properties.load(fIn);
                        ((EditText)findViewById(R.id.configure_title)).setText(properties.getProperty("Title-", ""));
                        ((CheckBox)findViewById(R.id.chbTitleHide)).setChecked(properties.getProperty("TitleHide-", "0").equals("1"));
                        String[] strs;
                        strs = properties.getProperty("Date-", "").split("\\.");
                        selectedYear=Integer.parseInt(strs[0]);
                        selectedMonth=Integer.parseInt(strs[1])-1;
                        selectedDay =Integer.parseInt(strs[2]);
                        // Only a parsed date reaches prefDate: setDateText stores it padded, so a later
                        // save stores the normalized date.
                        txDate.setText(setDateText(selectedYear, selectedMonth + 1, selectedDay));
                        String selectedTime = properties.getProperty("Time-", "00:00");
                        strs = selectedTime.split(":");
                        selectedHour=Integer.parseInt(strs[0]);
                        selectedMin=Integer.parseInt(strs[1]);
                        txTime.setText(selectedTime);

                        // The "Color-" key must be present: its empty default makes parseInt
                        // throw, which ends the load here through the catch below.
                        selectedTitleBgColor = Integer.parseInt(properties.getProperty("Color-", ""));
                        selectedTitleForeColor = Integer.parseInt(properties.getProperty("ColorTitleFore-", ""+Color.parseColor("#FFFFFF")));
                        selectedMainForeColor = Integer.parseInt(properties.getProperty("ColorFore-", ""+Color.parseColor("#000000")));

                        selectedIconName = properties.getProperty("IconName-", "");
                        // Only the icon name is imported, and the resource id is resolved from it.
                        selectedIcon = Utils.getImageIdByName(self, selectedIconName);

                        imgSelectedTitleBgColor.setBackgroundColor(selectedTitleBgColor);
                        imgSelectedTitleForeColor.setBackgroundColor(selectedTitleForeColor);
                        imgSelectedMainForeColor.setBackgroundColor(selectedMainForeColor);
                        imgSelectedIcon.setImageResource(selectedIcon);

                        // Setting RadioGroups
                        RadioGroup rgStyles=findViewById(R.id.rgStyle);
                        RadioGroup rgModes=findViewById(R.id.rgCounterMode);
                        // Style and mode are parsed to ints and mapped to buttons, so an unknown
                        // number selects the first button.
                        rgStyles.check(getStyleID(Integer.parseInt(properties.getProperty("Style-", "1"))));
                        rgModes.check(getModeID(Integer.parseInt(properties.getProperty("CounterMode-", "1"))));

                        CheckBox chbReminder=findViewById(R.id.chbReminder);
                        EditText etReminder=findViewById(R.id.etReminder);
                        EditText etReminderMin=findViewById(R.id.etReminderMin);
                        CheckBox chbRepeat=findViewById(R.id.chbRepeat);
                        EditText etRepeat=findViewById(R.id.etRepeat);

                        chbReminder.setChecked(properties.getProperty("Reminder-", "0").equals("1"));
                        // Reminder and repeat numbers go into the fields as plain text; save()
                        // checks them later with checkHour and checkMin.
                        etReminder.setText(properties.getProperty("ReminderTime-", "1"));
                        etReminderMin.setText(properties.getProperty("ReminderMin-", "0"));
                        chbRepeat.setChecked(properties.getProperty("Repeat-", "0").equals("1"));
                        etRepeat.setText(properties.getProperty("RepeatTime-", "7"));

                        Toast.makeText(self, selectedFile.getName() + " loaded!", Toast.LENGTH_SHORT).show();
                    } catch (IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        Toast.makeText(self, "Error loading file: " + selectedFile.getName(), Toast.LENGTH_SHORT).show();
                    } finally {
                        try {
                            // Closes the input on both the success and the error path.
                            fIn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void upcomingAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(self);
        builder.setMessage("Upcoming...")
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void whatsNew() {
        AlertDialog.Builder whatsnewBuilder = new AlertDialog.Builder(self);
        LayoutInflater whatsnewInflater = LayoutInflater.from(self);
        // Builds the dialog from the whatsnew layout, with the HTML string resource rendered by
        // Html.fromHtml.
        View whatsnewView = whatsnewInflater.inflate(R.layout.whatsnew, null);
        dontShowAgain = whatsnewView.findViewById(R.id.chbDontShow);
        TextView messageTextView=whatsnewView.findViewById(R.id.txtWhatsnew);
        messageTextView.setText(Html.fromHtml(getString(R.string.whatsnew_data)));
        whatsnewBuilder.setView(whatsnewView);
        whatsnewBuilder.setPositiveButton(getString(R.string.about_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The current version is recorded only when the box is ticked and the positive
                // button is pressed. Any other way of closing leaves the dialog due again on the
                // next launch.
                if (dontShowAgain.isChecked()){
                    SharedPreferences prefs = getSharedPreferences("Event_countdown_Widget", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("LastVersionCode", versionCode);
                    editor.commit();
                }
            }
        });

        SharedPreferences prefs = getSharedPreferences("Event_countdown_Widget", Context.MODE_PRIVATE);
        // Shown while the recorded version is below the installed one. With versionCode 0 from a
        // failed lookup, 0 is never below 0, so it never shows.
        if (prefs.getInt("LastVersionCode", 0)<versionCode) {
            whatsnewBuilder.show();
        }
    }

    private Intent getShareIntent() {
        EditText conf_title=findViewById(R.id.configure_title);
        String title = conf_title.getText().toString();

        if (title.trim().equals("") || title.trim().equals(null)) {
            Toast.makeText(self, "You need to fill the title!", Toast.LENGTH_SHORT).show();
            conf_title.requestFocus();
            return null;
        } else {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.putExtra(Intent.EXTRA_TITLE, "title");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "szöveg bsdgegesgerg");
            return shareIntent;
        }
    }

    @Override
    public void onPause() {
        // The ad view follows the activity's lifecycle so it can pause and resume its work.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    private void buyPremiumAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(self);
        builder.setTitle(getString(R.string.dialog_pro_only_title));
        builder.setMessage(getString(R.string.dialog_pro_only))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.eventcountdownwidgetpro")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.eventcountdownwidgetpro")));
                        }
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Ends with RESULT_CANCELED and the widget id. Nothing is written, so the stored
            // settings stay as they were.
            final Intent intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    };
    View.OnClickListener okOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Same as the save menu item, so it finishes only when the title is filled.
            save();
        }
    };
    View.OnClickListener buyOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Opens the premium app's store page, with the same store-app-then-web fallback as the
            // menu item.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.eventcountdownwidgetpro")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.eventcountdownwidgetpro")));
            }
        }
    };
}
