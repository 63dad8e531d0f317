/*
 * One-shot layout listener that, after the first global layout pass, stores the andar result
 * card's on-screen position, shifted by the scaleWidthFor values for 17 and 23, as the andar
 * target coordinates.
 */
package app.cyranix.handlers;

import android.view.ViewTreeObserver;

import com.welritia.cyranix.Andar_Bahar;

public class AndarBaharViewOffsetListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final Andar_Bahar activity;

    public AndarBaharViewOffsetListener(final Andar_Bahar andarBahar) {
        activity = andarBahar;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistered first, so the target is computed once.
        activity.andarResultCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        final int[] array = new int[2];
        activity.andarResultCard.getLocationOnScreen(array);
        activity.andarTargetX = array[0] - Andar_Bahar.scaleWidthFor((activity), 17);
        activity.andarTargetY = array[1] - Andar_Bahar.scaleWidthFor((activity), 23);
    }
}
