/*
 * One-shot layout listener that, after the first global layout pass, stores the animated card's
 * on-screen position, with no offset, as the activity's start coordinates.
 */
package app.cyranix.handlers;

import android.view.ViewTreeObserver;

import com.welritia.cyranix.Andar_Bahar;

public class AndarBaharViewPositionListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final Andar_Bahar activity;

    public AndarBaharViewPositionListener(final Andar_Bahar andarBahar) {
        activity = andarBahar;
    }

    @Override
    public void onGlobalLayout() {
        // Removed at once so only the first layout sets the start point.
        activity.animatedCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        final int[] array = new int[2];
        activity.animatedCard.getLocationOnScreen(array);
        activity.startX = array[0];
        activity.startY = array[1];
    }
}
