package app.cyranix.listeners.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import c.k.a.b.k.b_2;
import c.k.a.b.p.a_2;

import com.welritia.cyranix.CustomViews.UserModel;
import com.welritia.cyranix.R;

/**
 * Image loader callback: keeps the loaded bitmap on the user model or shows the default picture on
 * failure.
 */
public class UserImageLoadListener implements a_2 {
    public final UserModel user;
    public final ImageView imageView;

    public UserImageLoadListener(UserModel userModel, ImageView iconImage) {
        this.user = userModel;
        this.imageView = iconImage;
    }

    @Override
    public void b(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // Only caches the bitmap; the view itself is not set here.
        user.userPicBitmap = loadedImage;
    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
        imageView.setImageResource(R.drawable.user_default);
    }

    @Override
    public void a(String imageUri, View view) {

    }
}
