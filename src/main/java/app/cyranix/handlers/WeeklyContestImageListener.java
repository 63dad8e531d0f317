/*
 * Image loading listener that ties the weekly contest picture spinner to one load: it shows on
 * start and hides on cancel, failure or completion.
 */
package app.cyranix.handlers;

import android.graphics.Bitmap;
import android.view.View;

import com.welritia.cyranix.WeeklyContest;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class WeeklyContestImageListener implements ImageLoadingListener
{
    /**
     * Only its picLoader is used, toggled between VISIBLE and GONE.
     */
    public final WeeklyContest contest;

    public WeeklyContestImageListener(final WeeklyContest weeklyContest) {
        super();
        contest = weeklyContest;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        (contest).picLoader.setVisibility(View.VISIBLE);
    }

    /**
     * Cancellation hides the spinner as well, so an abandoned load leaves nothing showing.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        (contest).picLoader.setVisibility(View.GONE);
    }

    /**
     * Failure hides the spinner, so it does not stay visible after a failed load.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, final FailReason failReason) {
        (contest).picLoader.setVisibility(View.GONE);
    }

    /**
     * Completion hides the spinner in the same way as the other end states.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        (contest).picLoader.setVisibility(View.GONE);
    }
}
