/*
 * Stores a start time, end time, period and repeat flag as final fields of a Runnable, each set
 * once through the constructor.
 */
package app.task;

public final class TimedAction implements Runnable {
    public final long startTime;
    public final long endTime;
    public final long period;
    public final boolean repeat;

    public TimedAction(long startTime, long endTime, long period, boolean repeat)
    {
        this.startTime = startTime;
        this.endTime = endTime;
        this.period = period;
        this.repeat = repeat;
    }

    @Override
    public void run() {

    }
}
