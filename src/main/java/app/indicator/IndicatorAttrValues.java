/*
 * Holds integer constants named after default settings of circle, title and underline indicators.
 * Each is a static final int, fixed at compile time.
 */
package app.indicator;

public final class IndicatorAttrValues {

    public static final int default_circle_indicator_orientation = 2131361796;
    public static final int default_title_indicator_footer_indicator_style
                                = 2131361799;
    public static final int default_title_indicator_line_position = 2131361800;
    public static final int default_underline_indicator_fade_delay = 2131361801;
    public static final int default_underline_indicator_fade_length = 2131361802;

}
