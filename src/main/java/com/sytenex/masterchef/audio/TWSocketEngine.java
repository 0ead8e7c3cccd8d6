/*
 * Keeps a Socket.IO connection over HTTPS to the given host and port, and reports its state to the
 * owning sync engine. The constructor only builds the socket, and connectToSocket then opens it
 * with a callback. On connect, the callback registers the user. On error or disconnect it
 * schedules a reconnect. It handles the "sendEvent" and "reloadJSON" server events only while
 * canReceiveMessage is set, which activateSocket and deactivateSocket toggle. Every outgoing emit
 * goes through sendMessage, including registration, event requests and shares.
 */
package com.sytenex.masterchef.audio;

import android.text.TextUtils;
import android.util.Log;

import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.models.TWCampaign;
import com.sytenex.masterchef.models.TWEvent;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class TWSocketEngine.
 */
public class TWSocketEngine
{
	/** TAG for Socket Log Messages */
	private static final String TAG = "SOCKET";

	/** The delegate. */
	private TWSyncroEngine delegate;
	
	/** The host. */
	private String host;
	
	/** The port. */
	private int port;
	
	/** The user id. */
	private String userId;

	/** The can receive message. */
	private boolean canReceiveMessage = true;

	/** The socket. */
	private SocketIO socket = null;

	/**
	 * Instantiates a new TWSocketEngine object.
	 * 
	 * @param delegate The delegate parent SyncroEngine object.
	 * @param host The host server host value.
	 * @param port The port server port value.
	 * @param userId The user id.
	 */
	public TWSocketEngine(TWSyncroEngine delegate, String host, int port, String userId)
	{
		this.delegate = delegate;
		this.host = host;
		this.port = port;
		this.userId = userId;
		this.canReceiveMessage = true;

		try
		{
			// The SSL factory is set on SocketIO as a whole and must be set before the socket is
			// built, so that the https URL uses the platform default SSLContext. If either step
			// throws, socket stays null and connectToSocket does nothing.
			SocketIO.setDefaultSSLSocketFactory(SSLContext.getDefault());
			this.socket = new SocketIO("https://" + host + ":" + port + "/");
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Connect to socket.
	 */
	public void connectToSocket()
	{
		// Connecting only when the socket exists and is not already connected stops repeated calls
		// from reopening a live connection.
		if (this.socket != null && !this.socket.isConnected())
		{
			this.socket.connect(new IOCallback()
			{
				@Override
				public void onMessage(JSONObject json, IOAcknowledge ack)
				{
					try 
					{
						Log.d(TAG, "Server said:" + json.toString(2));
					} 
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onMessage(String data, IOAcknowledge ack)
				{
					Log.d(TAG, "Server said: " + data);
				}

				@Override
				public void onError(SocketIOException socketIOException)
				{
					Log.d(TAG,"an Error occured");
					// Socket confidence is lowered before the reconnect is scheduled, so the sync
					// engine stops counting on the socket during the 5-second wait.
					delegate.changeSocketConfidence(false);
					socketIOException.printStackTrace();
					reconnectToSocket();
				}

				@Override
				public void onDisconnect() 
				{
					Log.d(TAG, "Connection terminated.");
					delegate.changeSocketConfidence(false);
					reconnectToSocket();
				}

				@Override
				public void onConnect()
				{
					Log.d(TAG, "Connection established "+ userId);
					// Confidence is raised first, and then the "register" message is sent with the
					// app value as the string "22" and the uid given to the constructor.
					delegate.changeSocketConfidence(true);
					JSONObject jsonData = new JSONObject();
					try
					{
						jsonData.put("app", String.valueOf(22));
						jsonData.put("uid", userId);
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					sendMessage("register", jsonData);
				}

				@Override
				public void on(String event, IOAcknowledge ack,
						Object... objects) {
					Log.d(TAG, "Server triggered event '" + event + "' " + canReceiveMessage);

					// While the socket is deactivated, incoming events are logged but otherwise
					// dropped.
					if(canReceiveMessage)
					{					
						if (event.compareTo("sendEvent") == 0)
						{
							JSONObject jsonObject = (JSONObject)objects[0];
							JSONObject jsonMessage = jsonObject.optJSONObject("Message");

							int wakeUpId = jsonMessage.optInt("WakeUpId");
							Log.d(TAG, "wakeUpId: " + wakeUpId);

							// A WakeUpId of 0 means Content holds only an event id, which is
							// looked up locally. For example, Content 17 leads to
							// getEventById(17), and if that event is unknown, "getEvent" is
							// emitted with {"event":"17"}. Any other WakeUpId means Content
							// carries the full event JSON.
							switch (wakeUpId)
							{
							case 0:
							{
								int eventId = jsonMessage.optInt("Content");
								TWEvent eventObject = delegate.getEventById(eventId);
								if (eventObject != null)
								{
									if (delegate.analyzeShouldAwakeUp(eventObject))
									{
										delegate.analyzeAwakeUp(eventObject);
									}
								}
								else
								{
									JSONObject jsonData = new JSONObject();
									try{
										jsonData.put("event", String.valueOf(eventId));
									}catch (JSONException e) {}
									sendMessage("getEvent", jsonData);

								}
								break;
							}
							default:
								JSONObject content = jsonMessage.optJSONObject("Content");

								TWEvent eventObject = TWEvent.getEventFromJSON(content);
								TWCampaign campaignObject = delegate.getCampaignById(eventObject.campaignRef);

								// The parsed event is acted on only if it has a content file or is
								// a micro-event. The campaign hashtag is added only when its
								// campaign is known locally.
								if ((eventObject.eventContentFile != null) || eventObject.fileType == Constants.FileType.kFileTypeMicroEvent)
								{
									if(campaignObject  != null)
									{
										eventObject.addHasgtagWithCampaingHastag(campaignObject.hashTag);
									}
									if (delegate.analyzeShouldAwakeUp(eventObject))
									{
										delegate.analyzeAwakeUp(eventObject);
									}
								}
								break;
							}
						}
						else if (event.compareTo("easyShare") == 0)
						{
							JSONObject jsonObject = (JSONObject)objects[0];
							JSONObject jsonMessage = jsonObject.optJSONObject("Message");
						}
						else if (event.compareTo("reloadJSON") == 0)
						{
							// "reloadJSON" fetches the SDK singleton and restarts its life cycle.
							final InterAppTionSDK interAppTionSDK = InterAppTionSDK.getInstance(null);
							interAppTionSDK.startCycleLife();  
						}
					}
				}
			});
		}
	}

	/**
	 * Send message.
	 * 
	 * @param message the message
	 * @param data the data
	 */
	public void sendMessage(String message, Object data)
	{
		Log.d(TAG, "sent message: " + message + "\n" + data.toString());
		this.socket.emit(message, data);
	}

	/**
	 * Socket interaction.
	 * 
	 * @param interactionMethod the interaction method
	 * @param userName the user name
	 * @param friendsIDs the friends ids
	 * @param event the event object
	 */
	public void socketInteraction(String interactionMethod, String userName, ArrayList<String> friendsIDs, TWEvent event)
	{
		// The friend ids are joined into one string, so ["a","b"] becomes "a, b".
		String ids = TextUtils.join(", ", friendsIDs);

		JSONObject data = new JSONObject();
		try {
			data.put("method", interactionMethod);
			data.put("app", String.valueOf(22));
			data.put("from", userId);
			data.put("name", userName);
			data.put("to", ids);
			data.put("config", event.getJson());
		}
		catch (JSONException e){}

		sendMessage("shared", data);
	}

	/**
	 * Reconnect to socket after five seconds.
	 */
	public void reconnectToSocket()
	{
		// Each call makes its own Timer, which fires once after 5000 ms.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// The timer is cancelled inside its own task so that its thread ends after a
				// single reconnect attempt.
				timer.cancel();
				socket.reconnect();
			}
		}, 5000);
	}

	/**
	 * Activate socket for receive messages.
	 */
	public void activateSocket()
	{
		// This is the flag read by the on() callback for every later server event.
		this.canReceiveMessage = true;
	}

	/**
	 * Deactivate socket for ignore messages.
	 */
	public void deactivateSocket()
	{
		this.canReceiveMessage = false;
	}
}
