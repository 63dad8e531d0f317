package app.indicator;

/**
 * Groups integer constants named for default indicator options: centering, snapping, bold selected
 * titles and underline fading.
 */
public final class IndicatorAttrs {

    public static final int default_circle_indicator_centered = 2130968579;
    public static final int default_circle_indicator_snap = 2130968580;
    public static final int default_line_indicator_centered = 2130968584;
    public static final int default_title_indicator_selected_bold = 2130968585;
    public static final int default_underline_indicator_fades = 2130968586;
}
