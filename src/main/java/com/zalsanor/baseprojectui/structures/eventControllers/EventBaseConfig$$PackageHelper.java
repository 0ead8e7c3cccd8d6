/*
 * Static getter and setter for EventBaseConfig's package-private initialImage;
 * EventBaseConfig$$Parcelable.read sets the field through the setter.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

public class EventBaseConfig$$PackageHelper
{


    public static String accessEventBaseConfig$FG$initialImage(EventBaseConfig target)
    {
        return target.initialImage;
    }

    public static void accessEventBaseConfig$FS$initialImage(EventBaseConfig target, String initialImage)
    {
        target.initialImage = initialImage;
    }

}
