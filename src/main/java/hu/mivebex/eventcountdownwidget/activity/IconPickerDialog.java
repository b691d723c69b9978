/*
 * Shows a grid of drawable icons in a dialog and reports the picked drawable resource id to a
 * registered listener. onCreate builds an IconPickerAdapter, whose constructor replaces the
 * dialog's iconList with a fixed array of drawable ids. The grid's click handler then reads that
 * same list by grid position, so the adapter must exist before any pick is reported. Each tap
 * notifies the listener, if one is set, and always dismisses the dialog.
 */
package hu.mivebex.eventcountdownwidget.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import hu.mivebex.eventcountdownwidget.R;

import java.util.ArrayList;
import java.util.List;

public class IconPickerDialog extends Dialog {

	/**
	 * Shared with the inner adapter, which replaces it; until onCreate runs it is an empty list.
	 */
	public List <Integer> iconList = new ArrayList<Integer>();

	/**
	 * May be null; a pick then only dismisses the dialog.
	 */
	private OnIconPickedListener iconPickedListener;

    // Entire Icon list
    public class IconPickerAdapter extends BaseAdapter {

		private Context context;
		/**
		 * Side length in pixels of each square grid cell, read from the icon_column_width integer
		 * resource.
		 */
		int iconGridColumnWidth;

		/**
		 * Grid position equals the index into this array, so reordering entries changes which icon
		 * each position returns; bike appears twice, so two cells show and report the same id.
		 */
		public IconPickerAdapter(Context context){
			iconGridColumnWidth = context.getResources().getInteger(R.integer.icon_column_width);
			this.context = context;
			// BIG list for all the available ICONs
			int iconIds [] = new int[] {
					R.drawable.empty,
					R.drawable.xmastree2,
					R.drawable.xmastree,
					R.drawable.box1,
					R.drawable.xx_02_box2,
					R.drawable.box3,
					R.drawable.box,
					R.drawable.xx_02_christmastoy,
					R.drawable.xx_02_candles,
					R.drawable.p7,
					R.drawable.bell,
					R.drawable.bell2,
					R.drawable.santa,
					R.drawable.santa2,
					R.drawable.snowman,
					R.drawable.xmas2,
					R.drawable.xmas7,
					R.drawable.holiday,
					R.drawable.xx_02_reno,
					R.drawable.drink,
					R.drawable.newyear1,
					R.drawable.newyear2,
					R.drawable.xx_01_newyear4,
					R.drawable.xx_02_calendar,
					R.drawable.newyear3,
					R.drawable.xx_05_fireworks,
					R.drawable.balloons,
					R.drawable.rose,
					R.drawable.loveballoons,
					R.drawable.hearth,
					R.drawable.rings,
					R.drawable.xx_01_rings,
					R.drawable.xx_01_cake3,
					R.drawable.xx_01_23,
					R.drawable.xx_02_bouquet,
					R.drawable.xx_01_89,
					R.drawable.xx_02_candles2,
					R.drawable.cake,
					R.drawable.cake2,
					R.drawable.xx_01_drink2,
					R.drawable.xx_01_coffee,
					R.drawable.xx_01_drink1,
					R.drawable.xx_01_flower1,
					R.drawable.xx_01_flower2,
					R.drawable.xx_01_flower3,
					R.drawable.xx_01_flower4,
					R.drawable.basket,
					R.drawable.book,
					R.drawable.briefcase,
					R.drawable.xx_02_todo,
					R.drawable.xx_02_work,
					R.drawable.xx_02_work2,
					R.drawable.xx_02_enginer,
					R.drawable.xx_02_repair,
					R.drawable.xx_02_service,
					R.drawable.brush,
					R.drawable.xx_02_musicnotes,
					R.drawable.cinema,
					R.drawable.xx_01_camera,
					R.drawable.xx_02_theatre,
					R.drawable.entertainment,
					R.drawable.xx_06_dice,
					R.drawable.hamburger,
					R.drawable.xx_02_eat,
					R.drawable.kids,
					R.drawable.xx_02_kids3,
					R.drawable.xx_02_kids2,
					R.drawable.xx_01_77,
					R.drawable.navigator,
					R.drawable.ring_buoy,
					R.drawable.xx_01_anchor,
					R.drawable.xx_02_nautilusshipsteeringwheel,
					R.drawable.xx_02_sailingboat,
					R.drawable.xx_02_sailingship,
					R.drawable.airplane,
					R.drawable.xx_01_bus,
					R.drawable.xx_02_train,
					R.drawable.xx_04_travel_car,
					R.drawable.xx_04_travelcar,
					R.drawable.bike,
					R.drawable.car,
					R.drawable.xx_01_sun,
					R.drawable.xx_01_holiday1,
					R.drawable.xx_01_holiday8,
					R.drawable.xx_01_holiday7,
					R.drawable.xx_01_holiday9,
					R.drawable.xx_01_mask,
					R.drawable.xx_01_fins,
					R.drawable.xx_01_star,
					R.drawable.xx_01_fish,
					R.drawable.fish_hook,
					R.drawable.swimming_pool,
					R.drawable.xx_01_hat1,
					R.drawable.xx_01_hat2,
					R.drawable.xx_01_holiday2,
					R.drawable.xx_01_holiday3,
					R.drawable.xx_01_icecream,
					R.drawable.xx_01_passport,
					R.drawable.xx_01_suitcase,
					R.drawable.xx_01_suitcase2,
					R.drawable.xx_01_holiday5,
					R.drawable.xx_01_holiday6,
					R.drawable.real_estate,
					R.drawable.xx_01_globe,
					R.drawable.waterdrop,
					R.drawable.health,
					R.drawable.xx_01_medicine,
					R.drawable.xx_04_redcross,
					R.drawable.xx_04_stethoscope,
					R.drawable.no_smoking,
					R.drawable.water_plants,
					R.drawable.home,
					R.drawable.xx_04_cat,
					R.drawable.xx_04_dog,
					R.drawable.xx_04_cat2,
					R.drawable.xx_04_dog2,
					R.drawable.running,
					R.drawable.bike,
					R.drawable.horse,
					R.drawable.sport,
					R.drawable.xx_02_bball,
					R.drawable.xx_02_footballball,
					R.drawable.xx_05_rudby,
					R.drawable.xx_05_hockey,
					R.drawable.xx_05_baseball,
					R.drawable.xx_05_baseball2,
					R.drawable.xx_05_baseball4,
					R.drawable.xx_05_tennis,
					R.drawable.xx_05_boxing,
					R.drawable.xx_05_golf,
					R.drawable.volleyball,
					R.drawable.time,
					R.drawable.user_group,
					R.drawable.xx_06_credit_cards,
					R.drawable.weather,
					R.drawable.flag,
					R.drawable.xx_01_31,
					R.drawable.xx_01_airmail_closed,
					R.drawable.xx_01_award,
					R.drawable.xx_01_trophy_gold,
					R.drawable.xx_01_scissors,
					R.drawable.mobile_phone,
					R.drawable.mycomputer,
					R.drawable.game_controller,
					R.drawable.cd,
					R.drawable.backup_center,
					R.drawable.vault_open,
					R.drawable.money,
					R.drawable.xx_02_partnership,
					R.drawable.xx_02_contract,
					R.drawable.xx_02_contract2,
					R.drawable.music,
					R.drawable.xx_02_cook,
					R.drawable.xx_02_cook2,
					R.drawable.xx_02_cook3,
					R.drawable.xx_02_cross,
					R.drawable.xx_02_cross3,
					R.drawable.xx_04_easter1,
					R.drawable.xx_04_easter2,
					R.drawable.xx_04_easter3,

					R.drawable.xx_02_hat, // FIRST GROUP OF CHRISTMAS/AUTUMN ***!!!***

					R.drawable.xx_02_pumpkin,
					R.drawable.xx_02_turkey,
					R.drawable.xx_02_thanksgiving02,
					R.drawable.xx_02_turkey2,
					R.drawable.xx_02_02,

					R.drawable.xx_02_12, // CHRISTMAS/AUTUMN ***!!!***

					R.drawable.xx_02_christmascookieheart,
					R.drawable.xx_02_christmascookieman,
					R.drawable.xx_02_christmascookieround,
					R.drawable.xx_02_christmascookiestar,
					R.drawable.xx_02_christmascookiestockings,
					R.drawable.xx_02_christmascookietree,

					R.drawable.xx_03_leaf, // >>> GREEN STUFF <<< ***!!!***
					R.drawable.xx_03_stpatrickday,

					R.drawable.soldier_avatar,
					R.drawable.swiss_army_shield,
					R.drawable.lightsaber,
					R.drawable.x_wing, // STAR WARS
					R.drawable.clone_old,
					R.drawable.milleniumfalcon
			};

			// Assigns the outer dialog's field, not a local, which is what lets the click handler
			// in onCreate resolve positions.
			iconList = new ArrayList<Integer>();
			for (int i = 0; i < iconIds.length; i++) {
				iconList.add(iconIds[i]);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A new ImageView is sized only when created; recycled views keep the square layout
			// params set here.
			if (convertView == null) {
					imageView = new ImageView(context);
					imageView.setLayoutParams(new AbsListView.LayoutParams(iconGridColumnWidth, iconGridColumnWidth));
			}
			else {
					imageView = (ImageView) convertView;
			}

			// Every call resets the image and the id, because a recycled view may still hold
			// another position's icon.
			imageView.setImageResource(iconList.get(position));
			// The view id is set to its position in the grid.
			imageView.setId(position);

			return imageView;
		}

		@Override
		public int getCount() {
			return iconList.size();
		}

		/**
		 * getItem and getItemId return fixed values; the click handler indexes iconList by
		 * position and uses neither.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
   }

   /**
    * The title is set here, so it is in place before the dialog is first shown.
    */
   public IconPickerDialog(Context context) {
	   super(context);

	   setTitle(R.string.choose_icon);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.icon_picker);

	   // The grid id is reused from a colour layout name but holds the icon grid.
	   GridView gdvIcons = findViewById(R.id.gridViewColors) ;
	   gdvIcons.setAdapter(new IconPickerAdapter(getContext()));
	   gdvIcons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		   // position indexes iconList directly, so it yields the drawable id shown in the tapped
		   // cell.
		   public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			   if (iconPickedListener != null) {
				   iconPickedListener.iconPicked(iconList.get(position));
			   }
			   // Dismisses even without a listener, so each tap closes the dialog.
			   dismiss();
		   }
	   });
   }

   /**
    * Register a callback to be invoked when an icon in this dialog has
    * been picked.
    *
    * @param listener The callback that will be invoked.
    */
   public void setOnIconPickedListener(OnIconPickedListener listener) {
	   // Replaces any earlier listener; passing null stops notifications but taps still dismiss.
	   iconPickedListener = listener;
   }

   /**
    * Interface definition for a callback to be invoked when an
    * icon in this dialog has been picked.
    */
   public interface OnIconPickedListener {
	   /**
		 * Callback method invoked when an icon in this dialog has been
		 * picked.
		 *
		 * @param icon the id of the icon picked by user.
		 */
	   void iconPicked(int icon);
   }

}
