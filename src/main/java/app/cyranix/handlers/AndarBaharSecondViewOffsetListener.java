/*
 * One-shot layout listener that, after the first global layout pass, stores the bahar result
 * card's on-screen position, shifted by the scaleWidthFor values for 17 and 23, as the activity's
 * bahar target coordinates.
 */
package app.cyranix.handlers;

import android.view.ViewTreeObserver;

import com.welritia.cyranix.Andar_Bahar;

public class AndarBaharSecondViewOffsetListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final Andar_Bahar activity;

    public AndarBaharSecondViewOffsetListener(final Andar_Bahar andarBahar) {
        activity = andarBahar;
    }

    @Override
    public void onGlobalLayout() {
        // Removed before measuring so later layout passes leave the target values unchanged.
        activity.baharResultCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        final int[] array = new int[2];
        activity.baharResultCard.getLocationOnScreen(array);
        activity.baharTargetX = array[0] - Andar_Bahar.scaleWidthFor((activity), 17);
        activity.baharTargetY = array[1] - Andar_Bahar.scaleWidthFor((activity), 23);
    }
}
