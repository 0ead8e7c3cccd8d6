/*
 * Callbacks the SDK makes on the screen that started an interaction, covering content arrival,
 * connection and sync state, and app preparation.
 */
package com.sytenex.masterchef;

import com.sytenex.masterchef.models.TWCampaign;
import com.sytenex.masterchef.models.TWEvent;
import com.sytenex.masterchef.models.TWModule;
import com.sytenex.masterchef.structures.SDKNetworkStatus;

/**
 * What the SDK tells the screen that started the interaction.
 */
public interface NotificationListener {

	void wakeUpEvent(TWEvent event);

	void wakeUpEventWithUserInteraction(TWEvent event);

	void didFinishChangeNetworkStatus(SDKNetworkStatus networkStatus, boolean firstLoad);

	void noInitialData();

	/**
	 * The parameter is a boxed Integer, so it may be null.
	 */
	void willBeginPrepareApp(Integer loadTime);

	void wakeUpCampaign(TWCampaign campaign);

	void updateCurrentInteractiveContentView();

	void openModule(TWModule module);

	/**
	 * The only method here that returns a value; through it the SDK asks the screen a question
	 * instead of notifying it.
	 */
	boolean isFatherShowed(int moduleId);

	void socketConfidence(boolean newState);

	void audioConfidence(int confidence);

	void changeSyncroStateConfidence(boolean newState);

	void onUpdateApp();

	void didFinishPrepareApp();
}
