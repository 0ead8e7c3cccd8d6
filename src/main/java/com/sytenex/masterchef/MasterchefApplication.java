/*
 * Sets up process-wide services at start-up and keeps a small disk cache of bitmaps keyed by image
 * URL. onCreate initializes Twitter, a notification topic subscription, a background service,
 * PreferencesManager, Calls and Firebase, in that order. The three cache methods share one naming
 * rule: each URL maps to a file in the app cache directory whose name is md5 of the URL, so
 * existBitmap, saveBitmap and getBitmap all reach the same file for the same URL. cacheDir is only
 * set in onCreate, so existBitmap and getBitmap rely on onCreate having run.
 */
package com.sytenex.masterchef;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.sytenex.masterchef.api.Calls;
import com.sytenex.masterchef.services.OnClearFromRecentService;
import com.sytenex.masterchef.storage.PreferencesManager;
import com.sytenex.masterchef.utils.NotificationsUtil;
import com.twitter.sdk.android.core.Twitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MasterchefApplication extends MultiDexApplication{


    /**
     * Cache directory read in onCreate and used by existBitmap and getBitmap.
     */
    File cacheDir;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext so that classes in secondary dex files are
        // available by the time onCreate runs.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cacheDir = this.getCacheDir();

        Twitter.initialize(this);


        //Nos suscribimos a los topics
        NotificationsUtil.subscribeToTopic("CHEF_des_android");


        try{
            // Any failure to start the service is swallowed, so it does not stop the rest of
            // start-up.
            startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        } catch (Exception e){}
        //Iniciamos el sharedpreferences
        PreferencesManager.init(this);
        Calls.init(this);

        //Inicializamos Firebase
        FirebaseApp.initializeApp(this);
    }

    public boolean existBitmap(String urlImage){
        File file = new File(cacheDir, md5(urlImage));
        return file.exists();
    }

    public void saveBitmap(Bitmap bitmap, String urlImage){
        //Almacenamos en caché
        File dir = getCacheDir();
        File file = new File(dir, md5(urlImage));
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The bitmap is written as PNG, which is lossless, so the quality value of 100 has no
            // effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when compress or flush throws;
            // errors on close are ignored.
            if (fos != null) {
                try { fos.close(); } catch (Exception ignored) {}
            }
        }
    }

    public Bitmap getBitmap(String urlImage){
        FileInputStream fis = null;
        try {
            File file = new File(cacheDir, md5(urlImage));
            fis = new FileInputStream(file);
            // An empty file returns null instead of being decoded. A missing file throws
            // FileNotFoundException, which the catch also turns into a null return.
            if(fis.available() > 0){
                return BitmapFactory.decodeStream(fis);
            }
        }catch (Exception e){
        } finally {
            if (fis != null) {
                try { fis.close(); } catch (Exception ignored) {}
            }
        }
        return null;
    }

        /**
         * Returns the hex text of the MD5 digest of s's bytes in the platform default charset, for
         * use as a cache file name. It returns an empty string if MD5 is not available.
         */
        public String md5(String s) {
            try {
                // Create MD5 Hash
                MessageDigest digest = java.security.MessageDigest
                        .getInstance("MD5");
                digest.update(s.getBytes());
                byte messageDigest[] = digest.digest();

                // Create Hex String
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < messageDigest.length; i++)
                    hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
                return hexString.toString();

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return "";
        }
}
