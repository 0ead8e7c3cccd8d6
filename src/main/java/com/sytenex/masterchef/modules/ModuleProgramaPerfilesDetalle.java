/*
 * Shows the detail screen for one profile taken from the static list
 * ModuleProgramaPerfiles.perfiles at the index passed in the "posPerfil" extra. setViews fills the
 * image, name, HTML description and labels, and then loadvideosJson starts one background download
 * per video id of the profile. Each finished download adds a tappable thumbnail to the horizontal
 * gallery, which opens PlayerActivity for that video. onRecetas asks sdk for this author's recipes
 * and either opens the recipe list or shows a toast. Lifecycle callbacks report to StatsManage
 * before calling super.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fedorvlasov.lazylist.ImageLoader;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Perfil;
import com.sytenex.masterchef.structures.VideoItem;
import com.sytenex.stats.StatsManage;

import java.io.File;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleProgramaPerfilesDetalle extends Module {

	/**
	 * Set in onCreate and used by addRelacionado to build one gallery cell per downloaded video.
	 */
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	
	private ImageView perfilImageView;
	private TextView perfilTituloTV;
	private WebView perfilDescriptionWV;
	private LinearLayout myGallery;
	private Perfil perfil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_programa_perfil_detalle);
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
		// Loads gallery thumbnails asynchronously, using the module files path for its cached
		// files.
		imageLoader=new ImageLoader(this, ApplicationUtils.getModuleFilesPath(),40);
		
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Intent data = getIntent();
		// A missing extra falls back to 0, which shows the first profile. The static list must
		// already hold the requested index, or get throws.
		int posPerfil = data.getIntExtra("posPerfil", 0);
		
	    perfil = ModuleProgramaPerfiles.perfiles.get(posPerfil);
		
		// setViews must run first because the download callbacks append to myGallery, which is
		// assigned there.
		setViews();
		loadvideosJson();
	}
	
	private void setViews(){
		
		perfilImageView = (ImageView) findViewById(R.id.perfilImage);
		perfilTituloTV = (TextView) findViewById(R.id.perfilTitle);
		perfilDescriptionWV = (WebView) findViewById(R.id.perfilDescriptionWV);
		
		// The image URL is mapped to its local module file path, and the parent directory of that
		// path is what gets passed to getImageFromFile.
		String localPath = ApplicationUtils.getModuleFilePathForUrl(perfil.getImagen());
		String parentPath = new File(localPath).getParent();
		Bitmap bm = ApplicationUtils.getImageFromFile(parentPath);
		
		perfilImageView.setImageBitmap(bm);
		perfilTituloTV.setText(perfil.getNombre());
		
		Typeface fontTitle = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		perfilTituloTV.setTypeface(fontTitle);
		
		TextView relacionadosTV = (TextView) findViewById(R.id.perfilsRelacionadosLabel);
		Typeface fontRelacionados = Typeface.createFromAsset(getAssets(), "fonts/Asap-Regular.ttf");
		relacionadosTV.setTypeface(fontRelacionados);
		
		String mime = "text/html";
		String encoding = "utf-8";
		
		perfilDescriptionWV.getSettings().setJavaScriptEnabled(true);
		// The description is rendered as UTF-8 HTML with no base URL and no history URL.
		perfilDescriptionWV.loadDataWithBaseURL(null, perfil.getDescripcion(), mime, encoding,null);
		// A transparent WebView lets the window background show behind the description.
		perfilDescriptionWV.setBackgroundColor(Color.TRANSPARENT);
		
		relacionadosTV.setText("Los mejores momentos de " + perfil.getNombre());
		
		myGallery = (LinearLayout)findViewById(R.id.mygallery);
		HorizontalScrollView view = (HorizontalScrollView) findViewById(R.id.mygalleryScroll);
		TextView recetasText = (TextView) findViewById(R.id.recetaPasoNumero);
		recetasText.setText("Las recetas de " + perfil.getNombre());
		Typeface fontRecetas = Typeface.createFromAsset(getAssets(), "fonts/Asap-Regular.ttf");
		recetasText.setTypeface(fontRecetas);
	}
	
	private void launchVideoPlayer(String videoId) {
		Intent intent = new Intent(this, PlayerActivity.class);
		intent.putExtra("videoId", videoId);
		startActivity(intent);
	}
	
	public void onRecetas(View view){
		// sdk is queried on every tap. Only a non-empty result opens the recipe screen, and an
		// empty one just shows the toast.
		if(sdk.getRecetasModule(perfil.getId()).size()>0){
			launchRecetas();
		}else{
			Toast.makeText(this, perfil.getNombre() + " no dispone de recetas en este momento", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void launchRecetas() {
		Intent intent = new Intent(this, ModuleProgramaPerfilesRecetas.class);
		// ModuleProgramaPerfilesRecetas reads this id and falls back to -1 when it is absent.
		intent.putExtra("authorId", perfil.getId());
		launchActivity(intent);
	}
	
	private void loadvideosJson(){
		// No request starts when the id array is null, empty, or its first entry is the empty
		// string.
		if(perfil.getVideosId()!=null && perfil.getVideosId().length>0){
			if(perfil.getVideosId()[0].compareTo("")!=0){
				for (int i = 0; i < perfil.getVideosId().length; i++) {
					String url = String.format(Locale.getDefault(),
							"http://www.rtve.es/api/videos/%s.json",
							perfil.getVideosId()[i]);

					// Each id gets its own task, and each successful task adds exactly one cell to
					// the gallery.
					new DownloadAndSetJSON(url).execute();	
				}				
			}
		}
	}
	
	private void addRelacionado(final VideoItem videoItem){
		// The parent is passed only so the cell gets its layout params. attachToRoot is false, so
		// the explicit addView below is what inserts it.
		View view = inflater.inflate(R.layout.module_programa_relacionado, myGallery,false);
		ImageView imageView = (ImageView) view.findViewById(R.id.relacinadoImagen);
		imageLoader.DisplayImage(videoItem.getThumbnail(),imageView);
		myGallery.addView(view);
		// The listener captures this videoItem, so tapping the cell always plays that cell's own
		// video id.
		view.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				launchVideoPlayer(videoItem.getId());
			}
		});
	}
	
	/**
	 * Fetches one video's JSON through ModulePrograma.doRequestToURL off the UI thread, then
	 * builds the gallery cell in onPostExecute on the UI thread.
	 */
	private class DownloadAndSetJSON extends AsyncTask<Void, Void, JSONObject> {

		private String url;

		public DownloadAndSetJSON(String url) {
			this.url = url;
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			return ModulePrograma.doRequestToURL(url);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			// Only the first entry of page.items is turned into a VideoItem. A null response adds
			// nothing and logs the URL under the tag PERFIL.
			if (json != null) {
				JSONObject pageJson = json.optJSONObject("page");
				JSONArray itemsArrayJson = pageJson.optJSONArray("items");
				VideoItem videoItem = new VideoItem(itemsArrayJson.optJSONObject(0));
				addRelacionado(videoItem);				
			}else {
				Log.e("PERFIL", url);
			}
		}

	}

	@Override
	protected void onResume() {
		StatsManage.resumeActivity(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatsManage.pauseActivity();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		StatsManage.appClose();
		super.onDestroy();
	}
	
	
	
}
