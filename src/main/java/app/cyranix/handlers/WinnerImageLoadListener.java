package app.cyranix.handlers;

import android.graphics.Bitmap;
import android.view.View;

import com.welritia.cyranix.WinnerScreenSolo;

import c.k.a.b.k.b_2;
import c.k.a.b.p.a_2;

/**
 * Shows or hides the loader for winner picture index while the image loads.
 */
public class WinnerImageLoadListener implements a_2 {
    private final WinnerScreenSolo solo;
    private final int index;

    public WinnerImageLoadListener(WinnerScreenSolo solo, int index) {
        this.solo = solo;
        this.index = index;
    }

    @Override
    public void a(String imageUri, View view) {
        // The loader becomes visible when loading starts.
        solo.pictureLoaders[index].setVisibility(View.VISIBLE);
    }

    /**
     * On failure the loader is left as is.
     */
    @Override
    public void a(String imageUri, View view, b_2 failReason) {
    }

    @Override
    public void b(String imageUri, View view) {
        // Both cancel and completion hide the loader.
        solo.pictureLoaders[index].setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        solo.pictureLoaders[index].setVisibility(View.GONE);
    }
}
