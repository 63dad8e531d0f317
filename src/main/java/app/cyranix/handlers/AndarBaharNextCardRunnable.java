/*
 * Runnable that, when run, passes the Andar_Bahar bet queue entry at the current betIndex to
 * animateToAndar.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.Andar_Bahar;

public class AndarBaharNextCardRunnable implements Runnable
{
    public final Andar_Bahar activity;

    public AndarBaharNextCardRunnable(final Andar_Bahar andarBahar) {
        activity = andarBahar;
    }

    @Override
    public void run() {
        activity.animateToAndar(activity.betQueue.get(activity.betIndex));
    }
}
