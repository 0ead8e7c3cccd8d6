/*
 * Declares accessors for the same eleven types DaggerAppComponent provides, from Context and
 * EventBus through the user managers and audio engines to Ixritor, so callers can reach them
 * through one interface.
 */
package com.zalsanor.core.utils;

import android.content.Context;

import com.ixritor.sdk.Ixritor;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.apis.SQLActiveUsersManager;
import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.audio.TWWaterMarkingEngine;
import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;

import de.greenrobot.event.EventBus;

/** The app-wide services, held by the InteractionApplication. */
public interface Injection {
    Context getContext();
    EventBus getEventBus();
    AudioDetectorSwitch getAudioDetectorSwitcher();
    BackOfficeRepository getBackOfficeRepository();
    SQLUniqueUserManager getUniqueUserManager();
    Config getConfig();
    PermissionChecker getPermissionChecker();
    TWSyncroEngine getSyncroEngine();
    TWWaterMarkingEngine getWaterMarkingEngine();
    SQLActiveUsersManager getActiveUsersManager();
    Ixritor getIxritor();
}
