/*
 * Base activity for event screens. onCreate takes the pending event from InterAppTionSDK and
 * registers itself in a static field. It then locks portrait, keeps the screen on, plays an alert,
 * reports the view and stores view tags. A new event with a like button and no avoidSave flag is
 * also saved with its save tags. Subclasses call dictionaryFromJSONtoSpecialEvents after
 * super.onCreate to read config.json from the event's folder into a flat map whose keys depend on
 * the file type. Resume and pause forward to the SDK's interaction calls, and onDestroy clears the
 * static reference and releases the alert player.
 */
package com.sytenex.masterchef.controllers;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.models.TWEvent;
import com.sytenex.masterchef.structures.ShakeAction;
import com.sytenex.masterchef.structures.TWTrikiObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TWEventViewController extends Activity {

	private static final String	TAG				= "EVENT";

	public InterAppTionSDK		sdk;
	public TWEvent				invokeEvent;
	public boolean				isVideoEvent;

	public boolean				isReadyForMicroEvents	= false;
	public boolean				worksWithMicroEvents	= false;

	/**
	 * Created only when playWarningSound plays the alert; otherwise stays null.
	 */
	private MediaPlayer					mediaPlayerAlert;

	// ******************************************************************************************
	// ** Ciclo de vida de la App
	// ******************************************************************************************

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		invokeEvent = InterAppTionSDK.getEventToDispatch();
		// Static reference to the live event screen; onDestroy sets it back to null.
		InterAppTionSDK.eventActivity = this;
		isVideoEvent = false;
		sdk = InterAppTionSDK.getInstance(this);

		setScreenOrientation();
		// Keeps the display awake while this event window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		playWarningSound();

		sdk.eventDidView(invokeEvent);

		// View tags are stored only when the event has at least one.
		if (invokeEvent.tagV != null && invokeEvent.tagV.length > 0) {
			InterAppTionSDK.storeTags(invokeEvent.tagV, Constants.TagType.kTagTypeVisualizado);
		}

		// Saving happens only for events not restored from the database, that offer a like button
		// and are not flagged avoidSave: it reports the save, writes the event to SQL, refreshes
		// the current content view and stores any save tags.
		if (!invokeEvent.awakeUpFromDB && invokeEvent.likeButton && !invokeEvent.avoidSave) {
			sdk.eventDidSave(invokeEvent);
			sdk.writeEventToSQL(invokeEvent);
			sdk.updateCurrentInteractiveContentView();

			if (invokeEvent.tagG != null && invokeEvent.tagG.length > 0) {
				InterAppTionSDK.storeTags(invokeEvent.tagG, Constants.TagType.kTagTypeGuardado);
			}
		}

		// The framework's onCreate runs after all of the above, so subclass code after
		// super.onCreate already sees invokeEvent and sdk set.
		super.onCreate(savedInstanceState);
	}

	private void setScreenOrientation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	public void playWarningSound() {

		// Same conditions as saving apart from the like button: events restored from the database
		// or flagged avoidSave play no alert.
		if (!invokeEvent.awakeUpFromDB && !invokeEvent.avoidSave) {
			mediaPlayerAlert = MediaPlayer.create(this, R.raw.alert);

			mediaPlayerAlert.start();

			Log.d(TAG, mediaPlayerAlert.toString());
		}

	}

	// ******************************************************************************************
	// ** Botones
	// ******************************************************************************************

	public void onButtonClose(View view) {
		// The static flag is cleared before finishing so the SDK no longer treats interaction as
		// paused by this screen.
		InterAppTionSDK.shouldPauseInteraction = false;
		finish();
	}

	@Override
	public void onBackPressed() {
		onButtonClose(null);
		super.onBackPressed();
	}

	// ******************************************************************************************
	// ** Getter & Setter
	// ******************************************************************************************
	public TWEvent getInvokeEvent() {
		return invokeEvent;
	}

	public boolean isVideoEvent() {
		return isVideoEvent;
	}

	public InterAppTionSDK getSdk() {
		return sdk;
	}

	/**
	 * Ejecuta el microevento sobre el interactivo
	 */
	public void executeMicroEventAction(String action, int eventTimeStamp) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Interaction resumes only after the activity itself has resumed; onPause pauses it after
		// the framework's own pause.
		sdk.resumeInteraction();

	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.pauseInteraction();
	}

	@Override
	protected void onDestroy() {
		InterAppTionSDK.eventActivity = null;
		if (mediaPlayerAlert != null) {
			mediaPlayerAlert.release();
		}
		super.onDestroy();

	}

	/**
	 * Extraigo la información de un diccionario que se puede meter en cualquier
	 * móvil. Cada tipo de fichero debe crear el dictionary correspondiente, ésto
	 * simplifica todo mucho.
	 * 
	 * @return diccionario donde estará todo lo esencial a todos nuestros modulos
	 */
	public HashMap<String, Object> dictionaryFromJSONtoSpecialEvents() {

		// Returns null when config.json cannot be read or parsed; otherwise a map holding only the
		// keys that apply to the event's file type.
		HashMap<String, Object> configValues = new HashMap<String, Object>();

		String path = invokeEvent.eventContentFile.getFolderContentForFile();
		String pathImage;
		String pathJSON;
		Constants.FileType eventType;
		eventType = invokeEvent.fileType;

		// The folder path is used as a prefix with no separator added, so it must already end with
		// one.
		pathJSON = path + "config.json";
		String stringJSON = ApplicationUtils.readFile(pathJSON);
		if (stringJSON == null) {
			configValues = null;
			Log.d(TAG, "config.json is null");
		}
		else {
			JSONObject obj = null;
			try {

				obj = new JSONObject(stringJSON);
			}
			catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

			// optString gives "" for a missing key, and empty values are skipped, so absent
			// settings stay absent. Example: folder "/ev/" and "bg.png" give "/ev/bg.png".
			pathImage = obj.optString("initialImage");

			if (pathImage.compareTo("") != 0)
				configValues.put("initialImage", path + pathImage);

			/* Dependiendo del tipo */
			if (eventType == Constants.FileType.kFileTypeBlow) {

				String finalImage = obj.optString("finalImage");
				String soundFile = obj.optString("soundFile");
				// optDouble gives NaN when the key is missing or not numeric; the NaN check below
				// keeps that out of the map.
				Float threshold = (float) obj.optDouble("threshold");

				if (finalImage.compareTo("") != 0)
					configValues.put("finalImage", path + finalImage);
				if (soundFile.compareTo("") != 0)
					configValues.put("soundFile", path + soundFile);
				if (!threshold.isNaN())
					configValues.put("threshold", threshold);

			}
			else if (eventType == Constants.FileType.kFileTypeAudio) {

				String soundFile = obj.optString("soundFile");

				if (soundFile.compareTo("") != 0)
					configValues.put("soundFile", path + soundFile);

			}
			else if (eventType == Constants.FileType.kFileTypePinata) {

				String backSoundFile = obj.optString("backSoundFile");
				String touchSoundFile = obj.optString("touchSoundFile");

				// Each image name is prefixed with the folder path; an entry that is not a string
				// becomes the bare folder path.
				JSONArray JSONimagesArray = obj.optJSONArray("imagesArray");

				if (backSoundFile.compareTo("") != 0)
					configValues.put("backSoundFile", path + backSoundFile);
				if (touchSoundFile.compareTo("") != 0)
					configValues.put("touchSoundFile", path + touchSoundFile);

				if (JSONimagesArray != null) {

					ArrayList<String> imagesArray = new ArrayList<String>();
					for (int i = 0; i < JSONimagesArray.length(); i++) {

						String imageString = JSONimagesArray.optString(i);
						imagesArray.add(path + imageString);
					}

					configValues.put("imagesArray", imagesArray);
				}

			}
			else if (eventType == Constants.FileType.kFileTypeKaraoke) {

				// optInt gives 0 when missing, and "delay" is always stored, so readers get 0 by
				// default.
				Integer delay = obj.optInt("delay");
				String initialText = obj.optString("initialText");
				String finalText = obj.optString("finalText");
				String soundFile = obj.optString("soundFile");
				JSONArray karaokeJsonArray = obj.optJSONArray("karaokeArray");

				configValues.put("delay", delay);

				if (initialText.compareTo("") != 0)
					configValues.put("initialText", initialText);
				if (finalText.compareTo("") != 0)
					configValues.put("finalText", finalText);
				if (soundFile.compareTo("") != 0)
					configValues.put("soundFile", path + soundFile);

				if (karaokeJsonArray != null) {

					ArrayList<HashMap<String, Object>> karaokeArray = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < karaokeJsonArray.length(); i++) {
						// Each lyric entry becomes a map of its text and its start and end times,
						// with times defaulting to 0.
						JSONObject karaokeJsonItem = karaokeJsonArray.optJSONObject(i);

						HashMap<String, Object> karaokeItem = new HashMap<String, Object>();
						karaokeItem.put("text", karaokeJsonItem.optString("text"));
						karaokeItem.put("start", karaokeJsonItem.optInt("start"));
						karaokeItem.put("end", karaokeJsonItem.optInt("end"));

						karaokeArray.add(karaokeItem);
					}

					configValues.put("karaokeArray", karaokeArray);
				}

				String songImage = obj.optString("songImage");
				String recordingImage = obj.optString("recordingImage");
				String recordImagenBtn = obj.optString("recordImagenBtn");
				String stopBtn = obj.optString("stopBtn");
				String listenBtn = obj.optString("listenBtn");

				// The colour string is stored as written, without the folder prefix.
				String RGBTextSongColor = obj.optString("RGBTextSongColor");

				String email = obj.optString("email");
				// The flag is read from "sendFile2" but stored as "sendFile"; optString never
				// returns null, so only the flag decides this block and email may be "".
				boolean sendFile = obj.optBoolean("sendFile2");

				if (sendFile && email != null) {
					String sendImageBtn = obj.optString("sendImageBtn");
					configValues.put("email", email);
					configValues.put("sendImageBtn", sendImageBtn);
					configValues.put("sendFile", sendFile);
				}

				// tono rgb color de las letras.
				if (RGBTextSongColor.compareTo("") != 0)
					configValues.put("RGBTextSongColor", RGBTextSongColor);

				if (songImage.compareTo("") != 0)
					configValues.put("songImage", path + songImage);
				if (recordingImage.compareTo("") != 0)
					configValues.put("recordingImage", path + recordingImage);
				if (recordImagenBtn.compareTo("") != 0)
					configValues.put("recordImagenBtn", path + recordImagenBtn);
				if (stopBtn.compareTo("") != 0)
					configValues.put("stopBtn", path + stopBtn);
				if (listenBtn.compareTo("") != 0)
					configValues.put("listenBtn", path + listenBtn);

			}
			else if (eventType == Constants.FileType.kFileTypeLlamada) {

				// A call event gets its sound path prefixed and its caller name stored as written,
				// the two keys TWCallViewController reads.
				String soundFile = obj.optString("soundFile");
				String name = obj.optString("name");

				if (soundFile.compareTo("") != 0)
					configValues.put("soundFile", path + soundFile);

				if (name.compareTo("") != 0)
					configValues.put("name", name);
			}
			else if (eventType == Constants.FileType.kFileTypeShake) {

				JSONArray actionsJsonArray = obj.optJSONArray("actions");

				if (actionsJsonArray != null) {

					ArrayList<ShakeAction> actionArray = new ArrayList<ShakeAction>();
					for (int i = 0; i < actionsJsonArray.length(); i++) {
						JSONObject actionJsonItem = actionsJsonArray.optJSONObject(i);

						// Every action starts with launched false, so each one can fire once per
						// screen.
						ShakeAction actionItem = new ShakeAction();
						actionItem.action = actionJsonItem.optString("action");
						actionItem.start = actionJsonItem.optInt("start");
						actionItem.end = actionJsonItem.optInt("end");
						actionItem.launched = false;

						actionArray.add(actionItem);
					}

					configValues.put("shakeArray", actionArray);
				}

			}
			else if (eventType == Constants.FileType.kFileTypeTriki) {

				// A value of 0 means the feature is off. Example: winPoints 10 stores
				// userCanWinPoints true and winPoints 10; winPoints 0 stores only userCanWinPoints
				// false.
				int winPoints, losePoints, openModule;
				winPoints = obj.optInt("winPoints");
				losePoints = obj.optInt("losePoints");
				openModule = obj.optInt("openModuleID");

				if (winPoints != 0) {
					configValues.put("userCanWinPoints", true);
					configValues.put("winPoints", winPoints);
				}
				else {
					configValues.put("userCanWinPoints", false);
				}

				if (losePoints != 0) {
					configValues.put("userCanLosePoints", true);
					configValues.put("losePoints", losePoints);
				}
				else {
					configValues.put("userCanLosePoints", false);
				}

				if (openModule != 0) {
					configValues.put("shouldOpenModule", true);
					configValues.put("openModule", openModule);
				}
				else {
					configValues.put("shouldOpenModule", false);
				}

				JSONArray JSONtrikiArray = obj.optJSONArray("trikiItems");

				if (JSONtrikiArray != null) {

					ArrayList<TWTrikiObject> trikiItems = new ArrayList<TWTrikiObject>();
					for (int i = 0; i < JSONtrikiArray.length(); i++) {
						TWTrikiObject trikiObject = new TWTrikiObject();
						JSONObject trikiJsonItem = JSONtrikiArray.optJSONObject(i);

						// Fixed items are marked finished and correct with their array index as
						// reference tag; other items get question text, correct answer index,
						// image path and the answers list, which is empty when "answerText" is
						// missing.
						boolean fijada = trikiJsonItem.optBoolean("fijada");
						if (!fijada) {
							trikiObject.questionText = trikiJsonItem.optString("questionText");
							trikiObject.okAnswer = trikiJsonItem.optInt("okAnswer");
							trikiObject.detailedImaged = path + trikiJsonItem.optString("trikiImage");
							JSONArray jsonAnswers = trikiJsonItem.optJSONArray("answerText");
							ArrayList<String> answers = new ArrayList<String>();
							for (int j = 0; jsonAnswers != null && j < jsonAnswers.length(); j++) {
								answers.add(jsonAnswers.optString(j));
							}
							trikiObject.answerText = answers;
						}
						else {
							trikiObject.isFinish = true;
							trikiObject.isOk = true;
							trikiObject.referenceTag = i;
							trikiObject.isFixedObject = true;
						}
						trikiItems.add(trikiObject);
					}

					configValues.put("trikiItems", trikiItems);
				}
			}
			else if (eventType == Constants.FileType.kFileTypeEasyStaticsQuery) {

				// Every key is stored even when missing, as "", 0 or false, and file names are
				// kept as written, without the folder prefix; "initialImage" overwrites the
				// prefixed value set above.
				configValues.put("thumbnail", obj.optString("thumbnail"));
				configValues.put("initialImage", obj.optString("initialImage"));
				configValues.put("askCell", obj.optString("askCell"));
				configValues.put("answerCell", obj.optString("answerCell"));
				configValues.put("headerImage", obj.optString("headerImage"));
				configValues.put("tickSound", obj.optString("tickSound"));
				configValues.put("answerCellSelected", obj.optString("answerCellSelected"));

				configValues.put("deathTime", obj.optInt("deathTime"));
				configValues.put("coachID", obj.optInt("coachID"));
				configValues.put("template", obj.optInt("template"));
				configValues.put("statsItemID_Ok", obj.optInt("statsItemID_Ok"));

				configValues.put("useDefaultCells", obj.optBoolean("useDefaultCells"));
				configValues.put("useHeaderImage", obj.optBoolean("useHeaderImage"));
				configValues.put("winTagsAtSelection", obj.optBoolean("winTagsAtSelection"));
				configValues.put("sendSelectionToServer", obj.optBoolean("sendSelectionToServer"));
				configValues.put("finishAtSelectiod", obj.optBoolean("finishAtSelectiod"));
				configValues.put("useMicroEvents", obj.optBoolean("useMicroEvents"));
				configValues.put("useThumbnail", obj.optBoolean("useThumbnail"));

			}
			else if (eventType == Constants.FileType.kFileTypeFacetime) {

				// The video file name is stored without the folder prefix.
				configValues.put("videoFile", obj.optString("videoFile"));
				configValues.put("name", obj.optString("name"));

			}

		}

		// Types not matched above return only "initialImage", if it was set.
		return configValues;
	}

}
