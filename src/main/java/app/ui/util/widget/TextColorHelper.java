package app.ui.util.widget;

import android.content.Context;
import android.widget.TextView;

/** Sets a text view's colour from a colour resource. */
public class TextColorHelper {

    public static void apply(Context context, int colorRes, TextView view) {
        view.setTextColor(context.getResources().getColor(colorRes));
    }
}
