/*
 * Runnable that dismisses the dialog held by the activity's helper.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.WebActivitytwo;

public class InAppSetupRunnable implements Runnable
{
    public final WebActivitytwo activity;

    public InAppSetupRunnable(final WebActivitytwo webActivitytwo) {
        activity = webActivitytwo;
    }

    @Override
    public void run() {
        activity.helper.dismissDialog();
    }
}
