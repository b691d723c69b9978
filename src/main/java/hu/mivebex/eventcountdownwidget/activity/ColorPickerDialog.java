/*
 * Shows a fixed palette as square tiles in a grid and reports the tapped tile as an int colour.
 * ColorPickerAdapter paints one ImageView per COLORS entry, and the grid's click handler parses
 * the same entry by position, so the tile and the reported colour match. The listener is read only
 * at tap time, so it can be set before or after the dialog is shown; without one, a tap just
 * closes the dialog.
 */
package hu.mivebex.eventcountdownwidget.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import hu.mivebex.eventcountdownwidget.R;

/**
 * Grid of opaque colour swatches. A tap reports the colour to the registered listener, then
 * closes the dialog. The widget parses stored colours as eight hex digits, so every colour here
 * has a full alpha byte.
 */
public class ColorPickerDialog extends Dialog {

    /**
     * Each entry has six hex digits, and Color.parseColor gives it full alpha, so "#822111"
     * becomes 0xFF822111. A tile's position is its index here: position 7 is "#8E24AA".
     */
    private static final String[] COLORS = new String[] {
            "#822111", "#FFFFFF", "#000000", "#B71C1C", "#E53935", "#F06292", "#AD1457", "#8E24AA",
            "#5E35B1", "#3949AB", "#1E88E5", "#039BE5", "#00ACC1", "#00897B", "#43A047", "#7CB342",
            "#C0CA33", "#FDD835", "#FFB300", "#FB8C00", "#F4511E", "#6D4C41", "#757575", "#546E7A",
            "#BDBDBD", "#FFF59D", "#B3E5FC", "#C8E6C9", "#F8BBD0", "#1B5E20", "#0D47A1", "#212121"
    };

    private OnColorPickedListener colorPickedListener;

    public class ColorPickerAdapter extends BaseAdapter {

        private Context context;
        /**
         * The tile side length is read from resources and used for both width and height.
         */
        int colorGridColumnWidth;

        public ColorPickerAdapter(Context context) {
            colorGridColumnWidth = context.getResources().getInteger(R.integer.icon_column_width);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(context);
                // Layout params are set only on new views; a recycled convertView already has
                // them.
                imageView.setLayoutParams(new AbsListView.LayoutParams(colorGridColumnWidth, colorGridColumnWidth));
            } else {
                imageView = (ImageView) convertView;
            }
            // A recycled view still shows its old colour, so the colour is set on every call.
            imageView.setBackgroundColor(Color.parseColor(COLORS[position]));
            imageView.setId(position);
            return imageView;
        }

        @Override
        public int getCount() {
            return COLORS.length;
        }

        @Override
        public Object getItem(int position) {
            // The grid's click handler uses only the position, so no item objects or ids are
            // needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    public ColorPickerDialog(Context context) {
        super(context);

        setTitle(R.string.choose_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content comes from the icon_picker layout, which must contain gridViewColors.
        setContentView(R.layout.icon_picker);

        GridView gdvColors = findViewById(R.id.gridViewColors);
        gdvColors.setAdapter(new ColorPickerAdapter(getContext()));
        gdvColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (colorPickedListener != null) {
                    colorPickedListener.colorPicked(Color.parseColor(COLORS[position]));
                }
                // The dialog closes even when no listener is set.
                dismiss();
            }
        });
    }

    public void setOnColorPickedListener(OnColorPickedListener listener) {
        colorPickedListener = listener;
    }

    public interface OnColorPickedListener {
        void colorPicked(int color);
    }
}
