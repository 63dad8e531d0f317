/*
 * Holds text drawing settings: a Paint alignment, a width and a bold flag, all set by the
 * constructor and left publicly mutable.
 */
package app.cyranix.config;

import android.graphics.Paint;

public class TextAlignment {
    public Paint.Align alignment;
    public float width;
    public boolean bold;


    public TextAlignment(Paint.Align alignment, float width, boolean bold) {
        this.alignment = alignment;
        this.width = width;
        this.bold = bold;
    }

    public float getWidth() {
        return width;
    }
}
