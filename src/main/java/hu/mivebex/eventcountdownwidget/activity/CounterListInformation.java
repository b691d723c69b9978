/*
 * Plain row holder that CounterList fills from one widget's stored preferences and hands to
 * CounterListAdapter for display.
 */
package hu.mivebex.eventcountdownwidget.activity;

public class CounterListInformation {

    public String title;
    public String date;
    public String time;
    public String datetime;
    public int    iconID;
    public String counter;
    public String counter2;
    public int    iconDirection;
    public int    iconAlarm;
    public int    iconRepeat;
    public int    mode;
    public String iconName;

}
