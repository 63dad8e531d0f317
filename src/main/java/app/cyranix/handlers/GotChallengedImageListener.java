/*
 * Image loading listener that ties a progress bar to one load: the bar shows when loading starts
 * and is hidden on cancel, failure or completion.
 */
package app.cyranix.handlers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.welritia.cyranix.GotChallenged;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class GotChallengedImageListener implements ImageLoadingListener
{
    /**
     * Only toggled between VISIBLE and GONE, so it takes no layout space while hidden.
     */
    public final ProgressBar bar;

    public GotChallengedImageListener(final GotChallenged gotChallenged, final ProgressBar progressBar) {
        this.bar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Cancellation also hides the bar, so an abandoned load leaves no spinner behind.
        bar.setVisibility(View.GONE);
    }

    /**
     * Failure hides the bar, so it does not stay visible.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, final FailReason failReason) {
        bar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        // Completion ends the same way as cancel and failure.
        bar.setVisibility(View.GONE);
    }
}
