/*
 * Sets up a toolbar with an untitled up arrow. Picasso then fetches Constants.IMAGE_URL followed
 * by the id into the zoomable view, showing a loading placeholder until the image arrives and an
 * error drawable if it fails.
 */
package com.raltalin.android.sling;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalin.android.framework.component.TouchImageView;
import com.raltalin.android.framework.utils.Constants;
import com.squareup.picasso.Picasso;

/**
 * Shows the image whose file id comes in the long extra "fullImage" full screen, with zoom and
 * pan. Back or up closes it.
 */
public class ViewFullImageActivity extends AppCompatActivity {

    @BindView(R.id.fullImage)
    TouchImageView fullImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_full_image);

        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // An empty title leaves the bar to the up arrow.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read as a long; an int extra stored under the same key would give the default -1 instead
        // of the id.
        long imageId = getIntent().getLongExtra("fullImage", -1);

        Picasso.with(this)
            .load(Constants.IMAGE_URL + imageId)
            .placeholder(R.drawable.ic_loading_placeholder)
            .error(R.drawable.ic_error_placeholder)
            .into(fullImage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Replaces the default closing transition with a fade, as the other screens do.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
