/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches
 * and they go no further.
 */
package app.cyranix.handlers;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.cyranix.ProfileScreen;

public class ConsumeTouchListener implements View.OnTouchListener{
    public ConsumeTouchListener(ProfileScreen dashBoardMenu) {
        super();
    }

    @Override
    public boolean onTouch(View v,
                           MotionEvent event) {

        return true;
    }
}
