/*
 * Consumes every touch by returning true, so the view it is set on never processes touches itself.
 */
package app.cyranix.handlers;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.cyranix.DashBoard;

public class NoTouchListener implements View.OnTouchListener {
    public NoTouchListener(DashBoard dashBoard) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
