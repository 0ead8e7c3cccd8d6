// Stand-in for the APK expansion zip library (com.android.vending.expansion.zipfile): reads
// entries of an expansion zip file.
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    private final ZipFile zipFile;

    public ZipResourceFile(String zipFileName) throws IOException {
        zipFile = new ZipFile(zipFileName);
    }

    /**
     * The entry's stream, or null when the zip has no such entry.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = zipFile.getEntry(assetPath);
        return entry == null ? null : zipFile.getInputStream(entry);
    }
}
