package app.cyranix.font;

import android.graphics.Typeface;

/**
 * The app-wide typeface, built once and cached. Bold and italic come from
 * TextView.setTypeface(tf, style), so one base face serves every caller. No font file is named
 * in the code, so the base face is the framework's sans-serif.
 */
public class FontLoader {

    private static Typeface typeface;

    public static Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
        return typeface;
    }
}
