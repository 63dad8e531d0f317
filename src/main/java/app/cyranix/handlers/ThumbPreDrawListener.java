/*
 * Sets the VIP progress bar thumb for the current VIP level just before that bar is drawn. It
 * scales a star image to a size derived from the design width, then unregisters itself so the work
 * runs once.
 */
package app.cyranix.handlers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;

import com.welritia.cyranix.R;
import com.welritia.cyranix.VipCenter;

public class ThumbPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final VipCenter center;

    public ThumbPreDrawListener(VipCenter c) {
        this.center = c;
    }

    @Override
    public boolean onPreDraw() {
        Resources res = center.getResources();
        Drawable d = res.getDrawable(R.drawable.vd_bkgvip_progressstardash11);
        int Defult_size;
        // A 2048 x 1536 display uses 15 units per 720 of design width, and every other display
        // uses 20. A design width of 1080 therefore gives 30 px on most screens and 22 px on that
        // one, after integer division.
        if (center.getResources().getDisplayMetrics().widthPixels == 2048 && center.getResources().getDisplayMetrics().heightPixels == 1536) {
            Defult_size = (15 * center.scaler.designWidth) / 720;
        } else {
            Defult_size = (20 * center.scaler.designWidth) / 720;
        }
        // The drawable must be a BitmapDrawable for this cast to succeed.
        Bitmap b = Bitmap.createScaledBitmap(((BitmapDrawable) d).getBitmap(), Defult_size, Defult_size, true);
        Drawable mDrawable = new BitmapDrawable(res, b);
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        center.seekBars[center.vipLevel].setThumb(mDrawable);
        // The listener is removed from the current level's bar, and returning true lets the
        // pending draw go ahead.
        center.seekBars[center.vipLevel].getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
