/*
 * Binds a list of CounterListInformation entries to RecyclerView rows inflated from
 * counterlist_row. Each ViewHolder looks up its eight views once, when it is created.
 * onBindViewHolder then copies the item at that position into them. The list is stored as given,
 * not copied, so later edits to it show only after the adapter is notified.
 */
package hu.mivebex.eventcountdownwidget.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hu.mivebex.eventcountdownwidget.R;

import java.util.List;

/**
 * One counterlist_row per CounterListInformation, showing the fields CounterList fills in.
 */
public class CounterListAdapter extends RecyclerView.Adapter<CounterListAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<CounterListInformation> items;

    public CounterListAdapter(Context context, List<CounterListInformation> items) {
        this.inflater = LayoutInflater.from(context);
        // This is the caller's own list; getItemCount and binding both read it live.
        this.items = items;
    }

    /**
     * Caching the views here spares a findViewById search each time a row is bound.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon, direction, alarm, repeat;
        final TextView title, datetime, counter, counter2;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.rowIcon);
            title = view.findViewById(R.id.rowTitle);
            datetime = view.findViewById(R.id.rowDatetime);
            counter = view.findViewById(R.id.rowCounter);
            counter2 = view.findViewById(R.id.rowCounter2);
            direction = view.findViewById(R.id.rowDirection);
            alarm = view.findViewById(R.id.rowAlarm);
            repeat = view.findViewById(R.id.rowRepeat);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params are resolved.
        return new ViewHolder(inflater.inflate(R.layout.counterlist_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CounterListInformation item = items.get(position);
        // Every view is set on each bind, because a recycled holder still shows the previous row.
        // The icon fields must be valid drawable resource ids, even for rows that show no mark.
        holder.icon.setImageResource(item.iconID);
        holder.title.setText(item.title);
        holder.datetime.setText(item.datetime);
        holder.counter.setText(item.counter);
        holder.counter2.setText(item.counter2);
        holder.direction.setImageResource(item.iconDirection);
        holder.alarm.setImageResource(item.iconAlarm);
        holder.repeat.setImageResource(item.iconRepeat);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
