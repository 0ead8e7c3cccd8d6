package com.zalsanor.baseprojectui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.ModuleWebViewSimple;
import com.zalsanor.baseprojectui.interfaces.ScreenshotListener;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Images, screenshots, sharing and mail for the UI screens. */
public class Utils {

    /** As com.zalsanor.utils.Utils.displayImage, with the disk cache in the app's cache folder. */
    public static void displayImage(String url, ImageView imageView, Integer placeholderRes, ImageLoadingListener listener, Config config) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(imageView.getContext().getApplicationContext())
                    .diskCache(new UnlimitedDiskCache(new File(config.getCachePath(), "images"))).build());
        }
        com.zalsanor.utils.Utils.displayImage(url, imageView, placeholderRes, listener);
    }

    /** The event's thumbnail: its URL while streaming, else the downloaded file; the placeholder when it has none. */
    public static void displayImage(int placeholderRes, Event event, ImageView imageView, Config config) {
        if (event.eventThumbnailFile == null) {
            imageView.setImageResource(placeholderRes);
        } else {
            String thumbnail = event.isStreamming() ? event.eventThumbnailFile.url : event.eventThumbnailFile.getFullPath(config);
            displayImage(thumbnail, imageView, placeholderRes, null, config);
        }
    }

    /** As displayImage, in grey: for competitors who are out of the contest. */
    public static void displayImageEliminados(String url, ImageView imageView, int placeholderRes, Config config) {
        imageView.setColorFilter(new ColorMatrixColorFilter(greyMatrix()));
        displayImage(url, imageView, placeholderRes, null, config);
    }

    public static Bitmap toGrayscale(Bitmap bitmap) {
        Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(greyMatrix()));
        new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
        return grey;
    }

    private static ColorMatrix greyMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        return matrix;
    }

    /** A path on the device as a file URI, for the image loader; a URI, or null, as it is. */
    public static String adjustUri(Context context, String uri) {
        return uri == null || uri.contains("://") ? uri : Uri.fromFile(new File(uri)).toString();
    }

    /** Width of the screen in pixels. */
    public static int anchoPantalla(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Opens the page in the app's web screen, titled with title. */
    public static void openUrl(Context context, String url, String title) {
        context.startActivity(new Intent(context, ModuleWebViewSimple.class)
                .putExtra(ModuleWebViewSimple.EXTRA_URL, url)
                .putExtra(ModuleWebViewSimple.EXTRA_NAME, title));
    }

    /** Receives the bitmap with the app's header on top, or null when there was no bitmap. */
    public abstract static class HeaderBitmapCallback {
        protected abstract void onBitmap(@Nullable Bitmap bitmap);
    }

    /** Puts a band with the app's name, in the primary colour, above the bitmap. */
    public static void addHeaderToBitmap(@Nullable Bitmap bitmap, Activity activity, HeaderBitmapCallback callback) {
        if (bitmap == null) {
            callback.onBitmap(null);
            return;
        }
        int headerHeight = bitmap.getHeight() / 10;
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + headerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(ContextCompat.getColor(activity, R.color.color_primary));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(activity, android.R.color.white));
        paint.setTextSize(headerHeight / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(activity.getString(R.string.app_name), result.getWidth() / 2f, headerHeight * 0.7f, paint);
        canvas.drawBitmap(bitmap, 0, headerHeight, null);
        callback.onBitmap(result);
    }

    /** Captures the view, or the whole window when view is null; the bitmap is null when nothing was drawn. */
    public static void takeScreenshot(Activity activity, ScreenshotListener listener, @Nullable View view) {
        View captured = view != null ? view : activity.getWindow().getDecorView();
        Bitmap screenshot = null;
        if (captured.getWidth() > 0 && captured.getHeight() > 0) {
            screenshot = Bitmap.createBitmap(captured.getWidth(), captured.getHeight(), Bitmap.Config.ARGB_8888);
            captured.draw(new Canvas(screenshot));
        }
        listener.screenshotListener(screenshot);
    }

    /**
     * Shares the bitmap as a JPEG through the chooser; the intent given may carry extras of its
     * own. A null chooser title uses title.
     */
    public static void compartirImagen(Activity activity, String title, @Nullable Bitmap bitmap, @Nullable String chooserTitle, Intent intent, Config config) {
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (bitmap != null) {
            File image = new File(config.getUserImagesPath(), "share.jpg");
            image.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                intent.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", image));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IOException e) {
                intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, title);
            }
        } else {
            intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, title);
        }
        activity.startActivity(Intent.createChooser(intent, chooserTitle != null ? chooserTitle : title));
    }

    public static void sendMail(Activity activity, String to, String subject, String body, String chooserTitle, Uri attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("message/rfc822")
                .putExtra(Intent.EXTRA_EMAIL, new String[]{to})
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body)
                .putExtra(Intent.EXTRA_STREAM, attachment);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static int getNotificationIcon() {
        return R.drawable.ic_launcher;
    }

    public static boolean hasInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Starts the app again from its splash screen, leaving no screen behind. */
    public static void logout(AppCompatActivity activity) {
        Class<?> splash = HierarchyClassUtils.getSplashActivityClass(activity);
        if (splash != null) {
            activity.startActivity(new Intent(activity, splash).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        activity.finish();
    }

    /**
     * The events of the campaign that start between the two times, in seconds, in campaign
     * order; with checkCondition, only those whose condition the user meets. None without a
     * campaign.
     */
    public static List<Event> getEvents(int fromSecond, double toSecond, @Nullable Campaign campaign, TWSyncroEngine syncroEngine,
                                        SQLUniqueUserManager uniqueUserManager, boolean checkCondition) {
        List<Event> events = new ArrayList<>();
        if (campaign != null) {
            for (Event event : campaign.events) {
                if (event.start >= fromSecond && event.start <= toSecond && (!checkCondition || uniqueUserManager.evaluateCondition(event))) {
                    events.add(event);
                }
            }
        }
        return events;
    }
}
