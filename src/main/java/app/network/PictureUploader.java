package app.network;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The state of one profile-picture upload: the screen, the cropped file's path and the progress
 * dialog the upload listeners update and close.
 */
public class PictureUploader {

    public Context context;
    public String imagePath;
    public ProgressDialog progressDialog;

    public PictureUploader(Context context, String imagePath) {
        this.context = context;
        this.imagePath = imagePath;
    }
}
