/*
 * Shows LuckyWinnerSelf's progress_1 indicator while an image loads and hides it when loading
 * completes, fails or is cancelled. It extends SimpleImageLoadingListener, whose callbacks do
 * nothing by default, so all of the behaviour comes from these overrides.
 */
package app.cyranix.handlers;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.welritia.cyranix.LuckyWinnerSelf;

public class ImageLoadListener extends SimpleImageLoadingListener {

    public final LuckyWinnerSelf self;

    public ImageLoadListener(LuckyWinnerSelf activity) {
        self = activity;
    }

    /**
     * The progress bar shows while the image loads.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        self.progress_1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        self.progress_1.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The base failure callback runs first, and then the indicator is hidden.
        super.onLoadingFailed(imageUri, view, failReason);
        self.progress_1.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        self.progress_1.setVisibility(View.GONE);
    }
}
