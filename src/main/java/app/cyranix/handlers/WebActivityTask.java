/*
 * Runnable that shows the web activity's loading helper, for posting to a Handler or the UI
 * thread.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.WebActivitythree;

public class WebActivityTask implements Runnable {
    public final WebActivitythree activity;

    public WebActivityTask(WebActivitythree activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingHelper.show();
    }
}
