/*
 * Swallows every touch on the view it is attached to by reporting each event as consumed.
 */
package app.cyranix.handlers;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.cyranix.DashBoard;

public class DashBoardTouchBlocker implements View.OnTouchListener {

    public DashBoardTouchBlocker(DashBoard dashBoard) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true keeps the event from reaching the view's own touch handling.
        return true;
    }
}
