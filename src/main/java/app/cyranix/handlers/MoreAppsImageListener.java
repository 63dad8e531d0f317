/*
 * Tracks one icon's image load on the more-apps screen. The index picks the same slot in the
 * iconViews and loadingBars arrays, so it must be valid for both.
 */
package app.cyranix.handlers;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.welritia.cyranix.MoreApps;

public class MoreAppsImageListener implements ImageLoadingListener {
    public final MoreApps apps;
    public final int index;

    public MoreAppsImageListener(MoreApps moreApps, int i) {
        this.apps = moreApps;
        this.index = i;
    }

    @Override
    public void onLoadingStarted(String str, View view) {
        // INVISIBLE hides the icon but keeps its space, so the layout doesn't shift while the bar
        // shows.
        this.apps.iconViews[this.index].setVisibility(View.INVISIBLE);
        this.apps.loadingBars[this.index].setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
        // Cancel and failure only hide the bar; the icon stays invisible because only a completed
        // load shows it.
        this.apps.loadingBars[this.index].setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String str, View view, FailReason fail) {
        this.apps.loadingBars[this.index].setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        this.apps.iconViews[this.index].setVisibility(View.VISIBLE);
        this.apps.loadingBars[this.index].setVisibility(View.GONE);
    }
}
