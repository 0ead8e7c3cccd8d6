package com.sytenex.masterchef;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sytenex.masterchef.models.TWFile;

import java.io.File;
import java.io.IOException;

/**
 * The base project's helpers (conversions, files, downloads, images) and the SDK's own: arrays as
 * text for the stores and the folder layout on the device (folder paths end with "/").
 */
public class ApplicationUtils extends com.zalsanor.core.utils.ApplicationUtils {

	private static final String SEPARATOR = ",";

	public static String arrayToString(String[] array) {
		if (array == null) {
			return "";
		}
		return TextUtils.join(SEPARATOR, array);
	}

	/**
	 * Items are trimmed; an empty or null text gives an empty array.
	 */
	public static String[] stringToArray(String string) {
		if (string == null || string.trim().length() == 0) {
			return new String[0];
		}
		String[] array = string.split(SEPARATOR);
		for (int i = 0; i < array.length; i++) {
			array[i] = array[i].trim();
		}
		return array;
	}

	public static boolean isZip(String fileTag) {
		return fileTag != null && fileTag.toLowerCase().endsWith(".zip");
	}

	public static void copy(File src, File dst) {
		try {
			com.zalsanor.core.utils.ApplicationUtils.copy(src, dst);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the folder and keeps it; true when every entry was removed.
	 */
	public static boolean deleteFilesInsideDirectory(File directory) {
		boolean deleted = true;
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				deleted &= deleteDirectory(file);
			}
		}
		return deleted;
	}

	/**
	 * Downloads url into folder/name on the calling thread. A zip is unpacked into the folder; on
	 * failure the folder is removed.
	 */
	public static void downloadSync(String url, String folder, String name) {
		File directory = new File(folder);
		File file = new File(directory, name);
		if (!download(url, file) || isZip(name) && !unzip(file, directory)) {
			deleteDirectory(directory);
		}
	}

	/**
	 * Shows the file's image, downloading it first in the background when it is not stored yet.
	 */
	public static void downloadImage(final TWFile file, final ImageView imageView) {
		if (file == null) return;
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				file.downloadFile();
				return getImageFromFilePath(file.getFullPath());
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}

	public static String getRootPath() {
		return folder(InterAppTionSDK.getContext().getFilesDir().getAbsolutePath() + "/");
	}

	/**
	 * The active user's folder: content files, json.txt and the user's database.
	 */
	public static String getUserFolderPath() {
		return folder(getRootPath() + InterAppTionSDK.activeUserId() + "/");
	}

	public static String getModuleFilesPath() {
		return folder(getRootPath() + "modules/");
	}

	public static String getCachePath() {
		return folder(InterAppTionSDK.getContext().getCacheDir().getAbsolutePath() + "/");
	}

	/**
	 * Each user image has a folder of its own: images/ID/ID.jpg in the user folder.
	 */
	public static String getUserImagesPath(int imageId) {
		return getUserFolderPath() + "images/" + imageId + "/" + imageId + ".jpg";
	}

	public static String getModuleFilePathForUrl(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		return getModuleFilesPath() + String.valueOf(url.hashCode()) + "/" + name;
	}

	private static String folder(String path) {
		new File(path).mkdirs();
		return path;
	}
}
