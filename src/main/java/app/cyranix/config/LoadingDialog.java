/*
 * Shows a non-cancelable loading dialog with a frame-animated preloader image and an optional line
 * of text, sized from DisplayScaler's design width. show builds a looping AnimationDrawable from
 * bitmaps that PreloaderBitmapLoader decodes, displays the dialog and starts the animation.
 * dismissDialog closes the dialog on the UI thread and recycles those bitmaps once the dialog is
 * no longer showing. The constructor closes any earlier dialog it is given before building its
 * own. Set message before calling show for the text to appear.
 */
package app.cyranix.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

import app.cyranix.font.FontLoader;

public class LoadingDialog {

    public Dialog dialog;
    public ImageView preloaderView;
    public TextView messageView;
    public DisplayScaler scaler = DisplayScaler.getInstance();
    /**
     * Read on each show call. A null or empty value hides the text view.
     */
    public String message = "";
    public Activity activity;
    /**
     * Built by show from freshly decoded bitmaps, and its bitmaps are recycled by dismissDialog.
     * Once dismissed, it must not be started again; the next show replaces it.
     */
    public AnimationDrawable frameAnimation;
    /**
     * Each dialog has its own loader rather than the shared getInstance one. The loader's frame
     * count is static, though, so all loaders share it.
     */
    public PreloaderBitmapLoader frameLoader = new PreloaderBitmapLoader();

    public LoadingDialog(Activity activity, LoadingDialog previousLoadingDialog) {

        // Any exception or error from closing the earlier dialog is swallowed, so it cannot stop
        // the new dialog from being built.
        try {
            if (previousLoadingDialog != null) {
                previousLoadingDialog.dismissDialog();
            }
        } catch (Exception | Error ignored) {
        }

        this.activity = activity;

        dialog = new Dialog(activity, R.style.Theme_Transparent);
        // Android requires requestWindowFeature to come before setContentView, or it throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);


        preloaderView = (ImageView) dialog.findViewById(R.id.preloader);
        messageView = (TextView) dialog.findViewById(R.id.message);

        dialog.setCancelable(false);

        // The preloader is 270 reference pixels wide with a 270:284 aspect, and the message box is
        // 500x100. Example: designWidth 1920 gives a 405x426 preloader and a 750x150 box. Both
        // casts require a RelativeLayout parent in the loader layout.
        int width = scaler.designWidth * 270 / 1280;
        int height = width * 284 / 270;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) preloaderView.getLayoutParams();
        params.height = height;
        params.width = width;

        width = scaler.designWidth * 500 / 1280;
        height = width * 100 / 500;
        params = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
        params.height = height;
        params.width = width;
        // Text is 40 reference rows high. Example: designHeight 1080 gives 60 px.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(40));
        messageView.setTypeface(FontLoader.getTypeface());

    }


    /**
     * Does nothing unless the dialog is showing. It first asks the UI thread to dismiss, then
     * stops the animation and frees its bitmaps.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                // The dialog's context wraps the activity it was created with. The base context is
                // checked so that a finishing or destroyed activity is not asked to dismiss.
                Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    // isDestroyed exists only from API 17, so older devices check isFinishing
                    // alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                            try {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            dialog.dismiss();
                                        } catch (final Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (!((Activity) context).isFinishing()) {
                            try {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            dialog.dismiss();
                                        } catch (final Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    try {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    dialog.dismiss();
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (frameAnimation != null) {
                    frameAnimation.stop();
                    // runOnUiThread runs at once when already on the UI thread, so the dialog is
                    // usually gone here and the frames are freed now. Otherwise the dismiss may
                    // still be queued, and the else branch waits.
                    if(!isDialogShowing()) {
                        try {
                            int frameCount = frameAnimation.getNumberOfFrames();
                            for (int i = 0; i < frameCount; i++) {
                                Drawable frame = frameAnimation.getFrame(i);
                                if (frame instanceof BitmapDrawable) {
                                    ((BitmapDrawable) frame).getBitmap().recycle();
                                }
                                frame.setCallback(null);
                            }
                            frameAnimation.setCallback(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The background is cleared so the view no longer refers to the recycled
                        // bitmaps.
                        preloaderView.setBackgroundDrawable(null);
                        preloaderView.setBackgroundResource(0);
                    }else{
                        // Retries 500 ms later. This delayed run dismisses the dialog without a
                        // lifecycle check, so it also closes a dialog that the first step skipped
                        // for a finishing activity. It frees the frames only once the dialog is no
                        // longer showing.
                        activity.runOnUiThread(new Runnable(){
                            public void run(){
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            if(!isDialogShowing()) {
                                                try {
                                                    int frameCount = frameAnimation.getNumberOfFrames();
                                                    for (int i = 0; i < frameCount; i++) {
                                                        Drawable frame = frameAnimation.getFrame(i);
                                                        if (frame instanceof BitmapDrawable) {
                                                            ((BitmapDrawable) frame).getBitmap().recycle();
                                                        }
                                                        frame.setCallback(null);
                                                    }
                                                    frameAnimation.setCallback(null);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                preloaderView.setBackgroundDrawable(null);
                                                preloaderView.setBackgroundResource(0);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 500);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception is printed and swallowed, so a failed show leaves the caller running without a
     * visible loader.
     */
    public void show() {

        try {
            // The animation is rebuilt only while the dialog is hidden. Calling show again while
            // showing keeps the running animation and only refreshes the message.
            if (!isDialogShowing()) {
            try {
                // frameAnimation is assigned before the frames load. An OutOfMemoryError therefore
                // leaves a partly filled or empty animation rather than null.
                frameAnimation = new AnimationDrawable();
                Context appContext = activity.getApplicationContext();
                Bitmap[] frames = frameLoader.loadPreloaderFrames(appContext);

                for (int i = 0; i < frames.length; i++) {
                    // Each frame lasts 45 ms.
                    frameAnimation.addFrame(new BitmapDrawable(frames[i]), 45);
                }

                // Frame 0 is appended again at the end. Example: 31 loaded frames give 32 entries
                // and a 1440 ms loop; a single background frame gives two entries of the same
                // bitmap.
                frameAnimation.addFrame(new BitmapDrawable(frames[0]), 45);
                frameAnimation.setOneShot(false);
                preloaderView.setBackgroundDrawable(frameAnimation);

            } catch (OutOfMemoryError ignored) {

            }
            }
            if (dialog != null && !dialog.isShowing()) {
                PreferenceManager.showDialogSafely(dialog);
                try {

                    // Reached only if no animation was ever built. The cast then needs the
                    // ImageView's src to be an AnimationDrawable, or the outer catch takes the
                    // exception.
                    if (frameAnimation == null) {
                        frameAnimation = (AnimationDrawable) preloaderView.getDrawable();
                    }
                    frameAnimation.start();
                } catch (OutOfMemoryError ignored) {

                }
            }

            if (message != null && message.length() > 0) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when there is no dialog.
     */
    public boolean isDialogShowing(){
        if(dialog != null){
            return dialog.isShowing();
        }
        return false;
    }
}
