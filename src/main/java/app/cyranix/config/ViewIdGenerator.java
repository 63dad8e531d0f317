/*
 * Hands out unique view ids: it uses View.generateViewId on API 17 and later, and its own atomic
 * counter on older devices.
 */
package app.cyranix.config;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {
    public final static AtomicInteger nextId = new AtomicInteger(1);

    @SuppressLint("NewApi")
    public static int generateId() {
        if (Build.VERSION.SDK_INT < 17) {
            int result, newValue;
            do {
                result = nextId.get();
                // increment, wrapping back to 1 past 0x00FFFFFF
                newValue = result + 1;
                if (newValue > 16777215) {
                    newValue = 1;
                }
            } while (!nextId.compareAndSet(result, newValue));
            return result;
        } else
            return View.generateViewId();
    }

}
