package app.cyranix.handlers;

import android.graphics.Bitmap;
import android.view.View;

import com.welritia.cyranix.LuckyWinnerSelf;

/**
 * Hides the activity's progress bar whichever way the image load ends.
 */
public class ImageLoadListener extends c.k.a.b.p.c_2 {

    public final LuckyWinnerSelf self;

    public ImageLoadListener(LuckyWinnerSelf activity) {
        self = activity;
    }

    /**
     * Overrides a and b are separate callbacks with the same effect.
     */
    @Override
    public void a(String imageUri, View view) {
        self.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void b(String imageUri, View view) {
        self.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, c.k.a.b.k.b_2 failReason) {
        // The base failure handling runs first, then the progress bar is hidden.
        super.a(imageUri, view, failReason);
        self.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, Bitmap bitmap) {
        self.progressBar.setVisibility(View.GONE);
    }
}
