/*
 * Hides a request row's picture spinner once its image load ends, whether it was cancelled, failed
 * or completed; the start callback leaves the spinner as it is. Only the view holder is kept, so
 * each row needs its own listener instance.
 */
package app.cyranix.handlers;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.welritia.cyranix.BuddiesHub;

public class ImageHideListener implements ImageLoadingListener {
    public final BuddiesHub.RequestsAdapter.RequestViewHolder holder;

    public ImageHideListener(BuddiesHub.RequestsAdapter requestsAdapter, BuddiesHub.RequestsAdapter.RequestViewHolder requestViewHolder) {
        this.holder = requestViewHolder;
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
        // GONE also frees the spinner's space in the row layout.
        this.holder.picLoader.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String str, View view, FailReason fail) {
        this.holder.picLoader.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        this.holder.picLoader.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingStarted(String str, View view) {
    }
}
