package com.sytenex.masterchef;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sytenex.masterchef.models.TWFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers of the SDK: value conversions for the stores, the folder layout on the device
 * (folder paths end with "/") and file, download and image helpers.
 */
public class ApplicationUtils {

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

	public static int booleanToInt(boolean value) {
		return value ? 1 : 0;
	}

	public static boolean intToBoolean(int value) {
		return value != 0;
	}

	/**
	 * Text that is no number gives 0.
	 */
	public static int stringToInt(String string) {
		try {
			return Integer.parseInt(string.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isZip(String fileTag) {
		return fileTag != null && fileTag.toLowerCase().endsWith(".zip");
	}

	/**
	 * The whole file as UTF-8 text, or null when it cannot be read.
	 */
	public static String readFile(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) break;
				read += n;
			}
			in.close();
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void copy(File src, File dst) {
		try {
			dst.getParentFile().mkdirs();
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);
			write(in, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void write(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}

	public static void deleteDirectory(File directory) {
		if (directory != null && directory.exists()) {
			deleteFilesInsideDirectory(directory);
			directory.delete();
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
				if (file.isDirectory()) {
					deleteDirectory(file);
				} else {
					deleted &= file.delete();
				}
				deleted &= !file.exists();
			}
		}
		return deleted;
	}

	/**
	 * Downloads url into folder/name on the calling thread. A zip is unpacked into the folder.
	 */
	public static void downloadSync(String url, String folder, String name) {
		File directory = new File(folder);
		directory.mkdirs();
		File file = new File(directory, name);
		try {
			write(new BufferedInputStream(new URL(url).openStream()), new FileOutputStream(file));
			if (isZip(name)) {
				unzip(file, directory);
			}
		} catch (IOException e) {
			e.printStackTrace();
			deleteDirectory(directory);
		}
	}

	private static void unzip(File zipFile, File directory) throws IOException {
		ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
		ZipEntry entry;
		while ((entry = zip.getNextEntry()) != null) {
			File out = new File(directory, entry.getName());
			if (!out.getCanonicalPath().startsWith(directory.getCanonicalPath())) continue;
			if (entry.isDirectory()) {
				out.mkdirs();
			} else {
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = zip.read(buffer)) > 0) {
					os.write(buffer, 0, n);
				}
				os.close();
			}
		}
		zip.close();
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

	public static Bitmap getImageFromFile(String folder) {
		return getImageFromFile(folder, 0);
	}

	/**
	 * The first image found in the folder, scaled down to about size pixels (0 keeps it whole).
	 */
	public static Bitmap getImageFromFile(String folder, int size) {
		File[] files = folder == null ? null : new File(folder).listFiles();
		if (files != null) {
			for (File file : files) {
				Bitmap bitmap = getImageFromFilePath(file.getAbsolutePath(), size);
				if (bitmap != null) {
					return bitmap;
				}
			}
		}
		return null;
	}

	public static Bitmap getImageFromFilePath(String path) {
		return getImageFromFilePath(path, 0);
	}

	public static Bitmap getImageFromFilePath(String path, int size) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int scale = 1;
			while (options.outWidth / (scale * 2) >= size && options.outHeight / (scale * 2) >= size) {
				scale *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
		}
		return BitmapFactory.decodeFile(path, options);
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
