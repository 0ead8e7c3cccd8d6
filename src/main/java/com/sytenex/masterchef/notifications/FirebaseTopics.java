package com.sytenex.masterchef.notifications;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Topics de Firebase a los que se suscribe la app.
 */

@Retention(RetentionPolicy.SOURCE)
public @interface FirebaseTopics {
    /**
     * Topic name that onNewToken subscribes to each time a new token arrives.
     */
    String MASTERCHEF = "CHEF_des_android";
}
