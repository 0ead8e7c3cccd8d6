/*
 * Shows a grid of program modules whose ids arrive in the intent, and offers static HTTP helpers
 * that fetch JSON from remote endpoints. The URL templates are format strings filled with an id
 * and/or page and size numbers. doRequestToURL builds a client with short timeouts, reads the
 * whole body into a string and parses it as one JSON object, returning null on any failure.
 * Lifecycle callbacks report resume, pause and close to the stats tracker before calling super.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.models.TWModule;
import com.sytenex.stats.StatsManage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity que controla la grid con todos los módulos del programa.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ModulePrograma extends Module {

	/**
	 * Paged news list; the two %d slots take the page number and the page size.
	 */
	public static final String TVENOTICIAS2 = "http://www.rtve.es/mchef-api/noticias.json?page=%d&size=%d";
	/**
	 * %s takes a news id, followed by page and size.
	 */
	public static final String TVENOTICIASRELACIONADAS = "http://www.rtve.es/api/noticias/%s/noticias/relacionados.json?page=%d&size=%d";
	
	public static final String TVEVIDEOSCOMPLETOS2 = "http://www.rtve.es/mchef-api/videos.json?type=39816&page=%d&size=%d";
	public static final String TVEVIDEOSRELACIONADOS = "http://www.rtve.es/api/videos/%s/relacionados.json?page=%d&size=%d";
	public static final String TVEVIDEOSURL2 = "http://www.rtve.es/mchef-api/videos.json?page=%d&size=%d";
	/**
	 * %s takes a single video id.
	 */
	public static final String TVEVIDEOUNICO = "http://www.rtve.es/api/videos/%s.json";
	
	private ArrayList<TWModule> modules;
	private GridView gridModules;
	private ModuleProgramaAdapter adapter;

	//OVERRIDE
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_programa);
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);

		// The list is sorted in place by the module comparator before the adapter receives it, so
		// the grid shows that order.
		modules = getModules();

		Collections.sort(modules, new TWModule.ModuleComparator());		

		adapter = new ModuleProgramaAdapter(this, modules);

		gridModules = (GridView) findViewById(R.id.gridModules);
		gridModules.setAdapter(adapter);
	}

	private ArrayList<TWModule> getModules(){
		// Module ids come from the int array extra named modules and are resolved to module
		// objects by the SDK.
		int[] modulesIds = getIntent().getIntArrayExtra("modules");		
		return sdk.getContainerModules(modulesIds);
	}
	
	/**
	 * Performs a blocking GET, so it must run off the main thread, as the background task in
	 * ModuleProgramaActualidad does.
	 */
	public static JSONObject doRequestToURL(String url){
		JSONObject jsonResponse = null;

		Log.d("BACKOFFICE", "URL request: " + url);
		HttpClient httpClient = getHttpClient();
		try {
			HttpGet httpRequest = new HttpGet(url);

			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d("BACKOFFICE", "GET status code: " + statusCode);

			// A non-200 status is only logged; any body that comes back is still read and parsed.
			if (statusCode != HttpStatus.SC_OK) {
				Log.d("BACKOFFICE", "Unknown error");
			}

			if(httpResponse.getEntity() != null) {
				HttpEntity entity = httpResponse.getEntity();
				// Read the content stream
				String responseStr = convertStreamToString( entity.getContent() );

				jsonResponse = new JSONObject(responseStr);
			}

		} catch (IOException e) {
			Log.d("DEBUG", "IO exception");
			e.printStackTrace();
		} catch (JSONException e) {
			Log.d("DEBUG", "JSON exception");
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("DEBUG", "exception1");
		} finally {
			// The connection manager is shut down on every path, after the body has been fully
			// read into a string.
			httpClient.getConnectionManager().shutdown();
		}

		// Null when no entity came back or any step threw, including a body that is not a JSON
		// object.
		return jsonResponse;

	} 


	public static String convertStreamToString(InputStream inputStream){

		final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		final StringBuilder total = new StringBuilder();
		String line;
		try {
			// readLine drops line terminators, so lines are joined with no separator, which JSON
			// parsing tolerates; on a read error the text gathered so far is returned.
			while ((line = reader.readLine()) != null) {
				total.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return total.toString();
	}

	private static HttpClient getHttpClient() {
		HttpParams httpParameters = new BasicHttpParams();

		// Connect and read timeouts are both 8000 ms, so a stalled server fails the request after
		// eight seconds at either stage.
		int timeoutConnection = 8000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 8000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		return new DefaultHttpClient(httpParameters);
	}
	
	@Override
	protected void onResume() {
		// STATS
		StatsManage.resumeActivity(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// STATS
		StatsManage.pauseActivity();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// STATS
		StatsManage.appClose();

		// The app close is reported to the stats tracker when this screen is destroyed, before the
		// activity's own teardown.
		super.onDestroy();
	}

}
