package app.cyranix.handlers;

import android.graphics.Bitmap;
import android.view.View;

import com.welritia.cyranix.MoreApps;

/**
 * Shows load progress for the MoreApps icon at index.
 */
public class MoreAppsImageListener implements c.k.a.b.p.a_2 {
    public final MoreApps apps;
    public final int index;

    public MoreAppsImageListener(MoreApps moreApps, int i) {
        this.apps = moreApps;
        this.index = i;
    }

    @Override
    public void a(String str, View view) {
        // Hide the icon (INVISIBLE, 4) while loading so its space stays and the layout does not
        // move.
        this.apps.iconViews[this.index].setVisibility(4);
        this.apps.loadingBars[this.index].setVisibility(0);
    }

    @Override
    public void b(String str, View view) {
        MoreApps.onIconLoadStopped();
        // Built but never used, as is failInfo below.
        String cancelInfo = "----------------------- moregame >>> vancel >>> " + str + "   view >> " + view;
        // On cancel or failure the icon stays hidden; only the loading bar goes away.
        this.apps.loadingBars[this.index].setVisibility(8);
    }

    @Override
    public void a(String str, View view, c.k.a.b.k.b_2 fail) {
        MoreApps.onIconLoadStopped();
        String failInfo = "----------------------- moregame >>> failed >>> " + str + "   view >> " + view + "   rsn >>> " + fail;
        this.apps.loadingBars[this.index].setVisibility(8);
    }

    @Override
    public void a(String str, View view, Bitmap bitmap) {
        this.apps.iconViews[this.index].setVisibility(0);
        this.apps.loadingBars[this.index].setVisibility(8);
    }
}
