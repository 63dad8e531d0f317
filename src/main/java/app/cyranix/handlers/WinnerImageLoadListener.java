/*
 * Ties image loading for winner picture index to its progress indicator in pictureLoaders: the
 * indicator is shown when loading starts and hidden once loading completes or is cancelled. index
 * must lie within pictureLoaders.
 */
package app.cyranix.handlers;

import android.graphics.Bitmap;
import android.view.View;

import com.welritia.cyranix.WinnerScreenSolo;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class WinnerImageLoadListener implements ImageLoadingListener {
    private final WinnerScreenSolo solo;
    private final int index;

    public WinnerImageLoadListener(WinnerScreenSolo solo, int index) {
        this.solo = solo;
        this.index = index;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        solo.pictureLoaders[index].setVisibility(View.VISIBLE);
    }

    /**
     * On failure the loader is hidden.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        solo.pictureLoaders[index].setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        solo.pictureLoaders[index].setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        solo.pictureLoaders[index].setVisibility(View.GONE);
    }
}
