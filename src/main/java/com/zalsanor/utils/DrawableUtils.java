/*
 * Static image helpers for Android screens: loading drawables across API levels, building a
 * nine-patch drawable from a raw marked image file, picking an image from the gallery or the
 * camera, and saving, resizing or compressing bitmaps. Picking is a two-step flow: pickImage
 * launches a chooser with request code 9876 and a target file for the camera, and the host later
 * passes its activity result to getPickImage with the same file. getPickImage then decodes a
 * downsampled bitmap through decodeScaledBitmap and calculateInSampleSize and reports through
 * PickImageCallback. The class keeps no state.
 */
package com.zalsanor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.google.firebase.crash.FirebaseCrash;
import com.zalsanor.baseprojectui.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;


public class DrawableUtils {
	private static final String TAG = DrawableUtils.class.getSimpleName();

	/**
	 * Lollipop and later use Context.getDrawable, which applies the context's theme; older
	 * versions fall back to the deprecated Resources.getDrawable.
	 */
	public static Drawable getDrawable(Context context, int resId) {
		Drawable idrawable;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			idrawable = context.getDrawable(resId);
		} else {
			idrawable = context.getResources().getDrawable(resId);
		}

		return idrawable;
	}

	public static Drawable getDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Reads the one-pixel marker border of an unprocessed nine-patch image. Runs of opaque black
	 * pixels in the top row and the left column, corners excluded, become stretch regions in the
	 * coordinates of the image without its border, with an exclusive stop. For example, black
	 * pixels at x = 3, 4 and 5 set start 2 at i = 3 and stop 5 at i = 6. The right and bottom
	 * borders are not read, and the padding passed on is an empty Rect.
	 */
	public static Drawable getNinePatchDrawable(Context context, String filePath) {

		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		Resources res = context.getResources();

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int pixel;
		int alpha, red, green, blue;

		// Top: opaque black pixels mark the horizontal stretch regions
		ArrayList<NinePatchChunk.Div> xDivs = new ArrayList<NinePatchChunk.Div>();
		int left = -1;
		for (int i = 1; i < width - 1; i++) {
			pixel = bitmap.getPixel(i, 0);
			alpha = Color.alpha(pixel);
			red = Color.red(pixel);
			green = Color.green(pixel);
			blue = Color.blue(pixel);
			if ((alpha == 255) && (red == 0) && (green == 0) && (blue == 0)) {
				if (left == -1) {
					left = i - 1;
				}
			} else {
				if (left != -1) {
					NinePatchChunk.Div segment = new NinePatchChunk.Div();
					segment.start = left;
					segment.stop = i - 1;
					xDivs.add(segment);
					left = -1;
				}
			}
		}
		// A run that reaches the last inner pixel is never closed inside the loop, so it is closed
		// here with stop = width - 2, the width of the image without its border.
		if (left != -1) {
			NinePatchChunk.Div segment = new NinePatchChunk.Div();
			segment.start = left;
			segment.stop = width - 2;
			xDivs.add(segment);
		}

		for (NinePatchChunk.Div segment : xDivs) {
			System.out.println("(" + segment.start + "," + segment.stop + ")");
		}

		// Left: opaque black pixels mark the vertical stretch regions
		ArrayList<NinePatchChunk.Div> yDivs = new ArrayList<NinePatchChunk.Div>();
		int top = -1;
		for (int i = 1; i < height - 1; i++) {
			pixel = bitmap.getPixel(0, i);
			alpha = Color.alpha(pixel);
			red = Color.red(pixel);
			green = Color.green(pixel);
			blue = Color.blue(pixel);
			if ((alpha == 255) && (red == 0) && (green == 0) && (blue == 0)) {
				if (top == -1) {
					top = i - 1;
				}
			} else {
				if (top != -1) {
					NinePatchChunk.Div segment = new NinePatchChunk.Div();
					segment.start = top;
					segment.stop = i - 1;
					yDivs.add(segment);
					top = -1;
				}
			}
		}
		if (top != -1) {
			NinePatchChunk.Div segment = new NinePatchChunk.Div();
			segment.start = top;
			segment.stop = height - 2;
			yDivs.add(segment);
		}
		for (NinePatchChunk.Div segment : yDivs) {
			System.out.println("(" + segment.start + "," + segment.stop + ")");
		}

		NinePatchChunk.DivSet chunk = new NinePatchChunk.DivSet();
		chunk.xDivs = xDivs;
		chunk.yDivs = yDivs;
		// Strip the one-pixel marker border
		Bitmap outBitmap = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth()
				- 2, bitmap.getHeight() - 2);
		// The x and y run lists become the byte chunk that NinePatchDrawable reads, and they are
		// drawn over the cropped bitmap so the marker pixels never show.
		ByteBuffer chunkBuffer = NinePatchChunk.createChunkBuffer(chunk.xDivs, chunk.yDivs);
		NinePatchDrawable drawable = new NinePatchDrawable(res, outBitmap,
				chunkBuffer.array(), new Rect(), null);

		return drawable;
	}

	/**
	 * Acts only on request code 9876, the code pickImage uses. On RESULT_OK the bitmap comes, in
	 * this order, from the returned URI, from a "data" bitmap extra, or from the camera's output
	 * file. A null intent also falls back to the file. imageRoute is non-null only on the URI
	 * path.
	 */
	public static void getPickImage(Context context, File mTagImage, int requestCode, int resultCode, Intent imageReturnedIntent, PickImageCallback pickImageCallback) {
		switch (requestCode) {

			case 9876: {
				if (resultCode == Activity.RESULT_OK) {
					String imageRoute = null;
					Uri selectedImage = null;
					Bitmap bm = null;

					if (imageReturnedIntent!=null) {
						selectedImage = imageReturnedIntent.getData();
						if (selectedImage != null) {

							// A content URI is turned into a file path through the MediaStore DATA
							// column, because decodeScaledBitmap needs a path. An empty cursor
							// leaves imageRoute null, which ends in reportError.
							if ("content".equals(selectedImage.getScheme())) {
								Cursor cursor = context.getContentResolver()
										.query(selectedImage, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
								if (cursor != null) {
									if (cursor.moveToFirst()) {
										imageRoute = cursor.getString(0);
									}
									cursor.close();
								}
							} else {
								imageRoute = selectedImage.getPath();
							}
							if (imageRoute != null) {
								try {
									bm = decodeScaledBitmap(imageRoute);
								} catch (Exception | OutOfMemoryError e) {
									FirebaseCrash.log(context.getString(R.string.error_picking_image));
								}
							}
						} else if(imageReturnedIntent.getExtras() != null && imageReturnedIntent.hasExtra("data")) {
							Bundle extras = imageReturnedIntent.getExtras();
							if (extras != null) {
								try {
									bm = (Bitmap) extras.get("data");
								}catch (Exception|OutOfMemoryError e){
									FirebaseCrash.log("Error while picking image. bm is too large");
								}
							}
						} else {
							// With no URI and no extra, the camera is taken to have written the
							// full image to the file given in EXTRA_OUTPUT.
							bm = loadBitmapFromFile(mTagImage, pickImageCallback);
						}
					} else {
						bm = loadBitmapFromFile(mTagImage, pickImageCallback);
					}

					if (bm != null) {
						pickImageCallback.onSuccess(bm, imageRoute);
					} else {
						reportError(pickImageCallback, "Error while picking image. bm is null");
					}
				} else if (resultCode == Activity.RESULT_CANCELED) {
					pickImageCallback.onCanceled();
				}
			}
		}
	}

	private static Bitmap loadBitmapFromFile(File mTagImage, PickImageCallback pickImageCallback) {
		Bitmap bitmap = null;
		Uri selectedImage2 = Uri.fromFile(mTagImage);
		if (selectedImage2!=null) {
			try {
				bitmap = decodeScaledBitmap(selectedImage2.getPath());
			}catch (Exception|OutOfMemoryError e){
				FirebaseCrash.log("Error while picking image. bm is too large");
			}
		}
		return bitmap;
	}

	private static void reportError(PickImageCallback pickImageCallback, String message) {
		FirebaseCrash.log(message);

		pickImageCallback.onError();
	}

	/**
	 * Returns the largest power of two that keeps both halved dimensions above 400. For example,
	 * 3000x2000 has halves of 1500x1000: 1 goes to 2, 2 goes to 4, and at 4 the check 1500/4 = 375
	 * fails, so the result is 4 and the decode is 750x500. An image 400 pixels or smaller on both
	 * sides gets 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > 400 || width > 400) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > 400
					&& (halfWidth / inSampleSize) > 400) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * The first decode reads only the bounds into options, so inSampleSize can be set before the
	 * real decode. The result is null if the file cannot be decoded.
	 */
	private static Bitmap decodeScaledBitmap(String strPath) {
		Bitmap scaledBitp = null;

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strPath, options);

		options.inSampleSize = calculateInSampleSize(options);
		options.inJustDecodeBounds = false;

		scaledBitp = BitmapFactory.decodeFile(strPath, options);

		return scaledBitp;
	}

	/**
	 * The request code 9876 must stay equal to the one getPickImage checks, and tagImage must be
	 * the same file passed to it later.
	 */
	public static void pickImage(Activity context, File tagImage, String chooserTitle) {
		Intent pickIntent = buildPickerIntent(tagImage, chooserTitle);
		context.startActivityForResult(pickIntent, 9876);
	}

	public static void pickImage(Fragment fragment, File tagImage, String chooserTitle) {
		Intent pickIntent = buildPickerIntent(tagImage, chooserTitle);
		fragment.startActivityForResult(pickIntent, 9876);
	}

	@NonNull
	private static Intent buildPickerIntent(File tagImage, String chooserTitle) {
		// The gallery pick is the chooser's main intent, and the camera is added as an extra
		// initial option. EXTRA_OUTPUT makes the camera write to tagImage, which is what
		// getPickImage's file fallback reads.
		Intent gallpic = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		final Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra("return-data", true);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tagImage));

		Intent pickIntent = Intent.createChooser(gallpic, chooserTitle);
		pickIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
		return pickIntent;
	}

	/**
	 * Creates missing parent folders and writes PNG, which is lossless, so Android ignores
	 * quality. Any failure is swallowed, and the stream is still closed in finally.
	 */
	public static void saveBitmap(File mTagImage, Bitmap bitmap, int quality) {
		mTagImage.getParentFile().mkdirs();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mTagImage);
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
		} catch (Exception e) {

		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ignore) {
			}
		}
	}

	/**
	 * Parses "r,g,b", for example "255,128,0" gives Color.rgb(255,128,0). Null, a count other than
	 * three, or a part that Integer.valueOf rejects, such as " 128" with a space, returns black.
	 */
	public static int rgbToColor(@Nullable String color) {
		int defaultColor = Color.BLACK;
		try {
			if (color != null) {
				String[] colorArray = color.split(",");
				if (colorArray.length == 3) {
					defaultColor = Color.rgb(Integer.valueOf(colorArray[0]), Integer.valueOf(colorArray[1]), Integer.valueOf(colorArray[2]));
				}
			}
		} catch (Exception ignore) {

		}

		return defaultColor;
	}

	/**
	 * The view must hold a BitmapDrawable. The bitmap is capped at the given width with its aspect
	 * ratio kept: 1600x1200 with width 800 gives a factor of 2 and 800x600. It is then compressed
	 * as JPEG at quality 100, and both the resized and the source bitmap are recycled afterward.
	 */
	public static byte[] getBytesFromBitmap(ImageView imageview, int width) {
		BitmapDrawable drawable = (BitmapDrawable) imageview.getDrawable();
		Bitmap bitmap = drawable.getBitmap();

		float ancho = bitmap.getWidth();
		float alto = bitmap.getHeight();

		if (ancho > width) {
			ancho = (width);
			float porcentaje = bitmap.getWidth() / ancho;
			alto = bitmap.getHeight() / porcentaje;
		}

		Bitmap resizedbitmap = Bitmap.createScaledBitmap(
				bitmap, (int) ancho, (int) alto, true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		resizedbitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		resizedbitmap.recycle();
		bitmap.recycle();

		return b;
	}

    /**
     * The color resource id is first resolved to a color int through ContextCompat, then used to
     * tint the image.
     */
    public static void setImageColorFilter(@NonNull ImageView imageView, @ColorRes int color) {
        imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(),color));
    }
}
