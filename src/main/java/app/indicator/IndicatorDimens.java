/*
 * Collects integer constants named for default indicator dimensions. These cover the circle radius
 * and stroke, the line widths and gap, and the title paddings, heights and text size. The thirteen
 * values run consecutively, rising by one from the first entry to the last.
 */
package app.indicator;

public final class IndicatorDimens {

    /**
     * Static final primitive constants are inlined into calling code at compile time, so code that
     * uses them must be recompiled after any value changes.
     */
    public static final int default_circle_indicator_radius                           = 2131102976;
    public static final int default_circle_indicator_stroke_width                     = 2131102977;
    public static final int default_line_indicator_gap_width                          = 2131102978;
    public static final int default_line_indicator_line_width                         = 2131102979;
    public static final int default_line_indicator_stroke_width                       = 2131102980;
    public static final int default_title_indicator_clip_padding                      = 2131102981;
    public static final int default_title_indicator_footer_indicator_height           = 2131102982;
    public static final int default_title_indicator_footer_indicator_underline_padding
                        = 2131102983;
    public static final int default_title_indicator_footer_line_height                = 2131102984;
    public static final int default_title_indicator_footer_padding                    = 2131102985;
    public static final int default_title_indicator_text_size                         = 2131102986;
    public static final int default_title_indicator_title_padding                     = 2131102987;
    public static final int default_title_indicator_top_padding                       = 2131102988;

}
