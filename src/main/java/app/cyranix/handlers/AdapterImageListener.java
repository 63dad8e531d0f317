package app.cyranix.handlers;

import android.graphics.Bitmap;
import android.view.View;

import com.welritia.cyranix.BuddiesHub;

/**
 * Hides a buddy row's progress bar whenever the image load ends, succeeds, fails or is cancelled.
 */
public class AdapterImageListener implements c.k.a.b.p.a_2 {
    public final BuddiesHub.BuddiesAdapter.BuddyViewHolder holder;

    public AdapterImageListener(BuddiesHub.BuddiesAdapter adapter, BuddiesHub.BuddiesAdapter.BuddyViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public void a(String imageUri, View view, Bitmap bitmap) {
        this.holder.progressBar.setVisibility(View.GONE);
    }

    /**
     * Nothing is done here; the bar stays visible while loading.
     */
    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, c.k.a.b.k.b_2 failReason) {
        this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void b(String imageUri, View view) {
        this.holder.progressBar.setVisibility(View.GONE);
    }
}
