package app.cyranix.util;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.cyranix.Andar_Bahar;

import app.cyranix.config.DisplayScaler;
import app.cyranix.font.FontLoader;

/**
 * Shared static helpers for the screens: string builders and the repeated steps of sizing dialog
 * texts, fonts and layout params.
 */
public class DebugLog {

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }

    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    /** Sizes one view's text to the scaled size, sets the app font on another and returns the font. */
    public static Typeface sizeTextAndGetTypeface(DisplayScaler scaler, float size, TextView sized, int unit, TextView titled) {
        sized.setTextSize(unit, scaler.scaleToWidth(size));
        Typeface tf = FontLoader.getTypeface();
        titled.setTypeface(tf);
        return tf;
    }

    public static Typeface applyTypefaceToAll(TextView a, Typeface tf, TextView b, TextView c, TextView d) {
        a.setTypeface(tf);
        b.setTypeface(tf);
        c.setTypeface(tf);
        d.setTypeface(tf);
        return tf;
    }

    /** Sizes the given view and returns the scaled size for the next one. */
    public static float sizeTextAndScale(DisplayScaler scaler, float size, TextView view, int unit, float nextSize) {
        view.setTextSize(unit, scaler.scaleToWidth(size));
        return scaler.scaleToWidth(nextSize);
    }

    public static void setFrameParams(int width, int height, int gravity, View view) {
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height, gravity));
    }

    /** Applies the params to the view and returns new params of the given size for the next one. */
    public static LinearLayout.LayoutParams setParamsAndCreate(View view, LinearLayout.LayoutParams params, int width, int height) {
        view.setLayoutParams(params);
        return new LinearLayout.LayoutParams(width, height);
    }

    public static int scaledValue(Andar_Bahar activity, int width, int num, int den) {
        return Andar_Bahar.scaleWidthFor(activity, width) * num / den;
    }
}
