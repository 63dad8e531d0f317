/*
 * Shows one help page, chosen by pageIndex from the shared static helpPages list. It scales
 * padding, button size and text sizes through the static dimens scaler and applies the shared
 * typeface. The play-now button always gets a PlayNowListener but is visible only under one page
 * and preference condition.
 */
package app.ui.help;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cyranix.config.DisplayScaler;
import app.cyranix.font.FontLoader;

import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

public class HelpFragment extends Fragment {

    // Static Variables
    public static ArrayList<HashMap<String, String>> helpPages;
    /**
     * Both statics must be assigned before onCreateView runs. helpPages needs an entry at
     * pageIndex with TITLE and DESC keys.
     */
    public static DisplayScaler dimens;

    // Variables
    public TextView titleView, descView;
    public Button playNowButton;
    /**
     * Read from the "page" argument in onCreate(), which runs before onCreateView.
     */
    public int pageIndex;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create Root View
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.help_screen_fragment, container, false);

        // Set Reference
        titleView = rootView.findViewById(R.id.title);
        descView = rootView.findViewById(R.id.desc);
        playNowButton = rootView.findViewById(R.id.btnPlayNow);

        int padding;
        // The sides use width scaling and the bottom uses height scaling, both from the value 14;
        // the top padding is 0.
        padding = dimens.scaleWidthPx(14);
        int bottom = dimens.scaleHeightPx(14);
        titleView.setPadding(padding, 0, padding, bottom);

        dimens.applySizeAndMargin(playNowButton, 84, 259, 0, 0, 0, 0);


        // Scale Text To Font Size.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scaleToHeight(40));
        // Sizes are set in pixels, scaled by height from the design values 40, 30 and 28.
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scaleToHeight(30));
        playNowButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scaleToHeight(28));

        // Set Fonts
        titleView.setTypeface(FontLoader.getTypeface());
        descView.setTypeface(FontLoader.getTypeface());
        playNowButton.setTypeface(FontLoader.getTypeface());

        // Add Button Click Event
        playNowButton.setOnClickListener(new PlayNowListener(this));

        // Set Text To Views
        titleView.setText(helpPages.get(pageIndex).get("TITLE"));
        // A pageIndex outside helpPages throws IndexOutOfBoundsException, and a missing key gives
        // null text.
        descView.setText(helpPages.get(pageIndex).get("DESC"));


        // Set Play Now Button Visibility
        if (pageIndex == 3 && PreferenceManager.getFirstTime() == 1) {
            // The button is shown only for index 3, and only while
            // PreferenceManager.getFirstTime() returns 1; otherwise it is GONE.
            playNowButton.setVisibility(View.VISIBLE);
        } else {
            playNowButton.setVisibility(View.GONE);
        }
        return rootView;

    }

    /**
     * getArguments() must be non-null here. Bundle.getInt returns 0 when "page" is absent, which
     * selects the first page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get Page Number
        pageIndex = getArguments().getInt("page");
    }
}
