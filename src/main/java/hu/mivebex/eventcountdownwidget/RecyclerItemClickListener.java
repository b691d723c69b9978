/*
 * Turns raw touches on a RecyclerView into row tap and long-press callbacks. A GestureDetector
 * built in the constructor reads the touch stream. Its single-tap-up answer makes
 * onInterceptTouchEvent report a click on the row under the finger. Its long-press callback finds
 * the row itself and calls onItemLongClick. Rows are found by touch coordinates, and positions
 * come from getChildAdapterPosition.
 */
package hu.mivebex.eventcountdownwidget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a row to onItemClick and a long press to onItemLongClick, each with the row's
 * adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true marks the lift of a single tap as handled, which is the only way
                // gestureDetector.onTouchEvent can return true in onInterceptTouchEvent and
                // trigger onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The detector fires this from its own timer, not from a returned value, so the
                // row is looked up again at the press point; a press over empty space finds no
                // child and is dropped.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null)
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The && short-circuits, so touches that land outside every row never reach the detector.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, view.getChildAdapterPosition(child));
            // Returning true claims the event for this listener, whose onTouchEvent does nothing
            // with it.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
