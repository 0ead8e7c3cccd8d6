/*
 * Shows the program news in a list that loads ten items per page from the remote API and appends
 * each page as it arrives. setViews starts the first download; afterwards the adapter calls
 * checkList for every row it binds, and when that row is four items before the end of a full page
 * the next page is requested. DownloadAndSetJSON fetches on a background thread, then on the UI
 * thread appends the parsed items, advances the page counter and clears the loading flag.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Noticia;
import com.sytenex.stats.StatsManage;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity que muestra el listado paginado de noticias del programa.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ModuleProgramaActualidad extends Module {

    private static final int PAGE_SIZE = 10;
    private static final int ITEMS_LEFT_TO_LOAD_MORE = 4;

    /**
     * Shared with the adapter by reference: onCreate replaces it with a fresh list before setViews
     * hands it to the adapter, so both point at the same object.
     */
    public static ArrayList<Noticia> noticias = new ArrayList<Noticia>();
    private ModuleProgramaActualidadAdapter adapter;
    private ListView listView;
    /**
     * Count of pages loaded so far; each request asks for page numPage + 1, so server pages start
     * at 1.
     */
    private int numPage = 0;
    /**
     * The loading dialog is shown only for the first request; later page loads run without it.
     */
    private boolean firstLoad = true;
    /**
     * Prevents a second request while one page download is in flight.
     */
    private boolean loadingMore = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_programa_actualidad);
        
        noticias = new ArrayList<Noticia>();
        getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);

        setViews();
    }

    private void setViews(){
			listView = (ListView) findViewById(R.id.actualidadList);
			adapter = new ModuleProgramaActualidadAdapter(this, noticias);
			listView.setAdapter(adapter);
			new DownloadAndSetJSON(getUrl()).execute();
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?>adapter, View view, int position, long id) {
					launchNoticiaDetalle(position);
				}
			});
    }

    private String getUrl(){
    	// With numPage 0 and PAGE_SIZE 10 the first request is page 1, size 10.
    	return String.format(Locale.getDefault(), ModulePrograma.TVENOTICIAS2, numPage+1, PAGE_SIZE);
    }
    
    private void launchNoticiaDetalle(int position){
    	Intent intent = new Intent(this, ModuleProgramaActualidadNoticia.class);
    	// Only the row position is passed in the intent, not the news item itself.
    	intent.putExtra("numNoticia", position);
    	launchActivity(intent);
    }
    
    private ArrayList<Noticia> parseJson(JSONObject initialJson, ArrayList<Noticia> noticias){
		// Items are read from page.items and appended to the given list, which is returned as the
		// same object.
		JSONObject jsonPage = initialJson.optJSONObject("page");
		JSONArray itemsArrayJson = jsonPage.optJSONArray("items");
		
		for (int i=0; i<itemsArrayJson.length();i++){
			Noticia noticia = new Noticia(itemsArrayJson.optJSONObject(i));
			noticias.add(noticia);
		}
		
		return noticias;
    }

    private void setNoticiasList(JSONObject json) {
    	// A null result from a failed request leaves the page counter unchanged, so the same page
    	// is requested again on the next trigger.
    	if(json!=null){
	    	parseJson(json, noticias);
			numPage++;
    	}
		// The adapter is notified even on failure so the list redraws with whatever it holds.
		adapter.notifyDataSetChanged();
	}

    // Loads the next page when the list gets near the end of a complete page
    public void checkList(int position){
    	// Example: after page 1, numPage is 1 and the list holds 10 items, so binding row 6
    	// fetches page 2; after page 2, row 16 fetches page 3. A page shorter than 10 makes the
    	// size differ from numPage times 10, which ends paging.
    	if(!loadingMore && position == numPage * PAGE_SIZE - ITEMS_LEFT_TO_LOAD_MORE && noticias.size() == numPage * PAGE_SIZE){
    		loadingMore = true;
    		new DownloadAndSetJSON(getUrl()).execute();
    	}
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

		super.onDestroy();
	}
    
    private class DownloadAndSetJSON extends AsyncTask<Void, Void, JSONObject> {

        private String url;
        
        public DownloadAndSetJSON(String url) {
        	this.url = url;
		}
        
        @Override
        protected void onPreExecute() {
            if(firstLoad){
            	startDialog("Cargando ...", true);
            	firstLoad = false;
            }
            super.onPreExecute();
        }
        
        @Override
        protected JSONObject doInBackground(Void... params) {
            return ModulePrograma.doRequestToURL(url);
        }
        
        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            // The flag is cleared before the list is updated, and stopDialog runs after every
            // download, not only the first.
            loadingMore = false;
            setNoticiasList(json);
            stopDialog();
        }
    }

}
