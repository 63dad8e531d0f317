package app.crash.reporting;

import android.util.Log;

/** Reports a caught, non-fatal error by logging it; it never throws. */
public class ErrorReporter {

    public static void report(Throwable t) {
        Log.e("ErrorReporter", String.valueOf(t.getMessage()), t);
    }
}
