package app.cyranix.handlers;

/**
 * The help screen's superclass; it adds nothing to BaseActivity.
 */
public class AppActivity extends BaseActivity {
}
