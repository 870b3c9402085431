// Stand-in for uCrop's com.yalantis.ucrop.UCropActivity (com.yalantis:ucrop:2.2.0's is built on the old support
// library). It has no crop screen: on start it crops the picture as UCrop asked and finishes. It decodes the input
// Uri, keeps the largest centred part with the asked aspect ratio, scales it down to fit the max result size,
// writes it to the output Uri (a file Uri, as uCrop requires) in the asked format and quality (JPEG, 90 if not
// asked), and returns RESULT_OK with the output Uri, or UCrop.RESULT_ERROR with the error. Declared in the app's
// manifest.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(intent, outputUri);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Intent intent, Uri outputUri) throws IOException {
        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        if (inputUri == null || outputUri == null) {
            throw new NullPointerException("Both input and output Uri must be specified");
        }
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(inputUri)) {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) {
            throw new IOException("Cannot decode the picture at " + inputUri);
        }

        int width = source.getWidth();
        int height = source.getHeight();
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if ((float) width / height > ratio) {
                width = Math.max(1, Math.round(height * ratio));
            } else {
                height = Math.max(1, Math.round(width / ratio));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);

        int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxWidth > 0 && maxHeight > 0) {
            float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
            if (scale < 1) {
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                        Math.max(1, Math.round(height * scale)), true);
            }
        }

        String formatName = intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT_NAME);
        Bitmap.CompressFormat format = formatName != null ? Bitmap.CompressFormat.valueOf(formatName)
                : Bitmap.CompressFormat.JPEG;
        int quality = intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90);
        try (OutputStream out = new FileOutputStream(outputUri.getPath())) {
            if (!cropped.compress(format, quality, out)) {
                throw new IOException("Cannot write the cropped picture to " + outputUri);
            }
        }
    }
}
