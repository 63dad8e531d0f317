// Stands in for simple-crop-image's eu.janmuller.android.simplecropimage.CropImage: crops the image at "image-path" to the middle aspectX:aspectY and writes it back as JPEG.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("image-path");
        // Unlike the library, no crop box is shown and only these extras are read. For example, a
        // 4000x3000 image is first sampled to 2000x1500, and at 1:1 the middle 1500x1500 is
        // written back.
        int aspectX = getIntent().getIntExtra("aspectX", 1), aspectY = getIntent().getIntExtra("aspectY", 1);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) options.inSampleSize *= 2;
            Bitmap source = BitmapFactory.decodeFile(path, options);
            if (source == null) throw new IOException("cannot read " + path);
            int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY), height = width * aspectY / aspectX;
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            try (FileOutputStream out = new FileOutputStream(path)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra("image-path", path));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
