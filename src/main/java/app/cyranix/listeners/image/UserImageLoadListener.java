/*
 * Image loading listener that keeps a loaded user picture on the UserModel and, when loading
 * fails, shows the default user drawable in the given ImageView. Start and cancel events do
 * nothing.
 */
package app.cyranix.listeners.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.welritia.cyranix.CustomViews.UserModel;
import com.welritia.cyranix.R;

public class UserImageLoadListener implements ImageLoadingListener {
    public final UserModel user;
    public final ImageView imageView;

    public UserImageLoadListener(UserModel userModel, ImageView iconImage) {
        this.user = userModel;
        this.imageView = iconImage;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only the model is updated here; the stored ImageView is not touched on success.
        user.userPicBitmap = loadedImage;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Uses the ImageView given at construction rather than the view argument of the callback.
        imageView.setImageResource(R.drawable.user_default);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }
}
