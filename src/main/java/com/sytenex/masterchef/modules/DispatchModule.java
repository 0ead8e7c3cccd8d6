/*
 * Opens the screen for a TWModule picked by its moduleType. launchModule reports the view to
 * InterAppTionSDK and then either starts an activity at once or runs GetModuleConfigAndLaunch.
 * That task shows a progress dialog, fetches the module's configuration array off the UI thread,
 * and then switches on the type again to pick a launcher that takes the config. The two type lists
 * must stay in step: a type queued for a fetch but missing from the second switch hits its empty
 * default, and nothing opens after the dialog closes. Each launcher that starts an activity first
 * sets the static InterAppTionSDK.shouldPauseInteraction to false.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.models.TWCategory;
import com.sytenex.masterchef.models.TWEvent;
import com.sytenex.masterchef.models.TWModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DispatchModule {

	private static final String TAG = "DISPATCH_MODULE";
	/**
	 * Context for every intent, toast and dialog here; cancelling the progress dialog finishes
	 * this activity.
	 */
	private Activity activity;
	/**
	 * Holds only the most recent dialog, because startDialog replaces the reference, so stopDialog
	 * can dismiss only the latest one.
	 */
	private ProgressDialog progressDialog;
	
	Intent intent = null;
	
	public DispatchModule(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * The view is reported before the null check, so a module with no type is still counted but
	 * opens nothing.
	 */
	public void launchModule(TWModule moduleObject){
		InterAppTionSDK.moduleDidView(moduleObject);
		if(moduleObject.moduleType == null)
			return;
		
		switch(moduleObject.moduleType){
		case kModuleTypeInteractive:launchModuleInteractive(moduleObject);
									break;
		// these modules need their configuration from the server first
		case kModuleTypeRecetas:
		case kModuleTypeTVEPerfiles:
		case kModuleTypeContainer:
		case kModuleTypeEasyShareEvent:
		case kModuleTypeMientrasCocino:		
		case kModuleTypeTienda:
		case kModuleTypeColeccion:
		case kModuleTypeCoaching:	
		case kModuleTypeEasyShare:
		case kModuleTypeHTML:
		case kModuleTypeListaCompras:
		case kModuleTypeSocial:
		case kModuleTypeSocialTwitter:
									// Fetching the config needs network access, so these types
									// wait for GetModuleConfigAndLaunch to finish before a screen
									// opens.
									AsyncTask<TWModule, Void, JSONArray> my_task = new GetModuleConfigAndLaunch();
									// From Honeycomb on, execute() runs tasks one at a time, so
									// the thread pool lets several config fetches run side by
									// side.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
										my_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, moduleObject);
									else
										my_task.execute(moduleObject);
									break;
		case kModuleTypeFacebookTwitter:	launchModuleFacebookTwitter(moduleObject);
									break;
		case kModuleTypeTemporizador:	launchModuleTemporizador(moduleObject);
									break;
		case kModuleTypeMisPlatos:	launchModulePlatos(moduleObject);
									break;
		case kModuleTypeTVEVideos:	launchPrograma(moduleObject);
									break;
		case kModuleTypeTVEVideosCortos:
									launchVideos(moduleObject);
									break;
		case kModuleTypeTVEActualidad:
									launchActualidad(moduleObject);
									break;
		case kModuleTypeBodega:
			launchBodega(moduleObject);
			break;
		// Any type not listed above only shows a "coming soon" toast.
		default:
					Toast.makeText(activity, "Esta sección estará disponible próximamente", Toast.LENGTH_SHORT).show();									
									break;
		}
	}
	
	/**
	 * Inner class, so it uses the outer activity and progressDialog. The module field is set in
	 * doInBackground and read in onPostExecute.
	 */
	private class GetModuleConfigAndLaunch extends AsyncTask<TWModule, Void, JSONArray>{
		TWModule module;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is cancelable, and cancelling it finishes the activity while the fetch
			// keeps running. onPostExecute then stops at its isFinishing check.
			startDialog("Cargando ...",true);
		}
		
		@Override
		protected JSONArray doInBackground(TWModule... params) {
			// Only the first module passed is handled.
			module = params[0];
			JSONObject responseJson = InterAppTionSDK.moduleResponse(module._id);
			JSONArray moduleConfig = null;
			// No response is returned as null, which onPostExecute reports as a server failure.
			if(responseJson == null) return null;
			
			// A non-null array is returned only when success is true and "configuration" is an
			// array. A false or missing success also leaves moduleConfig null.
			boolean success = responseJson.optBoolean("success");
			if(success){			
				moduleConfig  =  responseJson.optJSONArray("configuration"); // El contenido del modulo: elemento 0
				if(moduleConfig == null){
					return null; 
				}
				
			}

			return moduleConfig;
		}
		
		@Override
		protected void onPostExecute(JSONArray config) {
			super.onPostExecute(config);
			
			stopDialog();
			// Skips launching when the user cancelled the dialog (which finished the activity) or
			// the activity closed during the fetch.
			if(activity.isFinishing()) return;
			// Shopping-list modules still open with no config, because launchLista treats it as
			// optional. Every other type needs a non-null array here, so the calls below can read
			// it.
			if(config==null && module.moduleType != Constants.ModuleType.kModuleTypeListaCompras ){
				Toast.makeText(activity, "No se pudo contactar con el servidor", Toast.LENGTH_LONG).show();
				return;
				} else {
					// optJSONObject(0) gives null for an empty array or a non-object first
					// element, and each launcher that takes it then returns without opening
					// anything.
					switch(module.moduleType){
					case kModuleTypeRecetas:
						launchRecetas(module,config.optJSONObject(0));
					break;
					case kModuleTypeTVEPerfiles:launchModulePerfiles(module,config);
												break;
					case kModuleTypeContainer:launchModulePrograma(module,config.optJSONObject(0));
												break;
					case kModuleTypeEasyShareEvent:
												launchModuleEasyShareUnico(module,config.optJSONObject(0));
												break;
					case kModuleTypeMientrasCocino:launchMientrasCocino(module,config.optJSONObject(0));
												break;
					case kModuleTypeTienda:launchModuleTienda(module,config.optJSONObject(0));
												break;
					case kModuleTypeColeccion:
												launchModuleColeccion(module,config.optJSONObject(0));
												break;
					case kModuleTypeCoaching:	
									launchModuleCoach(module,config.optJSONObject(0));
									break;
					case kModuleTypeEasyShare:
												launchModuleEasyShare(module,config);
												break;
					case kModuleTypeHTML: launchModuleWebView(module,config.optJSONObject(0));
												break;
					case kModuleTypeListaCompras:
												launchLista(module,config);
												break;
					case kModuleTypeSocial:
												launchModuleSocial(module,config.optJSONObject(0));
												break;
					case kModuleTypeSocialTwitter:
												launchModuleSocialTwitter(module,config.optJSONObject(0));
												break;	
					default:
												break;
					}
				
			}
		}
	}

	private void launchBodega(TWModule moduleObject) {
		Intent intent = new Intent(activity, ModuleBodega.class);
		intent.putExtra("moduleId", moduleObject._id);
		launchActivity(intent);
	}

	/**
	 * The hashtag extra is fixed here and not read from the config.
	 */
	private void launchModuleSocialTwitter(TWModule moduleObject,JSONObject configJson){
		if(configJson == null) return;
		Intent i = new Intent(activity, ModuleSocialTwitter.class);
		i.putExtra("hashtag", "#MasterChef");
		i.putExtra("configJson", configJson.toString());
		i.putExtra("moduleId", moduleObject._id);
		InterAppTionSDK.shouldPauseInteraction = false;
		activity.startActivity(i);
	}
	
	private void launchRecetas(TWModule moduleObject,JSONObject configJson){
		if(configJson == null) return;
		Intent intent = new Intent(activity, ModuleRecetas.class);
		intent.putExtra("moduleId", moduleObject._id);
		intent.putExtra("configJson", configJson.toString());
		InterAppTionSDK.shouldPauseInteraction = false;
		activity.startActivity(intent);

	}
	
	/**
	 * Works with a null config by leaving out the configJson extra.
	 */
	private void launchLista(TWModule moduleObject,JSONArray configJson){
		Intent i = new Intent(activity,ModuleLista.class);
		i.putExtra("moduleId", moduleObject._id);
		InterAppTionSDK.shouldPauseInteraction = false;
		if(configJson != null) 
			i.putExtra("configJson", configJson.toString());
		activity.startActivity(i);
		
	}

	private void launchMientrasCocino(TWModule moduleObject,
			JSONObject configJson) {

		if(configJson == null) return;
		Intent i = new Intent(activity, ModuleMusica.class);
		i.putExtra("configJson", configJson.toString());
		i.putExtra("moduleId", moduleObject._id);
		InterAppTionSDK.shouldPauseInteraction = false;
		activity.startActivity(i);
		
	}

	/**
	 * Without a config nothing opens.
	 */
	private void launchModulePrograma(TWModule moduleObject, JSONObject configJson) {
		if(configJson == null) return;

		Intent i = new Intent(activity, ModulePrograma.class);
		// "Modules" is a comma-separated list of ids. For example, " 3, 7 ,12 " trims and splits
		// on commas with any surrounding spaces into [3, 7, 12].
		String modulesString = configJson.optString("Modules").trim();
		// An empty string is mapped to an empty array because splitting "" would yield one empty
		// entry, which Integer.valueOf cannot parse. Every entry must be an integer.
		String[] modulesStringArray = modulesString.length() == 0 ? new String[0] : modulesString.split("\\s*,\\s*");
		int[] modulesIntArray = new int[modulesStringArray.length];
		for (int j = 0; j < modulesIntArray.length; j++)
			modulesIntArray[j] = Integer.valueOf(modulesStringArray[j]);
		i.putExtra("modules", modulesIntArray);
		i.putExtra("moduleId", moduleObject._id);
		
		InterAppTionSDK.shouldPauseInteraction = false;
		activity.startActivity(i);

}

	private void launchModuleTienda(TWModule moduleObject, JSONObject configJson) {
		if(configJson == null) return;

		Intent i = new Intent(activity, ModuleTienda.class);
		i.putExtra("configJson", configJson.toString());
		i.putExtra("moduleId", moduleObject._id);
		// Passes on the product id held by the module object, so the shop can open on that
		// product.
		i.putExtra("launchProductoId", moduleObject.launchProductoId);
		InterAppTionSDK.shouldPauseInteraction = false;
		activity.startActivity(i);

    }

	private void launchModulePlatos(TWModule moduleObject) {
		Intent i = new Intent(activity, ModulePlatos.class);
		i.putExtra("moduleId", moduleObject._id);
		InterAppTionSDK.shouldPauseInteraction = false;
		activity.startActivity(i);
	}
	
	private void launchModuleTemporizador(TWModule moduleObject) {
		Intent i = new Intent(activity, ModuleTemporizador.class);
		i.putExtra("moduleId", moduleObject._id);
		InterAppTionSDK.shouldPauseInteraction = false;
		activity.startActivity(i);
	}
	
	/**
	 * Opens no screen itself and leaves shouldPauseInteraction unchanged. The config object
	 * becomes a TWEvent that reaches the SDK only if shouldAwakeUpObject accepts it.
	 */
	private void launchModuleEasyShareUnico(TWModule moduleObject,
			JSONObject jsonEvent) {
		if(jsonEvent == null) return;
		TWEvent event = TWEvent.getEventFromJSON(jsonEvent);
		if(InterAppTionSDK.shouldAwakeUpObject(event)){
			// Set before analyzeAwakeUp so that call sees the flag.
			event.avoidSave = true;
			InterAppTionSDK.analyzeAwakeUp(event);
		}
	}

	/**
	 * Sends the whole array, not element 0, under the key "config" rather than "configJson".
	 */
	private void launchModuleEasyShare(TWModule moduleObject,JSONArray configJson) {
		if(configJson == null) return;
		String configString = configJson.toString();
		Intent i = new Intent(activity, ModuleEasyShare.class);
		i.putExtra("config", configString);
		i.putExtra("moduleId", moduleObject._id);
		InterAppTionSDK.shouldPauseInteraction = false;
		activity.startActivity(i);
	}
	
	private void launchModuleCoach(TWModule moduleObject,JSONObject configJson){
		if(configJson == null) return;
		String configString = configJson.toString();
		Intent i = new Intent(activity, ModuleCoach.class);
		i.putExtra("config", configString);
		i.putExtra("moduleId", moduleObject._id);
		InterAppTionSDK.shouldPauseInteraction = false;
		activity.startActivity(i);
	}
	private void launchModuleSocial(TWModule moduleObject,JSONObject configJson) {
		if(configJson == null) return;
		// optString yields an empty string when "Hashtag" is absent, so the screen still opens.
		String hashtag = configJson.optString("Hashtag");
		Intent i = new Intent(activity, ModuleSocial.class);
		i.putExtra("hashtag", hashtag);
		i.putExtra("moduleId", moduleObject._id);
		InterAppTionSDK.shouldPauseInteraction = false;
		activity.startActivity(i);	
	}
	
	private void launchModuleColeccion(TWModule moduleObject, JSONObject configJson) {
		if(configJson == null) return;
		Intent i = new Intent(activity, ModuleColeccion.class);
		
			
		// The module id goes in both as the parent and as the module.
		i.putExtra("fatherId", moduleObject._id);
		i.putExtra("moduleId", moduleObject._id);
		// The collection description travels in subName.
		i.putExtra("collectionDescription", moduleObject.subName); // we stored the description in here
		
		// A missing Background or DefaultImage is replaced by an empty object, so the extras below
		// get "" for the strings. Missing Orientation, Cards or Size come out as 0.
		JSONObject background = configJson.optJSONObject("Background");
		if(background == null) background = new JSONObject();
		JSONObject defaultImage = configJson.optJSONObject("DefaultImage");
		if(defaultImage == null) defaultImage = new JSONObject();
		i.putExtra("BackgroundUrl", background.optString("Url"));
		i.putExtra("BackgroundId", background.optString("Id"));
		i.putExtra("Orientation", configJson.optInt("Orientation"));
		i.putExtra("Cards", configJson.optInt("Cards"));
		i.putExtra("Size", configJson.optInt("Size"));
		i.putExtra("DefaultImageUrl", defaultImage.optString("Url"));
		i.putExtra("DefaultImageId", defaultImage.optString("Id"));
		InterAppTionSDK.shouldPauseInteraction = false;
		activity.startActivity(i);
		
	}

	private void launchModuleWebView(TWModule moduleObject,JSONObject configJson){
		if(configJson == null) return;
		Intent i = new Intent(activity, ModuleWebView.class);
		i.putExtra("moduleId", moduleObject._id);
		// Both the config and its "File" object are required; without either, nothing opens.
		JSONObject file = configJson.optJSONObject("File");
		if(file == null) return;
		i.putExtra("fileString", file.toString());
		InterAppTionSDK.shouldPauseInteraction = false;
		activity.startActivity(i);
	}
	
	/**
	 * Chooses the screen from the module's locally stored children: events go to EventsContainer,
	 * categories to a category screen, a mix gets an error toast, and none gets an info toast.
	 */
	private void launchModuleInteractive(TWModule moduleObject) {

		// This placeholder is replaced on every path that reaches startActivity.
		Intent i = new Intent();

		ArrayList<TWCategory> categories = InterAppTionSDK.findCategoriesWithFatherId(moduleObject._id);
		ArrayList<TWEvent> eventos = InterAppTionSDK.findEventsWithFatherId(moduleObject._id);
		
		if(categories.size() > 0 && eventos.size() > 0){
			Toast.makeText(activity, "Error: eventos y categorias mezcladas", Toast.LENGTH_SHORT).show();
		} else {
			if(eventos.size() > 0){
				// launch events
				i = new Intent(activity, EventsContainer.class);	
			} else 
				// launch categories
				if(categories.size() > 0){
					// Only the first category's isProgram decides the screen for the whole list.
					if(categories.get(0).isProgram){
						i = new Intent(activity, CategoriesProgram.class);
					} else {
						i = new Intent(activity, CategoriesStandAlone.class);
					}
				} else {
					Toast.makeText(activity, "No hay eventos ni categorias asociadas", Toast.LENGTH_SHORT).show();
					return;
				}
					
			// The new-task flag and extras are added only after a target class has been chosen;
			// the empty case has already returned.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("fatherId", moduleObject._id);
			i.putExtra("moduleId", moduleObject._id);
			InterAppTionSDK.shouldPauseInteraction = false;
			activity.startActivity(i);
			
		}
		

	}
	
	private void launchModuleFacebookTwitter(TWModule moduleTwitterFb){
		Intent i = new Intent(activity, ModuleFacebookTwitter.class);

		// Both URLs come from the SDK, not from the module.
		String facebookUrl = InterAppTionSDK.getFacebookUrl();
		String twitterUrl = InterAppTionSDK.getTwitterUrl();
		i.putExtra("facebookUrl", facebookUrl);
		i.putExtra("twitterUrl", twitterUrl);

		i.putExtra("moduleId", moduleTwitterFb._id);

		InterAppTionSDK.shouldPauseInteraction = false;
		activity.startActivity(i);

	}
	
	public void stopDialog(){
		// Does nothing if no dialog was ever created or it is already gone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Builds a new dialog on each call; cancelling it with back (touches outside are ignored)
	 * finishes the activity.
	 */
	public void startDialog(String text, boolean cancelable){
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(text);
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(cancelable);
		
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
		    @Override
		    public void onCancel(DialogInterface dialog)
		    {
		        activity.finish();
		    }
		});
		
		progressDialog.show();
	}

	/**
	 * Shares its screen with launchPrograma; only the missing "completos" flag tells them apart.
	 */
	public void launchVideos(TWModule moduleObject) {
		Intent intent = new Intent(activity, ModuleProgramaVideos.class);
		intent.putExtra("moduleId", moduleObject._id);
		launchActivity(intent);
	}
	
	public void launchPrograma(TWModule moduleObject) {
		Intent intent = new Intent(activity, ModuleProgramaVideos.class);
		// Marks the screen to show complete episodes.
		intent.putExtra("completos", true);
		intent.putExtra("moduleId", moduleObject._id);
		launchActivity(intent);
	}
	
	public void launchActualidad(TWModule moduleObject) {
		Intent intent = new Intent(activity, ModuleProgramaActualidad.class);
		intent.putExtra("moduleId", moduleObject._id);
		launchActivity(intent);
	}

	/**
	 * Called only from onPostExecute after the null check, so config is non-null. It gets the
	 * whole array, not element 0.
	 */
	public void launchModulePerfiles(TWModule moduleObject, JSONArray config) {
		Intent intent = new Intent(activity, ModuleProgramaPerfiles.class);
		intent.putExtra("configJson", config.toString());
		intent.putExtra("moduleId", moduleObject._id);
		launchActivity(intent);
	}

	/**
	 * Shared end point for the newer launchers, so the interaction flag is cleared before any
	 * screen opens.
	 */
	public void launchActivity(Intent intent) {
		InterAppTionSDK.shouldPauseInteraction = false;
		activity.startActivity(intent);
	}
	
	public void launchActivity(Class<?> activity) {
		// The parameter hides the field, so this.activity supplies the Context and the parameter
		// is the target class.
		Intent intent = new Intent(this.activity,  activity);
		launchActivity(intent);
	}
}
