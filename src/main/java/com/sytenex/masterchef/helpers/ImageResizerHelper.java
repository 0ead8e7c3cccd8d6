/*
 * Builds resize URLs for an image service from an image path or a video, audio or news code plus a
 * target size, and derives on-screen image sizes from the device display metrics. The size chain
 * is getTabletHeight → getImageHeight → getImageWidth → getDeviceWidth, so every height follows
 * the current screen width in pixels minus horizontal padding. getUrlMedia picks an image address
 * from a media object's list of qualities.
 */
package com.sytenex.masterchef.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.Quality;

public class ImageResizerHelper {

    public static final String QUALITY_HIGH = "HIGH";

    //Ejemplo http://img.rtve.es/i/?w=INT&h=INT&crop=yes&o=yes&i=PATH
    public static String getUrlResizer(String urlImage, int w, int h){
        // The image path is appended as given, with no URL encoding, so it stays the last query
        // parameter.
        return "http://img.rtve.es/i/?w="+w+"&h="+h+"&crop=yes&o=yes&i="+urlImage;
    }

    //Ejemplo http://img.rtve.es/i/?w=INT&h=INT&crop=no&o=yes&i=PATH
    public static String getUrlResizerWithoutCrop(String urlImage, int w, int h){
        // Same as getUrlResizer except that crop=no is sent instead of crop=yes.
        return "http://img.rtve.es/i/?w="+w+"&h="+h+"&crop=no&o=yes&i="+urlImage;
    }

    //Ejemplo http://img.rtve.es/v/CÓDIGO?w=INT
    public static String getVideoImageUrlResizer(String codigoVideo, int w){
        // Only the width is sent here; the overload below adds the height and crop=si.
        return "http://img.rtve.es/v/" + codigoVideo + "?w="+w;
    }

    //Ejemplo http://img.rtve.es/v/CÓDIGO?w=INT&h=INT&crop=si
    public static String getVideoImageUrlResizer(String codigoVideo, int w, int h){
        return "http://img.rtve.es/v/" + codigoVideo + "?w="+w + "&h=" + h + "&crop=si";
    }

    //Ejemplo http://img.rtve.es/a/CÓDIGO?w=INT&h=INT&crop=si
    public static String getAudioImageUrlResizer(String codigoAudio, int w, int h){
        return "http://img.rtve.es/a/" + codigoAudio + "?w="+w + "&h=" + h + "&crop=si";
    }

    // http://img.rtve.es/n/NOTER_ID?w=INT&h=INT&crop=si
    public static String getNoticiaImageUrlResizer(String codigoNoticia, int w, int h){
        return "http://img.rtve.es/n/" + codigoNoticia + "?w="+w + "&h=" + h + "&crop=si";
    }


    public static int getImageHeight(Context context, int paddingHorizontal) {
        int ancho = getImageWidth(context, paddingHorizontal);

        // Applies a 16:9 ratio with integer division, which truncates: a 1080 px width gives 9720
        // / 16 = 607.5, returned as 607.
        return ancho * 9 / 16;
    }

    public static String getUrlMedia(final MediaRtve media) {
        // Null media or a null quality list gives null.
        if (media != null && media.qualities != null) {

            for (Quality quality : media.qualities) {
                // The first quality with a non-null preview path and the HIGH preset wins. If none
                // matches, the thumbnail is returned, and it may itself be null.
                if (quality.previewPath != null && quality.preset != null && quality.preset.equals(QUALITY_HIGH)) {
                    return quality.previewPath;
                }
            }
            //TODO disminuir tamaño imagen thumnail.
            return media.thumbnail;
        }

        return null;
    }

    public static int getImageWidth(Context context, int paddingHorizontal) {
        int anchoPant = getDeviceWidth(context);

        // The padding is taken off both sides. For example, a 1080 px screen with a padding of 16
        // gives 1048. A padding above half the width gives a negative result.
        return anchoPant - paddingHorizontal * 2;
    }

    public static int getDeviceWidth(Context context) {
        DisplayMetrics dis = context.getResources().getDisplayMetrics();
        return dis.widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics dis = context.getResources().getDisplayMetrics();
        return dis.heightPixels;
    }

    public static int getMinScreenDimension(Context context) {
        int width = getDeviceWidth(context);
        int height = getDeviceHeight(context);
        // Takes the smaller side whatever the orientation, so a 1080x1920 display gives 1080 in
        // both portrait and landscape.
        return (height < width ? height : width);
    }

    public static int getTabletHeight(Context context, int paddingHorizontal) {

        // Returns exactly the getImageHeight value for the same padding.
        return ImageResizerHelper.getImageHeight(context, paddingHorizontal);
    }
}
