/*
 * Downloads an image on a background thread and sets it on an ImageView that is held only weakly,
 * so a discarded view is not kept alive by the task. The task is executed with a URL string
 * followed by the application object. downloadBitmap first asks the application's bitmap cache,
 * then fetches over HTTP, follows at most one 301 or 302 redirect, decodes the body and stores it
 * in the cache. The static rounded-corner helper works separately, on any bitmap.
 */
package com.sytenex.masterchef.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.sytenex.masterchef.MasterchefApplication;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class BitmapDownloaderTask extends AsyncTask<Object, Void, Bitmap> {
    /**
     * Null when the no-argument constructor is used; the download still fills the application
     * cache, but onPostExecute then has no view to update.
     */
    private final WeakReference<ImageView> imageViewReference;

    public BitmapDownloaderTask(ImageView imageView) {
        this.imageViewReference = new WeakReference<ImageView>(imageView);
    }
    public BitmapDownloaderTask() {
        this.imageViewReference = null;
    }

    @Override
    // Actual download method, run in the task thread
    protected Bitmap doInBackground(Object... params) {
        // Parameter order is fixed: index 0 must be the URL String and index 1 the
        // MasterchefApplication, otherwise the casts throw.
        return downloadBitmap((String)params[0], (MasterchefApplication)params[1]);
    }

    @Override
    // Once the image is downloaded, associates it to the imageView
    protected void onPostExecute(Bitmap bitmap) {
        // A cancelled task drops its result so that a stale image is never placed into a view.
        if (isCancelled()) {
            bitmap = null;
        }

        if (imageViewReference != null) {
            ImageView imageView = imageViewReference.get();
            // The view may already have been collected. A null bitmap leaves whatever image the
            // view already shows unchanged.
            if (imageView != null) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Draws an opaque rounded rectangle with a 20 px radius, then draws the source with SRC_IN,
     * which keeps source pixels only where that rectangle was painted, so the corners come out
     * transparent. The output is a new ARGB_8888 bitmap of the same size, and the input is left
     * untouched.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 20;

        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas so that the area outside the rounded shape stays
        // clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    static Bitmap downloadBitmap(String urlImage, MasterchefApplication app) {
    	urlImage = urlImage.replace("\\", "/");
    	
		if(!URLUtil.isValidUrl(urlImage)) {
			return null;
		}
		
        // A cache hit returns at once and skips any network access.
        if (app.existBitmap(urlImage)) {
			return app.getBitmap(urlImage);
        }
        final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        HttpGet getRequest = new HttpGet(urlImage);

        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            // Only 200, 301 and 302 go on; any other status is logged and yields null.
            if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_MOVED_PERMANENTLY && statusCode != HttpStatus.SC_MOVED_TEMPORARILY) {
                android.util.Log.e("ImageDownloader", "Error " + statusCode +
                        " while retrieving bitmap from " + urlImage);
                return null;
            }
            
			// Only one redirect hop is followed, and its response must be exactly 200. If the
			// Location header is missing, the method returns null.
			if ( statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY ) {
				Header locationHeader = response.getFirstHeader("Location");
				if (locationHeader == null) return null;
				String redirectUrl = locationHeader.getValue();
				getRequest = new HttpGet(redirectUrl);
				response = client.execute(getRequest);
				final int statusCode2 = response.getStatusLine().getStatusCode();
				if (statusCode2 != HttpStatus.SC_OK) {
					android.util.Log.e("ImageDownloader", "Error " + statusCode2 +
							" while retrieving bitmap from " + urlImage);
					return null;
				}
			}
        
            // If the response has no body, the method falls through to the final null return.
            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // The bitmap is cached under the original normalized URL, not the redirect
                    // target, so later calls with the same URL hit the cache.
                    app.saveBitmap(bitmap, urlImage);
                    return bitmap;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    entity.consumeContent();
	            	System.gc();
                }
            }
        } catch (Exception e) {
            // Could provide a more explicit error message for IOException or IllegalStateException
            getRequest.abort();
            android.util.Log.e("ImageDownloader", "Error while retrieving bitmap from " + urlImage);
            android.util.Log.e("ImageDownloader", "Because of: ");
            e.printStackTrace();
        } finally {
            // Closes the client on every path, including the early null returns inside the try.
            if (client != null) {
                client.close();
            }
        }
        
        return null;
    }
}
