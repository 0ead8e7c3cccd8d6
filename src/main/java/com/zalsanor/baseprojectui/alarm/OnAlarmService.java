package com.zalsanor.baseprojectui.alarm;

/** The key of the alarm's event id in the intents NotificationService handles. */
public class OnAlarmService {
    public static final String EVENTO_ID = OnAlarmService.class.getSimpleName() + "_evento_id";
}
