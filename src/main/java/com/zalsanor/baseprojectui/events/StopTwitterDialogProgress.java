package com.zalsanor.baseprojectui.events;

/**
 * Bus event to stop twitter progress dialog to select user
 */
public class StopTwitterDialogProgress {
}
