/*
 * Full-screen image viewer. openFullScreenImage puts the image path or URL in an extra, and
 * onCreate reads it back and passes it to Utils.displayImage with the app config. Tapping the
 * image finishes the activity.
 */
package com.zalsanor.baseprojectui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.InteractionApplication;

/** An image, from a URL or a file on the device, over the whole screen; a tap closes it. */
public class FullscreenImage extends AppCompatActivity {
    /**
     * Prefixed with the class name so the key does not clash with other extras in the same intent.
     */
    private static final String EXTRA_IMAGE = FullscreenImage.class.getSimpleName() + "_image";

    public static void openFullScreenImage(Context context, String image) {
        context.startActivity(new Intent(context, FullscreenImage.class).putExtra(EXTRA_IMAGE, image));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_image);
        ImageView image = (ImageView) findViewById(R.id.fullscreen_image);
        // The whole image is the close target; tapping anywhere on it ends the screen.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Utils.displayImage(getIntent().getStringExtra(EXTRA_IMAGE), image, null, null,
                ((InteractionApplication) getApplication()).injection.getConfig());
    }
}
