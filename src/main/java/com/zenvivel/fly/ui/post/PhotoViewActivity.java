/*
 * Full-screen image viewer: onCreate sets up a black action bar with only an up arrow, then loads
 * the image from the intent into the photo view at screen size, and the photo's click listener
 * finishes the activity.
 */
package com.zenvivel.fly.ui.post;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.lib.app.ContentView;
import com.android.lib.image.ImageLoader;
import com.zenvivel.fly.R;
import com.zenvivel.fly.base.BaseActivity;

/**
 * Shows the whole image of the "url" extra on a black screen; a tap on it or the up button closes
 * the screen.
 */
@ContentView(R.layout.activity_photo_view)
public class PhotoViewActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home icon is hidden and the up arrow shown; the one-space title keeps any label text
        // off the bar.
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        getActionBar().setTitle(" ");

        ImageView photo = (ImageView) findViewById(R.id.photo_view);
        photo.setOnClickListener(this);

        Intent intent = getIntent();
        // A null intent or a missing extra leaves url null, and the empty check then skips
        // loading, so the photo view stays empty.
        String url = intent != null ? intent.getStringExtra("url") : null;
        if (!TextUtils.isEmpty(url)) {
            // The target size is the screen in pixels, for example 1080 by 1920; the image is
            // centred without scaling, while the placeholder is fitted.
            new ImageLoader.Builder(getImageLoader())
                    .setUrl(url)
                    .setSize(getResources().getDisplayMetrics().widthPixels,
                            getResources().getDisplayMetrics().heightPixels)
                    .setPlaceholder(getResources().getDrawable(R.drawable.com_defaultpic))
                    .setScaleType(ImageView.ScaleType.CENTER)
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                    .into(photo);
        }
    }

    @Override
    public void onClick(View v) {
        // Any tap on the photo closes the screen.
        finish();
    }
}
