package androidx.recyclerview;

public final class R {
	
	
	private R()
	{	
	}
	
	
	public static final class attr
	{

		private attr()
		{
		}
		
		public static final int fastScrollEnabled;
		public static final int fastScrollHorizontalThumbDrawable;
		public static final int fastScrollHorizontalTrackDrawable;
		public static final int fastScrollVerticalThumbDrawable;
		public static final int fastScrollVerticalTrackDrawable;
		public static final int layoutManager;
		public static final int recyclerViewStyle;
		public static final int reverseLayout;
		public static final int spanCount;
		public static final int stackFromEnd;
		
		static 
		{
			fastScrollEnabled = 2130968765;
			fastScrollHorizontalThumbDrawable = 2130968766;
			fastScrollHorizontalTrackDrawable = 2130968767;
			fastScrollVerticalThumbDrawable = 2130968768;
			fastScrollVerticalTrackDrawable = 2130968769;
			layoutManager = 2130968813;
			recyclerViewStyle = 2130968894;
			reverseLayout = 2130968895;
			spanCount = 2130968921;
			stackFromEnd = 2130968927;
		}
		
	}


	public static final class dimen
	{	
		public static final int fastscroll_default_thickness;
		public static final int fastscroll_margin;
		public static final int fastscroll_minimum_range;
		public static final int item_touch_helper_max_drag_scroll_per_frame;
		public static final int item_touch_helper_swipe_escape_max_velocity;
		public static final int item_touch_helper_swipe_escape_velocity;
		
		static 
		{
			fastscroll_default_thickness = 2131165307;
			fastscroll_margin = 2131165308;
			fastscroll_minimum_range = 2131165309;
			item_touch_helper_max_drag_scroll_per_frame = 2131165317;
			item_touch_helper_swipe_escape_max_velocity = 2131165318;
			item_touch_helper_swipe_escape_velocity = 2131165319;
		}
		
		private dimen()
		{	
		}
	}
	
	
	public static final class id
	{

		private id()
		{
		}
		
		public static final int item_touch_helper_previous_elevation;
		
		static 
		{
			item_touch_helper_previous_elevation = 2131296501;
		}
		
	}


	public static final class styleable
	{
		private styleable()
		{
		}
		
		public static final int[] RecyclerView;
		public static final int RecyclerView_android_clipToPadding;
		public static final int RecyclerView_android_descendantFocusability;
		public static final int RecyclerView_android_orientation;
		public static final int RecyclerView_fastScrollEnabled;
		public static final int RecyclerView_fastScrollHorizontalThumbDrawable;
		public static final int RecyclerView_fastScrollHorizontalTrackDrawable;
		public static final int RecyclerView_fastScrollVerticalThumbDrawable;
		public static final int RecyclerView_fastScrollVerticalTrackDrawable;
		public static final int RecyclerView_layoutManager;
		public static final int RecyclerView_reverseLayout;
		public static final int RecyclerView_spanCount;
		public static final int RecyclerView_stackFromEnd;
		
		static
		{
			RecyclerView_android_clipToPadding = 1;
			RecyclerView_android_descendantFocusability = 2;
			RecyclerView_android_orientation = 0;
			RecyclerView_fastScrollEnabled = 3;
			RecyclerView_fastScrollHorizontalThumbDrawable = 4;
			RecyclerView_fastScrollHorizontalTrackDrawable = 5;
			RecyclerView_fastScrollVerticalThumbDrawable = 6;
			RecyclerView_fastScrollVerticalTrackDrawable = 7;
			RecyclerView_layoutManager = 8;
			RecyclerView_reverseLayout = 9;
			RecyclerView_spanCount = 10;
			RecyclerView_stackFromEnd = 11;
			RecyclerView = (new int[] {
				16842948, 16842987, 16842993, attr.fastScrollEnabled, attr.fastScrollHorizontalThumbDrawable, attr.fastScrollHorizontalTrackDrawable, attr.fastScrollVerticalThumbDrawable, attr.fastScrollVerticalTrackDrawable, attr.layoutManager, attr.reverseLayout, 
				attr.spanCount, attr.stackFromEnd
			});
		}
		
	}


}
