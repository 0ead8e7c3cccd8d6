package com.zalsanor.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Conversions, file helpers and image loading shared by the SDK and the app. */
public class ApplicationUtils {

    public static boolean intToBoolean(int value) {
        return value != 0;
    }

    public static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    /** 0 for null or non-numeric text. */
    public static int stringToInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteDirectory(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return file.delete();
    }

    public static void copy(File source, File target) throws IOException {
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** The file's text, or null if it cannot be read. */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Saves what the URL answers into the file; false when the request or the write fails. */
    public static boolean download(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Unpacks the zip into the folder; entries that would land outside it are refused. */
    public static boolean unzip(File zip, File folder) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            String root = folder.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        copy(in, out);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap getImageFromFilePath(String path) {
        return getImageFromFilePath(path, -1);
    }

    /**
     * Decodes the image, halving it while both sides stay at least size pixels; size -1 keeps the
     * full image. Null when the file is no image.
     */
    public static Bitmap getImageFromFilePath(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (size > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getImageFromFile(String folderPath) {
        return getImageFromFile(folderPath, -1);
    }

    /** The first image found in the folder, decoded as getImageFromFilePath does. */
    public static Bitmap getImageFromFile(String folderPath, int size) {
        File[] files = new File(folderPath).listFiles();
        if (files != null) {
            for (File file : files) {
                Bitmap bitmap = file.isFile() ? getImageFromFilePath(file.getPath(), size) : null;
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        return null;
    }
}
