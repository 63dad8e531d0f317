/*
 * Decodes the preloader animation frames and a background image from app drawables, shrinking each
 * toward a box derived from DisplayScaler's design width. loadPreloaderFrames asks for 31 frames
 * when the app's process is in the foreground and one otherwise, finding each drawable by a
 * numbered resource name. On OutOfMemoryError it recycles what it decoded and returns only the
 * first frame. getBackgroundBitmap decodes one image and keeps it in a static field until it is
 * recycled.
 */
package app.cyranix.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.welritia.cyranix.R;

import java.util.List;

/**
 * Utility class to load preloader bitmap frames
 * Handles memory management and lazy loading
 */
public class PreloaderBitmapLoader {

    /**
     * getInstance returns one shared loader, but LoadingDialog creates its own with new, so the
     * two are different objects.
     */
    public static PreloaderBitmapLoader instance;
    /**
     * Set by every loadPreloaderFrames call. Because it is static, all loaders see the last value.
     */
    public  static int maxFrames = 31;
    /**
     * Cached across calls and instances, and decoded again only when null or recycled.
     */
    public static Bitmap backgroundBitmap;

    public static PreloaderBitmapLoader getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null) {
            if (instance == null) {
                instance = new PreloaderBitmapLoader();
            }
        }
        return instance;
    }


    /**
     * The first decode only reads the image bounds, and the second decodes pixels with the chosen
     * inSampleSize.
     */
    public final Bitmap decodeScaledResource(Resources res, int resId, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int sampleSizeH = 1;
        int sampleSizeW = 1;


        // Only one ratio is applied, so the product below is always that ratio. A wider-than-tall
        // image uses the height ratio, and any other image uses the width ratio. Example: a
        // 1080x1136 frame with a 405x426 box asks for round(1080/405) = 3, and a 540x568 frame
        // asks for 1.
        if(options.outHeight > maxHeight || options.outWidth > maxWidth){
            if(options.outWidth > options.outHeight) {
                sampleSizeH = Math.round((float) options.outHeight / (float) maxHeight);
            }else {
                sampleSizeW = Math.round((float) options.outWidth / (float) maxWidth);
            }
        }

        options.inSampleSize = sampleSizeH * sampleSizeW;

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }


    public Bitmap[] loadPreloaderFrames(Context context) {

        // Check if app is in foreground
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        boolean isForeground = false;
        if (runningProcesses != null) {
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                // Only the app's own process name at foreground importance counts. A null process
                // list counts as background.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(packageName)) {
                    isForeground = true;
                    break;
                }
            }
        }


        // The background path loads a single frame, which keeps the decoding small.
        if(isForeground){
            maxFrames = 31;
        }else {
            maxFrames = 1;
        }

        Bitmap[] frames = new Bitmap[maxFrames];

        try {

            DisplayScaler dS = new DisplayScaler();

            // The value read is the shared instance's designWidth, 1280 until calculateDisplaySize
            // runs. It is capped at 1280, so frames are never boxed above 270x284.
            int screenWidth = dS.getInstance().designWidth;
            screenWidth = Math.min(screenWidth, 1280);

            // Example: designWidth 960 gives a 202x212 box, since 284 * 202 / 270 = 212.47 and is
            // truncated.
            int maxWidth = 270 * screenWidth / 1280;
            int maxHeight = 284 * maxWidth / 270;

            boolean hasBorrowedFallback = false;

            for (int i = 0; i < frames.length; i++) {
                if (frames[i] == null || frames[i].isRecycled()) {
                    try {
                        try {
                            // Looks up drawables named preloader1 to preloaderN by name, where N
                            // is the frame count.
                            int resId = context.getResources().getIdentifier(
                                    "preloader" + String.valueOf(i + 1),
                                    "drawable",
                                    context.getPackageName());
                            // A non-memory exception here, such as a failed lookup, ends the loop
                            // through the outer catch. Later entries stay null.
                            frames[i] = decodeScaledResource(context.getResources(), resId, maxWidth, maxHeight);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                frames[i].getAllocationByteCount();
                            } else {
                                frames[i].getByteCount();
                            }
                        } finally {
                            if (hasBorrowedFallback) {
                                for (int j = 0; j < frames.length; j++) {
                                    try {
                                        if (frames[j] != null && !frames[j].isRecycled()) {
                                            frames[j].recycle();
                                        }
                                    } catch (Exception ignored) {
                                    } catch (Error ignored) {
                                    }
                                }

                                // Try minimal single bitmap
                                frames = new Bitmap[1];
                                int fallbackResId = context.getResources().getIdentifier(
                                        "preloader" + String.valueOf(1),
                                        "drawable",
                                        context.getPackageName());
                                frames[0] = decodeScaledResource(context.getResources(), fallbackResId, maxWidth, maxHeight);
                            }
                        }
                    } catch (OutOfMemoryError oom) {
                        // Immediate OOM handling
                        for (int j = 0; j < frames.length; j++) {
                            try {
                                if (frames[j] != null && !frames[j].isRecycled()) {
                                    frames[j].recycle();
                                }
                            } catch (Exception ignored) {
                            } catch (Error ignored) {
                            }
                        }

                        // Try minimal single bitmap
                        frames = new Bitmap[1];
                        // Falls back to a one-element array holding only the first frame. An
                        // OutOfMemoryError from this decode is not caught in this method and
                        // propagates to the caller.
                        int fallbackResId = context.getResources().getIdentifier(
                                "preloader" + String.valueOf(1),
                                "drawable",
                                context.getPackageName());
                        frames[0] = decodeScaledResource(context.getResources(), fallbackResId, maxWidth, maxHeight);
                        hasBorrowedFallback = true;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // The array holds 31 or 1 entries, or 1 after a memory fallback. Some entries may be null
        // if an exception stopped loading.
        return frames;
    }

    public Bitmap getBackgroundBitmap(Context context) {

        Context appContext = context.getApplicationContext();

        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            Resources res = appContext.getResources();
            DisplayScaler displayScaler = new DisplayScaler();
            int screenWidth = displayScaler.getInstance().designWidth;
            screenWidth = Math.min(screenWidth, 1280);

            // The box is 65% of the capped width by a 16:9 height. screenWidth / 10 is integer
            // division, so 1279 gives 127 * 6.5 = 825. Example: width 1280 gives 832x468.
            int maxWidth = (int) (screenWidth / 10 * 6.5F);
            int screenHeight = displayScaler.getInstance().designHeight;
            int maxHeight = (int) (screenWidth * 720 / 1280 / 10 * 6.5F);

            // decodeScaledResource samples down only when the image exceeds this box. It can still
            // return an image larger than the box.
            backgroundBitmap = decodeScaledResource(res,R.drawable.bg, maxWidth, maxHeight);;
        }
        return backgroundBitmap;
    }


}
