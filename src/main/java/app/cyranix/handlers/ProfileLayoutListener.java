/*
 * Layout listener that sizes the profile tab strip from its measured width. The height keeps a 170
 * to 951 ratio, the label text scales with that height, and the side and bottom padding follow the
 * width and height.
 */
package app.cyranix.handlers;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.welritia.cyranix.ProfileScreen;

public class ProfileLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

    private final ProfileScreen profileScreen;
    public ProfileLayoutListener(ProfileScreen profileScreen){
        this.profileScreen = profileScreen;
    }
    @Override
    public void onGlobalLayout() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) profileScreen.tabLayout.getLayoutParams();
        // e.g. width 951 gives height 170, text 50 px, and padding of 112 left, 125 right and 36
        // bottom after integer division.
        int height = (profileScreen.tabLayout.getMeasuredWidth()*170)/951;
        params.height = height;
        profileScreen.soloLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (height*50)/170);
        profileScreen.tournamentLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (height*50)/170);
        profileScreen.tabLayout.setPadding((profileScreen.tabLayout.getMeasuredWidth() * 85) / 720, 0, (profileScreen.tabLayout.getMeasuredWidth() * 95) / 720, (height*27)/125);
    }
}
