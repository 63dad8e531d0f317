/*
 * Hides a buddy row's picture-loading indicator once the image loader stops working on that row's
 * picture, whether the load completed, failed or was cancelled. The start of a load leaves the
 * indicator as it is.
 */
package app.cyranix.handlers;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.welritia.cyranix.BuddiesHub;

public class AdapterImageListener implements ImageLoadingListener {
    /**
     * Row whose picLoader view the three end callbacks hide; fixed for the life of the listener.
     */
    public final BuddiesHub.BuddiesAdapter.BuddyViewHolder holder;

    public AdapterImageListener(BuddiesHub.BuddiesAdapter adapter, BuddiesHub.BuddiesAdapter.BuddyViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        this.holder.picLoader.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        this.holder.picLoader.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        this.holder.picLoader.setVisibility(View.GONE);
    }
}
