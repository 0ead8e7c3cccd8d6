/*
 * Shows one GIF at full size and lets the user share it. onCreate unwraps the item from the
 * extras, loads the original image with Glide and, once it has loaded, keeps the GIF's bytes in
 * gifData and fades in the share buttons. The Facebook button shares the image URL as text, while
 * the Twitter button first writes gifData to a temp file through saveTempGif and shares that file
 * as a stream.
 */
package com.sytenex.masterchef.gifs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.ByteBufferUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.zalsanor.baseprojectui.activities.Module;
import com.sytenex.masterchef.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.parceler.Parcels;

public class GifsDetail extends Module implements View.OnClickListener {

    private static final String TAG = GifsDetail.class.getSimpleName();
    /**
     * The extra key is built from the class's simple name, and GifsAdapter uses the same constant
     * when starting this screen.
     */
    public static final String EXTRA_GIF_ITEM = TAG + "_gif_item";
    private GifInterface gifItem;
    private String name;
    private CardView cardView;
    private ImageView imageView;
    ProgressBar progressBar;
    LinearLayout shareLayout;
    Animation fadeAnimation;
    private File temp;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifs_detail);
        Intent intent = getIntent();

        // Detalle
        Bundle bundle = intent != null ? intent.getExtras() : savedInstanceState;
        if (bundle != null) {
            gifItem = Parcels.unwrap(bundle.getParcelable(EXTRA_GIF_ITEM));
            // GifsAdapter puts no "name" extra, so launches from the grid fall back to the title
            // "Gifs".
            name = bundle.getString("name", "Gifs");
        }

        // Toolbar
        setToolbar(name);

        // Widgets
        imageView  = (ImageView) findViewById(R.id.gifs_detail_image);
        ImageView facebookIcon = (ImageView) findViewById(R.id.gifs_detail_img_facebook);
        facebookIcon.setOnClickListener(this);
        ImageView twitterIcon = (ImageView) findViewById(R.id.gifs_detail_img_twitter);
        twitterIcon.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.gifs_detail_progress);
        shareLayout = (LinearLayout) findViewById(R.id.gifs_detail_bg_share);
        cardView    = (CardView) findViewById(R.id.gifs_detail_card);
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        // Glide
        RequestBuilder<Drawable> requestManager = Glide.with(this).load(gifItem.getImages().gifsOriginal.url);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestManager = requestManager.dontTransform();
        } else {
            RoundedCornersTransformation cornerTransform = new RoundedCornersTransformation(15, 0);
            requestManager = requestManager.transform(cornerTransform);
        }

        requestManager.placeholder(R.drawable.int_thumb_img_xl_center)
                .error(R.drawable.int_thumb_img_xl_center)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The cast expects Glide to have decoded a GIF, and the buffer is copied
                        // to bytes so the Twitter share can write them to a file later.
                        GifDrawable gifDrawable = (GifDrawable) resource;
                        gifData = ByteBufferUtil.toBytes(gifDrawable.getBuffer());
                        progressBar.setVisibility(View.GONE);
                        // The share buttons appear only after a successful load, which is when
                        // gifData is set.
                        shareLayout.setVisibility(View.VISIBLE);
                        shareLayout.startAnimation(fadeAnimation);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the progress bar stays visible and the share buttons stay
                        // hidden.
                        return false;
                    }
                }).into(imageView);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("name", name);
        outState.putParcelable(EXTRA_GIF_ITEM, Parcels.wrap(gifItem));
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gifs_detail_img_facebook) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Facebook receives the original image URL as plain text, so no file is needed for
            // this branch.
            shareIntent.putExtra(Intent.EXTRA_TEXT, gifItem.getImages().gifsOriginal.url);
            shareIntent.setType("text/plain");
            shareIntent.setPackage("com.facebook.katana");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.compartir_en)));
        } else if (id == R.id.gifs_detail_img_twitter) {
            // saveTempGif leaves temp null when the copy fails or when nothing was written on an
            // earlier call, and in that case no share is started.
            saveTempGif();
            if (temp == null) {
                return;
            }
            Intent shareIntent     = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The file is shared as a file URI pointing at the temp copy.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(temp));
            shareIntent.setType("image/*");
            shareIntent.setPackage("com.twitter.android");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.compartir_en)));
        }
    }

    /**
     * Set in onResourceReady, and null until the image has finished loading.
     */
    byte[] gifData = null;

    private void saveTempGif() {
        try {
            if (gifData != null) {
                InputStream  inputStream = new ByteArrayInputStream(gifData);
                FileOutputStream fileOutputStream = null;
                // The same file name is reused, so each Twitter share overwrites the previous
                // copy.
                temp = new File(config.getUserImagesPath() + "GifTemp.gif");
                try {
                    // The old copy is deleted and the parent folders are created before writing.
                    temp.delete();
                    temp.getParentFile().mkdirs();
                    fileOutputStream = new FileOutputStream(temp);
                    byte[] buffer = new byte[4096];
                    int availableBytes;
                    // Copies the bytes in 4096-byte chunks until read returns -1.
                    while ((availableBytes = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, availableBytes);
                    }
                    fileOutputStream.flush();
                } catch (IOException e) {
                    temp.delete();
                    temp = null;
                    Toast.makeText(this, R.string.not_share_gif, Toast.LENGTH_SHORT).show();
                } finally {
                    // Close errors are ignored, and the output stream is closed only if it was
                    // opened.
                    try {
                        inputStream.close();
                    } catch (IOException e) { }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) { }
                    }
                }
            } else {
                // With no loaded bytes there is nothing to write, so the user only sees a toast.
                Toast.makeText(this, R.string.not_share_gif, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.not_share_gif, Toast.LENGTH_SHORT).show();
        }
    }
}
