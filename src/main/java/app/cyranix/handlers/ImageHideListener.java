package app.cyranix.handlers;

import android.graphics.Bitmap;
import android.view.View;

import com.welritia.cyranix.BuddiesHub;

/**
 * Hides a request row's loading bar when its image load ends by cancel, failure or success.
 */
public class ImageHideListener implements c.k.a.b.p.a_2 {
    public final BuddiesHub.RequestsAdapter.RequestViewHolder holder;

    /**
     * The adapter argument is not kept; only the view holder is stored.
     */
    public ImageHideListener(BuddiesHub.RequestsAdapter requestsAdapter, BuddiesHub.RequestsAdapter.RequestViewHolder requestViewHolder) {
        this.holder = requestViewHolder;
    }

    @Override
    public void b(String str, View view) {
        // 8 is View.GONE.
        this.holder.loadingBar.setVisibility(8);
    }

    @Override
    public void a(String str, View view, c.k.a.b.k.b_2 fail) {
        this.holder.loadingBar.setVisibility(8);
    }

    @Override
    public void a(String str, View view, Bitmap bitmap) {
        this.holder.loadingBar.setVisibility(8);
    }

    @Override
    public void a(String str, View view) {
    }
}
