package app.network;

/** Shows the picture upload's progress, in percent, on the uploader's progress dialog. */
public class UploadProgressListener implements com.androidnetworking.interfaces.UploadProgressListener {

    public final PictureUploader uploader;

    public UploadProgressListener(PictureUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onProgress(long bytesUploaded, long totalBytes) {
        if (totalBytes > 0) {
            uploader.progressDialog.setProgress((int) (bytesUploaded * 100 / totalBytes));
        }
    }
}
