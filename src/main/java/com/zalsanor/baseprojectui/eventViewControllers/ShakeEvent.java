/*
 * Reacts to device shakes on top of the HTML event page: on each shake it reads the current sync
 * time, looks for the first configured action whose time window contains it and has not yet fired,
 * vibrates for 100 ms and injects that action's script into the page. The config reaches
 * updateWithConfig typed by getConfigClass as ShakeConfig, and until then shakes do nothing. A
 * back press pauses and drops the shake listener before the screen closes.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;

import com.zalsanor.baseprojectui.interfaces.ShakeListener;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.baseprojectui.structures.eventControllers.ShakeAction;
import com.zalsanor.baseprojectui.structures.eventControllers.ShakeConfig;

public class ShakeEvent extends HtmlEvent implements ShakeListener.OnShakeListener {

    private static final String className = ShakeEvent.class.getSimpleName();
    private ShakeListener shakeListener;
    private Vibrator vibrator;
    private ShakeConfig shakeConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        shakeListener = new ShakeListener(this);
        shakeListener.setOnShakeListener(this);
        
    }
    
    @Override
    public void onBackPressed() {
    	// The listener is paused and nulled so a repeated back press skips this step.
    	if (shakeListener != null) {
    		shakeListener.pause();
    		shakeListener = null;
    	}
    	super.onBackPressed();
    }

	@Override
	public void onShake() {
        if (shakeConfig != null) {
            if (shakeConfig.actions != null) {
                double playHeadTime = syncroEngine.getCurrentSyncroTime();

                for (ShakeAction action : shakeConfig.actions) {
                    // Both bounds are strict: with start 10 and end 20, time 15 fires but 10 and
                    // 20 do not. launched makes each action fire at most once, and the return
                    // limits a shake to a single action.
                    if ((playHeadTime < action.end) && (playHeadTime > action.start) && !action.launched) {
                        vibrator.vibrate(100);
                        fragment.injectJavascript(action.action);
                        action.launched = true;
                        return;
                    }
                }

            }

        }
	}

    @Override
    protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {
        // The cast holds because getConfigClass declares ShakeConfig as the config type.
        shakeConfig = (ShakeConfig) eventConfig;
    }

    @Override
    protected Class<? extends EventBaseConfig> getConfigClass() {
        return ShakeConfig.class;
    }
}
