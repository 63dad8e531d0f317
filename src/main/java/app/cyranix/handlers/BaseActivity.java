package app.cyranix.handlers;

import androidx.fragment.app.FragmentActivity;

/**
 * Superclass of the app's screens. A FragmentActivity, so screens can page androidx fragments
 * through getSupportFragmentManager(); every screen does its own setup in its lifecycle methods.
 */
public class BaseActivity extends FragmentActivity {
}
