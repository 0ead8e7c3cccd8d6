/*
 * Turns the back office's initial JSON into lookup tables (files, categories, campaigns keyed by
 * content id, events, modules) and app settings, and forwards what the socket and watermark
 * engines report to the SDK listener. Call deployArrays before deployAppConfig, because
 * deployAppConfig resolves its file ids against the files table that deployArrays fills. Each
 * table is built in a new container and assigned in one step. The getters are not synchronized and
 * return those containers directly.
 */
package com.sytenex.masterchef.audio;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.models.TWCampaign;
import com.sytenex.masterchef.models.TWCategory;
import com.sytenex.masterchef.models.TWEvent;
import com.sytenex.masterchef.models.TWFile;
import com.sytenex.masterchef.models.TWModule;
import com.sytenex.masterchef.structures.CarruselItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the content the back office sends (campaigns with their events, categories, files,
 * modules, app settings) and decides, for what the socket and the watermark engines detect, which
 * events wake up. The SDK is its listener.
 */
public class TWSyncroEngine {

	/**
	 * Used when AppConfig has no UpdateTime, and before any config has been read.
	 */
	private static final int DEFAULT_UPDATE_DELAY = 60;

	private InterAppTionSDK listener;
	private TWSocketEngine socketEngine;
	private TWWaterMarkingEngine waterMarkingEngine;
	/**
	 * True only after startDetection ran with a watermark engine present, so stopDetection never
	 * calls pauseSincro on a null engine.
	 */
	private boolean detecting = false;

	private SparseArray<TWFile> files = new SparseArray<TWFile>();
	private SparseArray<TWCategory> categories = new SparseArray<TWCategory>();
	/**
	 * Keyed by contentID (a long), not by _id, which is why getCampaignById has to scan.
	 */
	private LongSparseArray<TWCampaign> campaigns = new LongSparseArray<TWCampaign>();
	private SparseArray<TWEvent> events = new SparseArray<TWEvent>();
	private ArrayList<TWModule> modules = new ArrayList<TWModule>();
	/**
	 * Abstract modules are kept apart: getModulesArray leaves them out, but getModule also
	 * searches them.
	 */
	private ArrayList<TWModule> abstracts = new ArrayList<TWModule>();
	/**
	 * Re-resolved by content id after each deployArrays, so it points at the new instance.
	 */
	private TWCampaign currentCampaign;

	private String facebookUrl;
	private String twitterUrl;
	/**
	 * Starts at Constants.TVEPROGRAMID and keeps its current value when AppConfig omits
	 * RtveProgramId.
	 */
	private String rtveProgramId = Constants.TVEPROGRAMID;
	private int updateDelay = DEFAULT_UPDATE_DELAY;
	private TWFile backgroundFile;
	private TWFile adFile;
	private TWFile initialLayer;

	public void setListener(InterAppTionSDK listener) {
		this.listener = listener;
	}

	public void startUsingSocketEngine(String host, int port, String userId) {
		// Connects right away; activation is a separate step in startEngine.
		socketEngine = new TWSocketEngine(this, host, port, userId);
		socketEngine.connectToSocket();
	}

	public void startUsingWaterMarkingEngine() {
		waterMarkingEngine = new TWWaterMarkingEngine(this);
	}

	public void startEngine() {
		// The socket is only touched when startUsingSocketEngine has run.
		if (socketEngine != null) socketEngine.activateSocket();
		startDetection();
	}

	public void stopEngine() {
		if (socketEngine != null) socketEngine.deactivateSocket();
		stopDetection();
	}

	/**
	 * The watermark engine reads what the audio decoder of the device hands it; no decoder is
	 * built in, so detection only arms that engine.
	 */
	public void startDetection() {
		detecting = waterMarkingEngine != null;
	}

	public void stopDetection() {
		if (detecting) {
			// Only reached when detecting is true, which requires a watermark engine.
			waterMarkingEngine.pauseSincro();
		}
		detecting = false;
	}

	public void prepareAndStartDecoder() {
		startDetection();
	}

	public void onResume() {
		// Does not restart detection while the SDK reports that it is paused.
		if (!InterAppTionSDK.isPaused()) startDetection();
	}

	public void onDestroy() {
		stopDetection();
		if (socketEngine != null) socketEngine.deactivateSocket();
	}

	/**
	 * Reads FilesArray, CategoryArray, CampaignsArray (each campaign with its Events) and
	 * ModulesArray of the initial JSON.
	 */
	public synchronized void deployArrays(JSONObject json) {
		// Files are deployed first because categories, campaigns and modules below resolve their
		// file ids against this table.
		SparseArray<TWFile> newFiles = new SparseArray<TWFile>();
		JSONArray array = json.optJSONArray(Constants.kFilesArray);
		for (int i = 0; array != null && i < array.length(); i++) {
			TWFile file = TWFile.getFileFromJson(array.optJSONObject(i));
			// With duplicate ids, the later file replaces the earlier one.
			newFiles.put(file._id, file);
		}
		files = newFiles;

		SparseArray<TWCategory> newCategories = new SparseArray<TWCategory>();
		array = json.optJSONArray(Constants.kCategoryArray);
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject jCategory = array.optJSONObject(i);
			JSONObject parent = jCategory.optJSONObject("Parent");
			TWCategory category = new TWCategory(jCategory.optInt("Id"), jCategory.optString("Name"),
					jCategory.optString("Description"), jCategory.optString("HashTag"), jCategory.optInt("Position"),
					jCategory.optInt("Icon"),
					parent == null ? Constants.HierarchyType.kHierarchyNone : Constants.HierarchyType.fromInteger(parent.optInt("Type")),
					parent == null ? 0 : parent.optInt("Reference"), ApplicationUtils.intToBoolean(jCategory.optInt("IsProgram")));
			category.condition = jCategory.optString("Condition");
			// Reads the files field assigned just above, so icons come from this JSON's files.
			category.setIconFile(TWFile.getFileById(category.imageIconId, files));
			newCategories.put(category._id, category);
		}
		categories = newCategories;

		LongSparseArray<TWCampaign> newCampaigns = new LongSparseArray<TWCampaign>();
		SparseArray<TWEvent> newEvents = new SparseArray<TWEvent>();
		array = json.optJSONArray(Constants.kCampaignsArray);
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject jCampaign = array.optJSONObject(i);
			TWCampaign campaign = new TWCampaign(jCampaign.optInt("Id"), jCampaign.optString("Name"),
					jCampaign.optLong("ContentId"), ApplicationUtils.intToBoolean(jCampaign.optInt("IsActive")),
					jCampaign.optString("HashTag"), jCampaign.optInt("Base"), jCampaign.optInt("BackImage"));
			campaign.condition = jCampaign.optString("Condition");
			campaign.setBaseFile(TWFile.getFileById(campaign.baseId, files));
			campaign.setBackImageFile(TWFile.getFileById(campaign.backImageId, files));
			ArrayList<TWEvent> campaignEvents = new ArrayList<TWEvent>();
			JSONArray jEvents = jCampaign.optJSONArray("Events");
			for (int j = 0; jEvents != null && j < jEvents.length(); j++) {
				TWEvent event = TWEvent.getEventFromJSON(jEvents.optJSONObject(j));
				// Adds the campaign's hashtag to each of its events.
				event.addHasgtagWithCampaingHastag(campaign.hashTag);
				campaignEvents.add(event);
				// Events from every campaign share one table keyed by event id; a repeated id
				// keeps the last one read.
				newEvents.put(event._id, event);
			}
			campaign.setEvents(campaignEvents);
			// Two campaigns with the same ContentId collapse into the later one.
			newCampaigns.put(campaign.contentID, campaign);
		}
		campaigns = newCampaigns;
		events = newEvents;
		if (currentCampaign != null) {
			// Becomes null when the new data has no campaign with that content id.
			currentCampaign = campaigns.get(currentCampaign.contentID);
		}

		// Modules come last because carousel items look up events in the table assigned above.
		ArrayList<TWModule> newModules = new ArrayList<TWModule>();
		ArrayList<TWModule> newAbstracts = new ArrayList<TWModule>();
		array = json.optJSONArray("ModulesArray");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject jModule = array.optJSONObject(i);
			TWModule module = getModuleFromJSON(jModule);
			if (ApplicationUtils.intToBoolean(jModule.optInt("Abstract"))) {
				newAbstracts.add(module);
			} else {
				newModules.add(module);
			}
		}
		modules = newModules;
		abstracts = newAbstracts;
	}

	private TWModule getModuleFromJSON(JSONObject jModule) {
		TWModule module = new TWModule(jModule.optInt("Id"), Constants.ModuleType.fromInteger(jModule.optInt("ModuleType")));
		module.name = jModule.optString("Name");
		module.subName = jModule.optString("Description");
		module.hashTag = jModule.optString("HashTag");
		module.condition = jModule.optString("Condition");
		module.position = jModule.optInt("Position");
		module.destacado = ApplicationUtils.intToBoolean(jModule.optInt("Destacado"));
		module.launchProductoId = jModule.optInt("ProductoId");
		module.imageIconId = jModule.optInt("Icon");
		module.iconFile = TWFile.getFileById(module.imageIconId, files);
		// Marks the file so it is saved as a module file.
		if (module.iconFile != null) module.iconFile.saveAsModuleFile = true;
		JSONArray size = jModule.optJSONArray("Size");
		// Size is used only when it has exactly two entries, each raised to at least 1: [0,3]
		// becomes {1,3}; otherwise TWModule's own size stays.
		if (size != null && size.length() == 2) {
			module.size = new int[]{Math.max(1, size.optInt(0)), Math.max(1, size.optInt(1))};
		}
		JSONObject carrusel = jModule.optJSONObject("Carrusel");
		if (carrusel != null) {
			module.carruselInfo.click = ApplicationUtils.intToBoolean(carrusel.optInt("Click"));
			JSONArray items = carrusel.optJSONArray("Items");
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject jItem = items.optJSONObject(i);
				TWFile file = TWFile.getFileById(jItem.optInt("File"), files);
				if (file != null) file.saveAsModuleFile = true;
				// The item is added even when the event id is not found and events.get returns
				// null.
				module.carruselInfo.carruselItems.add(new CarruselItem(events.get(jItem.optInt("Event")), file));
			}
		}
		return module;
	}

	/**
	 * Reads AppConfig: social pages, program id, update delay and the background, ad and initial
	 * layer file ids.
	 */
	public synchronized void deployAppConfig(JSONObject json) {
		JSONObject config = json.optJSONObject("AppConfig");
		// A missing AppConfig leaves every setting unchanged.
		if (config == null) return;
		// The null fallback makes a missing key yield null rather than an empty string.
		facebookUrl = config.optString("FacebookUrl", null);
		twitterUrl = config.optString("TwitterUrl", null);
		// Keeps the previous value when the key is missing.
		rtveProgramId = config.optString("RtveProgramId", rtveProgramId);
		// Falls back to the default, not to the previous value.
		updateDelay = config.optInt("UpdateTime", DEFAULT_UPDATE_DELAY);
		backgroundFile = moduleFile(config.optInt("Background"));
		adFile = moduleFile(config.optInt("Ad"));
		initialLayer = moduleFile(config.optInt("InitialLayer"));
	}

	private TWFile moduleFile(int id) {
		TWFile file = TWFile.getFileById(id, files);
		if (file != null) file.saveAsModuleFile = true;
		return file;
	}

	/**
	 * Files the home needs before it is drawn: app files and module icons and carousels.
	 */
	public void downloadRequiredFiles() {
		for (TWFile file : mediaContents()) {
			// Covers only the background, ad and initial layer files; abstract modules' media is
			// not downloaded here.
			file.downloadFile();
		}
		for (TWModule module : modules) {
			module.downloadMediaContents();
		}
	}

	public ArrayList<TWFile> mediaContents() {
		ArrayList<TWFile> mediaContents = new ArrayList<TWFile>();
		if (backgroundFile != null) mediaContents.add(backgroundFile);
		if (adFile != null) mediaContents.add(adFile);
		if (initialLayer != null) mediaContents.add(initialLayer);
		return mediaContents;
	}

	public Integer updateJSONDelay() {
		return updateDelay;
	}

	public ArrayList<TWModule> getModulesArray() {
		return modules;
	}

	public ArrayList<TWModule> getAbstracts() {
		return abstracts;
	}

	public TWModule getModule(int moduleId) {
		for (TWModule module : modules) {
			if (module._id == moduleId) return module;
		}
		for (TWModule module : abstracts) {
			if (module._id == moduleId) return module;
		}
		return null;
	}

	/**
	 * Unknown ids are skipped, and the result follows the order of modulesIds, including abstract
	 * modules.
	 */
	public ArrayList<TWModule> getContainerModules(int[] modulesIds) {
		ArrayList<TWModule> containerModules = new ArrayList<TWModule>();
		for (int id : modulesIds) {
			TWModule module = getModule(id);
			if (module != null) containerModules.add(module);
		}
		return containerModules;
	}

	public TWFile getAdFile() {
		return adFile;
	}

	public TWFile getBackgroundFile() {
		return backgroundFile;
	}

	public TWFile getInitialLayer() {
		return initialLayer;
	}

	public String getFacebookUrl() {
		return facebookUrl;
	}

	public String getTwitterUrl() {
		return twitterUrl;
	}

	public String getRtveProgramId() {
		return rtveProgramId;
	}

	public TWCategory getCategoryById(int categoryId) {
		return categories.get(categoryId);
	}

	public TWEvent getEventById(int eventId) {
		return events.get(eventId);
	}

	public TWCampaign getCampaignById(int campaignId) {
		// A linear scan is needed because the array is keyed by content id rather than by _id.
		for (int i = 0; i < campaigns.size(); i++) {
			if (campaigns.valueAt(i)._id == campaignId) return campaigns.valueAt(i);
		}
		return null;
	}

	/**
	 * Campaigns keyed by the content id the watermark carries.
	 */
	public LongSparseArray<TWCampaign> getCampaignsArray() {
		return campaigns;
	}

	public TWCampaign getCurrentCampaign() {
		return currentCampaign;
	}

	public void setCurrentCampaign(TWCampaign campaign) {
		currentCampaign = campaign;
	}

	public double getCurrentSyncroTime() {
		// Returns 0 when no watermark engine was started.
		return waterMarkingEngine == null ? 0 : waterMarkingEngine.getCurrentSyncroTime();
	}

	/**
	 * The event's condition must hold for the user's tags.
	 */
	public boolean analyzeShouldAwakeUp(TWEvent event) {
		return InterAppTionSDK.shouldAwakeUpObject(event);
	}

	/**
	 * Hands the event to the SDK as live: its content is fetched first when it has any. Events
	 * without a content file wake up at once on the main thread.
	 */
	public boolean analyzeAwakeUp(final TWEvent event) {
		// Returns false only without a listener; true means the event was handed over.
		if (listener == null) return false;
		if (event.eventContentFile == null) {
			// Posted to the main looper so the listener runs on the UI thread, whatever thread the
			// engine calls from.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.wakeUpEvent(event);
				}
			});
		} else {
			listener.downloadContentForObject(event, 0, true);
		}
		return true;
	}

	public void wakeUpCampaign(TWCampaign campaign) {
		if (listener != null) listener.downloadContentForObject(campaign, 0, true);
	}

	public void changeSocketConfidence(boolean newState) {
		if (listener != null) listener.socketConfidence(newState);
	}

	public void changeSyncroStateConfidence(boolean newState) {
		if (listener != null) listener.changeSyncroStateConfidence(newState);
	}

	public void audioConfidence(int confidence) {
		if (listener != null) listener.audioConfidence(confidence);
	}

	public boolean canAwakeUpByFatherModOpened(int moduleId) {
		return listener != null && listener.canAwakeUpByFatherModOpened(moduleId);
	}

	public boolean canWakeUpByFatherModOpened(TWEvent event) {
		return InterAppTionSDK.canWakeUpByFatherModOpened(event);
	}

	public void shareEventBySocket(String method, String userName, ArrayList<String> friendsIds, TWEvent event) {
		// Does nothing when no socket engine was started.
		if (socketEngine != null) socketEngine.socketInteraction(method, userName, friendsIds, event);
	}
}
