package com.sytenex.masterchef.audio;

import android.support.v4.util.LongSparseArray;
import android.util.Log;
import android.util.SparseArray;

import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.controllers.TWEventViewController;
import com.sytenex.masterchef.models.TWCampaign;
import com.sytenex.masterchef.models.TWEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class TWWaterMarkingEngine.
 */
public class TWWaterMarkingEngine
{
	/** The current time. */
	private  double currentTime;
	
	/** The last checked time. */
	private double lastCheckedTime;
	
	/** The next dead time. */
	private int nextDeadTime;
	
	/** The syncro engine. */
	private TWSyncroEngine syncroEngine;
	
	/** The timer for control watermark time. */
	private Timer timer;
	
	/** The time stamp. */
	private long lastTimeStamp;
	
	/** The track event detect. */
	private int trackEventDetect;

	/** The is synchronized. */
	private boolean isSynchronized = false;
	
	/** The last confidence value. */
	private int lastConfidenceValue  = -1;
	
	/** The proxy ignore events for queue control. */
	private SparseArray<Integer> ignoreEvents = new SparseArray<Integer>();
	
	/** The is time stop for stop syncro. */
	private boolean isTimeStop = false;

	/**
	 * Instantiates a new TWWaterMarkingEngine.
	 * 
	 * @param syncroEngine the parent SyncroEngine object.
	 */
	public TWWaterMarkingEngine(TWSyncroEngine syncroEngine)
	{
		this.currentTime = 0;
		this.lastCheckedTime = 0;
		this.syncroEngine = syncroEngine;
		this.trackEventDetect = 0;
	}

	/**
	 * Check a new received contentId.
	 * 
	 * @param contentId The contentId received.
	 */
	public void checkContentId(long contentId)
	{
		LongSparseArray<TWCampaign> campaigns = this.syncroEngine.getCampaignsArray();
		if (campaigns.size()  > 0)
		{
			TWCampaign currentCampaign = campaigns.get(contentId);
			if (currentCampaign != null )
			{
				if ((syncroEngine.getCurrentCampaign() == null) || (currentCampaign._id != syncroEngine.getCurrentCampaign()._id))
				{
					boolean isActive = currentCampaign.isActive;
					this.isSynchronized = true;

					this.syncroEngine.changeSyncroStateConfidence(true);
					this.syncroEngine.wakeUpCampaign(currentCampaign);
					this.syncroEngine.setCurrentCampaign(currentCampaign);
				}
			}
			else
			{
				Log.d("WATER", "ContentId don't recognize as valid Campaign on BackOffice: " + contentId);
			}
		}
	}

	/**
	 * Check received timeStamp value and prepare starting point.
	 * 
	 * @param timeStamp the received timeStamp of watermark
	 */
	public void checkTimeStamp(double timeStamp)
	{
		if (!this.isTimeStop)
		{
			this.currentTime = timeStamp;
			this.lastCheckedTime = timeStamp-1;

			if (this.timer != null)
			{
				this.timer.cancel();
				this.timer = null;
			}

			this.lastTimeStamp = new Date().getTime();

			this.startTimer();
		}
	}

	/**
	 * Assign a new confidence value.
	 * 
	 * @param confidence the new confidence value.
	 */
	public void setConfidence(float confidence)
	{
		int finalValue = 0;
		if(confidence < 0.25f)
		{
			finalValue = 0;
		}
		else if (confidence >= 0.25f && confidence < 0.5f)
		{
			finalValue = 1;
		}
		else if (confidence >= 0.50f && confidence < 0.75f)
		{
			finalValue = 2;
		}
		else if (confidence >= 0.75f && confidence <= 1.0f)
		{
			finalValue = 3;
		}
		if (finalValue != lastConfidenceValue)
		{
			lastConfidenceValue = finalValue;
			Log.d("WATER", "Confidencia recibida: " + finalValue);

			//* Actualzamos el valor de la confidencia *//
			this.syncroEngine.audioConfidence(finalValue);
		}

	}

	/**
	 *  Start Timer for check current time every second
	 *  read by watermarking module.
	 */
	public void startTimer()
	{
		if (this.timer == null)
		{
			this.timer = new Timer();
		}
		this.timer.schedule(new TimerTask()
		{
			public void run() 
			{
				clockUp();
			}
		}, 0, 1000);
	}

	/**
	 * Clock regulizer for make a timer with read timeStamp.
	 */
	private void clockUp()
	{
		long currentRealTime = new Date().getTime();
		long elapsedTime = currentRealTime - this.lastTimeStamp;

		this.currentTime = this.currentTime + (elapsedTime/1000.0);

		this.lastTimeStamp = currentRealTime;

		double diff = this.currentTime - this.lastCheckedTime;
		if (diff >= 1)
		{
			this.lastCheckedTime = this.currentTime;
			Log.d("WATER", "Tiempo actual " + this.currentTime);
			this.lookForMatch();
		}
	}

	/**
	 * Stop Timer clock and run a 10 seconds clock
	 * for ignore stopped sound.
	 */
	public void stopTimer()
	{
		Log.d("WATER", "Stop Timer!");

		this.pauseSincro();

		this.isTimeStop = true;

		this.timer = new Timer();
		this.timer.schedule(new TimerTask()
		{
			public void run() 
			{
				stopTimeDidFinish();
			}
		}, 10000);
	}

	/**
	 * Reset all watermarking vars
	 * for rest syncro.
	 */
	public void pauseSincro()
	{
		this.isSynchronized = false; 
		this.syncroEngine.setCurrentCampaign(null);
		this.syncroEngine.changeSyncroStateConfidence(false);
		this.lastCheckedTime = 0;
		this.currentTime = 0;

		if (this.timer != null)
		{
			this.timer.cancel();
			this.timer = null;
		}
	}

	/**
	 * Disable for stopTime to false.
	 */
	private void stopTimeDidFinish()
	{
		Log.d("WATER", "stopTimeDidFinish");
		this.isTimeStop = false;
	}

	/**
	 * Look for contents in current time 
	 * and wake up if it is necessary and possible
	 */
	public void lookForMatch()
	{
		if (InterAppTionSDK.isPaused())
		{
			Log.d("WATER", "InterapptionSDK is paused");
		}
		else
		{
			TWCampaign campaign = this.syncroEngine.getCurrentCampaign();

			if (campaign != null)
			{
				ArrayList<TWEvent> eventsToWakeUp = new ArrayList<TWEvent>();

				for (TWEvent event : campaign.events )
				{
					boolean thereIsMatch = (event.start <= this.currentTime) && (this.currentTime < event.end ) && event._id != this.trackEventDetect && !isIgnoredEvent(event._id);

					if (thereIsMatch)
					{
						if (!event.requireFatherOpen)
						{
							eventsToWakeUp.add(event);
						}
						else if (event.requireFatherOpen && this.syncroEngine.canAwakeUpByFatherModOpened(event.requieredModuleIdOpened))
						{
							eventsToWakeUp.add(event);
						}
					}						
				}

				if (eventsToWakeUp.size() > 0)
				{
					for (TWEvent ev : eventsToWakeUp)
					{
						boolean shouldAwake = this.syncroEngine.analyzeShouldAwakeUp(ev);
						Log.d("WATER", "should awake: " + ev.name);
						if (shouldAwake && this.syncroEngine.canWakeUpByFatherModOpened(ev))
						{
							if (ev.fileType == Constants.FileType.kFileTypeMicroEvent)
							{
								TWEventViewController eventController = InterAppTionSDK.eventActivity;
								if (eventController != null && eventController.isReadyForMicroEvents)
								{
									this.ignoreEvents.put(ev._id, ev._id);
									this.syncroEngine.analyzeAwakeUp(ev);
								}
							}
							else
							{
								this.trackEventDetect = ev._id;
								this.nextDeadTime = ev.end;
								Log.d("WATER", "time to WAKE UP event");
								this.syncroEngine.analyzeAwakeUp(ev);
							}
						}
						else if (!shouldAwake)
						{
							this.ignoreEvents.put(ev._id, ev._id);
						}
					}
				}
			}

			if (this.currentTime >= this.nextDeadTime && this.nextDeadTime != 0)
			{
				Log.d("WATER", "evento finalizado, trackEvent cleared");
				this.nextDeadTime = 0;
				this.trackEventDetect = 0;

				this.ignoreEvents = new SparseArray<Integer>();
			}
		}
	}

	/**
	 * Check if the current eventId is already registered in queue of ignored events.
	 * 
	 * @param eventId the eventId for check in the queue.
	 * @return true, if is ignored
	 */
	private boolean isIgnoredEvent(int eventId)
	{
		return this.ignoreEvents.get(eventId) != null;
	}

	/**
	 * Gets the current syncro time.
	 * 
	 * @return the current syncro time
	 */
	public double getCurrentSyncroTime()
	{
		return this.currentTime;
	}
}
