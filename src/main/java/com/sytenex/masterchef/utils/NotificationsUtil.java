/*
 * Subscribes this device to a Firebase Cloud Messaging topic. A synchronous exception is passed to
 * LogUtils.e, whose body discards it.
 */
package com.sytenex.masterchef.utils;

import com.google.firebase.messaging.FirebaseMessaging;

public class NotificationsUtil {

    public static void subscribeToTopic(String topic){
        try{
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }catch (Exception e){
            LogUtils.e("SUBSCRITE_TO_TOPIC", "Ha ocurrido un error al suscribirse al topic: "+topic);
        }
    }

}
