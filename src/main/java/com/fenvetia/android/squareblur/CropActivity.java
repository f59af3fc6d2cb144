/*
 * Decodes the picture at the static imageUri at a reduced size, shows it in a CropImageView, and
 * on Next stores the framed part in SquareBlurActivity.sourceBitmap before starting that activity.
 * imageUri must be set before onCreate; if the Uri cannot be read as a picture, a toast appears
 * and the activity closes.
 */
package com.fenvetia.android.squareblur;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenvetia.android.instacollage.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture at imageUri, then hands the cropped picture to SquareBlurActivity.
 */
public class CropActivity extends AppCompatActivity {
    /** Set by the caller before this activity starts. */
    public static Uri imageUri;
    private CropImageView cropView;

    /** Opens a picture from a file or content Uri, sampled so its longer side stays near maxSide. */
    public static Bitmap decodeUri(android.content.Context context, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the width and height, without allocating pixels. The stream
        // is then used up, so a second one is opened for the real decode.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still leaves the longer side at least
        // maxSide. Example: 4000×3000 with maxSide 1024: 4000/2 = 2000 ≥ 1024 gives 2, then 4000/4
        // = 1000 stops, so the decode is about 2000×1500.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // decodeStream returns null for data it cannot decode; turning that into an IOException
        // lets onCreate's catch handle it.
        if (bitmap == null) {
            throw new IOException("Not a picture: " + uri);
        }
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = (CropImageView) findViewById(R.id.crop_view);
        try {
            cropView.setImageBitmap(decodeUri(this, imageUri, 1024));
        } catch (IOException e) {
            Toast.makeText(this, "Can't open the picture", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Button next = (Button) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop reaches the next screen through a static field, not the Intent.
                SquareBlurActivity.sourceBitmap = cropView.getCroppedBitmap();
                startActivity(new Intent(CropActivity.this, SquareBlurActivity.class));
            }
        });
    }
}
