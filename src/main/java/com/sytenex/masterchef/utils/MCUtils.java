/*
 * Shares a screenshot of the current screen as a JPEG. takeScreenShot draws the activity's detail
 * content view into a bitmap. compartirImagen puts that bitmap inside a share overlay and waits
 * for the overlay's next layout. It then renders the whole overlay to a second bitmap, hides the
 * overlay again, saves the bitmap as a JPEG under the configured user image path and opens a share
 * chooser with a content URI to the file. Both methods cast the context to an Activity and expect
 * it to contain the referenced views.
 */
package com.sytenex.masterchef.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MCUtils {

    private static final String logTag = MCUtils.class.getSimpleName();

    public static void compartirImagen(final Context context, final String nombreArchivo, final String tituloIntent, final Config config) {

        final View fondoCompartir = ((Activity) context).findViewById(R.id.compartir_fondo);
        final ImageView imagenCompartir = (ImageView) ((Activity) context).findViewById(R.id.compartir_imagen);

        // takeScreenShot returns null when memory runs out; in that case nothing is shown or
        // shared.
        final Bitmap image = takeScreenShot(context);
        if (image != null) {
            imagenCompartir.setImageBitmap(image);
            // The overlay has no size until it has been laid out, so the render is put off to a
            // global layout listener.
            fondoCompartir.setVisibility(View.VISIBLE);

            fondoCompartir.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Solo se necesita una pasada de layout
                    fondoCompartir.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    Bitmap bmp = null;
                    try {
                        // The bitmap takes the overlay's laid-out width and height, so it covers
                        // the overlay's background and the screenshot inside it.
                        bmp = Bitmap.createBitmap(fondoCompartir.getWidth(), fondoCompartir.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmp);
                        fondoCompartir.draw(canvas);

                        // The canvas already holds the drawing, so the screenshot can be released
                        // and the overlay hidden before the file is written.
                        imagenCompartir.setImageBitmap(null);
                        fondoCompartir.setVisibility(View.GONE);

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                        // The image is compressed at quality 100 into memory before any file is
                        // opened.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        // The path is joined directly, so the configured path must end with a
                        // separator; a name "receta" gives "<path>receta.jpg".
                        File f = new File(config.getUserImagesPath() + nombreArchivo + ".jpg");
                        FileOutputStream fo = null;
                        try {
                            // Any earlier file with this name is removed, and the parent folders
                            // are created if they are missing.
                            f.delete();
                            f.getParentFile().mkdirs();
                            fo = new FileOutputStream(f);
                            fo.write(bytes.toByteArray());

                            // Other apps read the private file through the app's FileProvider.
                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f));
                            // The receiving app gets read access only to this one URI.
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(Intent.createChooser(share, tituloIntent));
                            fo.close();
                        } catch (IOException e) {
                            Toast.makeText(context, "Error al compartir la imagen", Toast.LENGTH_SHORT).show();
                        } finally {
                            if (fo != null) {
                                try {
                                    fo.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        // An out-of-memory error during the render or compression shows the same
                        // message as a write failure.
                        Toast.makeText(context, "Error al compartir la imagen", Toast.LENGTH_SHORT).show();
                        if (bmp != null) {
                            bmp.recycle();
                        }
                    }
                }
            });
        }
    }

    public static Bitmap takeScreenShot(Context context) {
        final View contenido = ((Activity) context).findViewById(R.id.contenido_detalle_fondo);
        Bitmap bmp = null;
        try {
            // The capture uses the view's current size, so the view must already have been laid
            // out.
            bmp = Bitmap.createBitmap(contenido.getWidth(), contenido.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            contenido.draw(canvas);
        } catch (OutOfMemoryError e) {
            // On out-of-memory the user sees a message, and the method returns whatever is left in
            // bmp, normally null.
            Toast.makeText(context, "Error al compartir la imagen", Toast.LENGTH_SHORT).show();
            if (bmp != null) {
                bmp.recycle();
            }
        }
        return bmp;
    }
}
