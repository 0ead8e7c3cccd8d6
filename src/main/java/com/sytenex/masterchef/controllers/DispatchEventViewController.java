/*
 * Turns one event into a screen launch, choosing the activity class by the event's file type.
 * startDispatch fills the shared intent field either directly or through setJsonEvent, which reads
 * the event's JSON file to pick a screen and attach its data. Micro events start no activity; they
 * are passed to the event activity already open in the SDK. Only when an intent ends up set does
 * startDispatch add its flags and start it.
 */
package com.sytenex.masterchef.controllers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.models.TWEvent;
import com.sytenex.masterchef.modules.ModuleProgramaActualidadNoticia;
import com.sytenex.masterchef.modules.ModuleProgramaVideosVideo;

import org.json.JSONException;
import org.json.JSONObject;

public class DispatchEventViewController {
	
	private static final String TAG = "DISPATCH";

	/**
	 * Shared between startDispatch and setJsonEvent; it stays null when no screen should open.
	 */
	Intent intent = null;
	private TWEvent event = null;
	private Context context = null;
	public DispatchEventViewController(Context ctx, TWEvent ev) {
		event = ev;
		context = ctx;
	}
	
	public void startDispatch() {
		Log.d(TAG, "launching event: " + event._id + " type: "+event.fileType);
		if (event.fileType != null) {
			switch (event.fileType) {
				case kFileTypeImagen:
					intent = new Intent(context, TWPictureViewController.class);break;
				case kFileTypeVideo:
					intent = new Intent(context, TWVideoViewController.class);break;
				case kFileTypeAudio:
					intent = new Intent(context, TWAudioViewController.class);break;
				case kFileTypeUrl:
				case kFileTypeZip:
					intent = new Intent(context, TWHtmlViewController.class);break;
				case kFileTypeLlamada:
					intent = new Intent(context, TWCallViewController.class);break;
				case kFileTypeShake:
					intent = new Intent(context, TWShakeViewController.class);break;
				case kFileTypeMicroEvent:
					// Sets no intent, so nothing is started after the switch.
					launchMicroEvent(event);break;
				case kFileTypeTriki:
					intent = new Intent(context, TWTrikiViewController.class);break;
				case kFileTypeJson:
					setJsonEvent(event);break;
				case kFileTypeEasyStaticsQuery:
					intent = new Intent(context, TWEasyStaticsQueryViewController.class);break;					
				case kFileTypeFacetime:
					intent = new Intent(context, TWFacetimeViewController.class);break;
                case kFileTypeReceta:
                    intent = new Intent(context, MCRecetaEvent.class);break;
				default:
					break;
			}
		}

		if (intent != null) {
			if (!event.shareSelected) {
				// Screens for events not marked shareSelected leave no back-stack entry once the
				// user leaves them.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			}
			Log.d(TAG,"lanzando actividad");
			// Needed because the context may not be an Activity, and startActivity from such a
			// context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			InterAppTionSDK.shouldPauseInteraction = false;
			context.startActivity(intent);
		}
	}

	private void launchMicroEvent(TWEvent event) {
		TWEventViewController eventActivity = InterAppTionSDK.eventActivity;
		// The micro event is dropped unless an event activity exists, supports micro events and is
		// ready for them.
		if (eventActivity != null && eventActivity.worksWithMicroEvents && eventActivity.isReadyForMicroEvents) {
			// Only the open event that is this micro event's parent receives it.
			if (eventActivity.invokeEvent._id == event.parentID) {
				eventActivity.executeMicroEventAction(event.textTag, event.start);
			}
		}
	}

	private void setJsonEvent(TWEvent event) {
		String fileString = ApplicationUtils.readFile(event.eventContentFile.getFullPath());
		JSONObject jsonObject = null;
		// A file that fails to parse leaves jsonObject null, so no intent is set and nothing
		// launches.
		try {
			jsonObject = new JSONObject(fileString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			// optInt yields 0 when "type" is missing, which falls to the default and opens
			// nothing.
			int type = jsonObject.optInt("type");
			switch (type) {
			case 1:
				intent = new Intent(context, TWJson1ViewController.class);
				break;
			case 2:
				// Marking the event shareSelected keeps startDispatch from adding
				// FLAG_ACTIVITY_NO_HISTORY.
				event.shareSelected = true;
				int source = jsonObject.optInt("source");
				if (source == 1) {
					intent = new Intent(context, ModuleProgramaVideosVideo.class);
				} else if (source == 2) {
					intent = new Intent(context, ModuleProgramaActualidadNoticia.class);
				}
				JSONObject data = jsonObject.optJSONObject("data");
				// Without data the screen has no item to show, so none is started.
				if (data == null) {
					intent = null;
				} else if (intent != null) {
					intent.putExtra("data", data.toString());
				}
				break;
			default:
				break;
			}
			if (intent != null) {
				// Every screen opened from a JSON event also receives the whole file text.
				intent.putExtra("configJson", fileString);
			}
		}
	}
}
