package app.network;

import android.os.Message;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.welritia.cyranix.ProfileScreen;

/**
 * Ends a picture upload: closes the progress dialog and passes the server's answer
 * {isUploaded, image} to the profile screen as 1070. A failed request is passed on as not uploaded.
 */
public class UploadSuccessListener implements StringRequestListener {

    public final PictureUploader uploader;

    public UploadSuccessListener(PictureUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onResponse(String response) {
        uploader.progressDialog.dismiss();
        sendToProfile(response);
    }

    @Override
    public void onError(ANError error) {
        error.printStackTrace();
        uploader.progressDialog.dismiss();
        sendToProfile("{\"isUploaded\":false}");
    }

    static void sendToProfile(String data) {
        if (ProfileScreen.profileHandler != null) {
            Message message = new Message();
            message.what = 1070;
            message.obj = data;
            ProfileScreen.profileHandler.sendMessage(message);
        }
    }
}
