/*
 * Shows a screen-sized preview of the source picture. On Done it runs MyCrop.crop with the ratio
 * and size limits from the intent, then finishes with either the destination Uri or the exception.
 */
package com.raltalin.android.sling.component;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.R;

/** MyCrop's screen: the picture, and Done to write its crop (MyCrop.crop) and return it. */
public class CropActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        final Intent intent = getIntent();
        final Uri source = intent.getParcelableExtra(MyCrop.EXTRA_SOURCE);
        final Uri destination = intent.getParcelableExtra(MyCrop.EXTRA_OUTPUT);

        // 0 means both "not sent" and "keep the screen's own", so a fully transparent colour can't
        // be requested.
        int toolbarColor = intent.getIntExtra(MyCrop.EXTRA_TOOLBAR_COLOR, 0);
        if (toolbarColor != 0) {
            findViewById(R.id.cropToolbar).setBackgroundColor(toolbarColor);
        }
        int statusBarColor = intent.getIntExtra(MyCrop.EXTRA_STATUS_BAR_COLOR, 0);
        // setStatusBarColor only exists from Lollipop on, so older devices keep their own bar
        // colour.
        if (statusBarColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusBarColor);
        }

        try {
            DisplayMetrics screen = getResources().getDisplayMetrics();
            ImageView cropImageView = findViewById(R.id.cropImageView);
            // Decoded to at least the screen size, shrunk by powers of two. For example, a 3000 x
            // 4000 photo on a 1080 x 1920 screen is sampled by 2 to 1500 x 2000, because halving
            // again would drop below the screen.
            cropImageView.setImageBitmap(MyCrop.decode(getContentResolver(), source, screen.widthPixels, screen.heightPixels));
        } catch (Exception e) {
            Util.log("crop preview: " + e.getMessage()); // Done then reports the failure
        }

        findViewById(R.id.cropDoneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Missing extras read as 0, meaning the whole picture and no size limit. For
                    // example, 1:1 at 500 x 500 on a 4000 x 3000 photo keeps the centre 3000 x
                    // 3000 and writes it at 500 x 500.
                    MyCrop.crop(getContentResolver(), source, destination,
                            intent.getIntExtra(MyCrop.EXTRA_RATIO_X, 0), intent.getIntExtra(MyCrop.EXTRA_RATIO_Y, 0),
                            intent.getIntExtra(MyCrop.EXTRA_MAX_WIDTH, 0), intent.getIntExtra(MyCrop.EXTRA_MAX_HEIGHT, 0));
                    setResult(RESULT_OK, new Intent().putExtra(MyCrop.EXTRA_OUTPUT, destination));
                } catch (Exception e) {
                    // The exception travels back as a serializable extra, which MyCrop.getError
                    // reads.
                    setResult(MyCrop.RESULT_ERROR, new Intent().putExtra(MyCrop.EXTRA_ERROR, e));
                }
                // Finishes on both outcomes, so Done always returns RESULT_OK or RESULT_ERROR.
                finish();
            }
        });
    }
}
