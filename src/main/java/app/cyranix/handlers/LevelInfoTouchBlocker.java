/*
 * Swallows every touch on the view it is attached to by reporting each event as consumed.
 */
package app.cyranix.handlers;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.cyranix.LevelInfo;

public class LevelInfoTouchBlocker implements View.OnTouchListener {

    public LevelInfoTouchBlocker(LevelInfo levelInfo) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
