/*
 * Sets the VIP progress bar's thumb once, just before the first draw. It scales a drawable to a
 * square sized from the scaler's design height, then unregisters itself.
 */
package app.cyranix.handlers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;

import com.welritia.cyranix.R;
import com.welritia.cyranix.VipCenter;

public class VipCenterThumbListener implements ViewTreeObserver.OnPreDrawListener {

    public final VipCenter center;

    public VipCenterThumbListener(VipCenter center) {
        this.center = center;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onPreDraw() {
        final Resources res2 = center.getResources();
        Drawable orig = res2.getDrawable(R.drawable.vd_bkgvip_progressstardash11);
        int maxH2;
        // smaller thumb on 2048x1536 screens
        if (center.getResources().getDisplayMetrics().widthPixels == 2048 &&
                center.getResources().getDisplayMetrics().heightPixels == 1536) {
            // On a display of exactly 2048x1536, the side is 15/720 of designHeight instead of
            // 20/720. For example, a designHeight of 720 gives 15 px rather than 20 px.
            maxH2 = (center.scaler.designHeight * 15) / 720;
        } else {
            maxH2 = (center.scaler.designHeight * 20) / 720;
        }

        // The cast requires the resource to load as a BitmapDrawable.
        Bitmap bitmapOrig = ((BitmapDrawable) orig).getBitmap();
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmapOrig, maxH2, maxH2, true);

        Drawable dr = new BitmapDrawable(res2, newBitmap);
        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());

        center.progressBar.setThumb(dr);

        ViewTreeObserver obs = center.progressBar.getViewTreeObserver();

        // Removing the listener keeps later draws from rebuilding the thumb; returning true lets
        // this draw go ahead.
        obs.removeOnPreDrawListener(this);
        return true;
    }
}
