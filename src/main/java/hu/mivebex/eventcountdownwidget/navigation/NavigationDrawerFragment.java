/*
 * Supplies the drawer's content and wires the toolbar's navigation button to the drawer.
 * onCreateView builds a white TextView in code instead of inflating a layout. The host must call
 * setUp with its DrawerLayout and Toolbar before the button can open the drawer.
 */
package hu.mivebex.eventcountdownwidget.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import hu.mivebex.eventcountdownwidget.BuildConfig;
import hu.mivebex.eventcountdownwidget.R;

/**
 * The CounterList drawer: the app's name and version. setUp joins the drawer to the toolbar's
 * button.
 */
public class NavigationDrawerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setBackgroundColor(Color.WHITE);
        // A clickable view consumes touches, so taps on the open drawer don't fall through to the
        // list behind it.
        view.setClickable(true);
        // Padding values are raw pixels, not dp.
        view.setPadding(32, 32, 32, 32);
        view.setText(getString(R.string.app_name) + "\n" + BuildConfig.VERSION_NAME);
        return view;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // As a drawer listener the toggle keeps its icon in step with the drawer's slide.
        drawerLayout.addDrawerListener(drawerToggle);
        // Sets the icon to match the drawer's current open or closed state.
        drawerToggle.syncState();
    }
}
