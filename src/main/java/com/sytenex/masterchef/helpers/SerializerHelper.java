/*
 * Stores a single Estructura in a private app file using Java object serialization, and reads it
 * back. The write and the read use the same fixed file name. existSerializeObject checks for any
 * named file in the app's private files directory. Failures come back as false or null, not as
 * exceptions.
 */
package com.sytenex.masterchef.helpers;

import android.content.Context;

import com.sytenex.masterchef.api.objects.estructura.Estructura;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializerHelper {

    public static boolean serializeOrReplaceEstructura(Context context, Estructura estructura){

        try {
            //Borramos estructura anterior.
            context.deleteFile("com.sytenex.masterchef.estructura");
            //Escribimos estructura nueva.
            FileOutputStream fileOutputStream = context.openFileOutput("com.sytenex.masterchef.estructura", Context.MODE_PRIVATE);
            // The finally block closes the file even when writeObject throws, for example on a
            // non-serializable field. The catch then returns false, and because the old file was
            // deleted first, only an empty or partial file remains.
            try {
                ObjectOutputStream out = new ObjectOutputStream(fileOutputStream);
                out.writeObject(estructura);
                out.close();
            } finally {
                fileOutputStream.close();
            }

            return true;
        }catch(Exception e){
            return false;
        }
    }

    public static boolean existSerializeObject(Context context, String file){
        // Resolves the name inside the app's private files directory without creating anything.
        final File f = context.getFileStreamPath(file);
        return f != null && f.exists();
    }

    public static Estructura getEstructura(Context context){

        try {
            FileInputStream fis = context.openFileInput("com.sytenex.masterchef.estructura");
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(fis);
                // A missing file, a class mismatch or a failed cast all land in the catch and
                // return null.
                Estructura e = (Estructura) objectInputStream.readObject();
                objectInputStream.close();
                return e;
            } finally {
                fis.close();
            }
        }catch(Exception e){
            return null;
        }
    }
}
