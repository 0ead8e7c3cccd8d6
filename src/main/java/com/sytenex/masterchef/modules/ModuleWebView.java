/*
 * Hosts an HTML page in a WebView, taken from a file config passed as JSON in the "fileString"
 * extra. The page is either the index.html of an unpacked zip folder on disk, downloaded first if
 * absent, or a URL taken from the config. MyWebViewClient intercepts each navigation: it treats
 * schemes such as back, responsetag, openmodule, listacompra, playsound and openelajson as
 * commands, plays video links in an overlay and loads other links in place. Opening another module
 * is deferred, because openModule only records the id and finishes, and onDestroy then opens it.
 * The back key first closes a visible video and only then leaves the screen.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.client.ActionBarUtils;
import com.sytenex.masterchef.client.ModulesActivity;
import com.sytenex.masterchef.models.TWFile;
import com.sytenex.masterchef.structures.Receta;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleWebView extends Module {
    public static SharedPreferences mSharedPreferences;
    TWFile configFile;
    ProgressDialog progressDialog;
    String url;
    /**
     * Set together with moduleId by openModule and read in onDestroy; -1 means no module was
     * requested.
     */
    boolean openModule = false;
    int moduleId = -1;

    private WebView webView;
    private VideoView videoView;
    private View videoContainer;
    private boolean videoVisible = false;
    /**
     * Makes sure the user id script is injected only after the first page finishes, not after
     * every later load.
     */
    private boolean firstLoad = true;
    private MediaPlayer mediaPlayerAlert;

    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_html);

        findViewById(R.id.buttonClose).setVisibility(View.GONE);

        videoContainer = findViewById(R.id.videoContainer);
        // Starts with the video overlay hidden; setVideo shows it and onBackPressed hides it.
        updateVisibility(false);

        ActionBarUtils.setDefaultBackground(this);
        ActionBar actionBar = getSupportActionBar();
       	ActionBarUtils.setActionBar(this, actionBar, true);

        // Kept in a static field, so it stays reachable from other classes after this screen
        // closes.
        mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref",
                MODE_PRIVATE);
        
        // Inicializamos el archivo    
        String fileString = getIntent().getStringExtra("fileString");

        try {
			configFile = TWFile.getFileFromJson(new JSONObject(fileString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled( true );
        
        if (configFile.fileType == Constants.FileType.kFileTypeZip) {
        	String finalUrl = configFile.getFolderContentForFile() + "index.html";
			url = "file://" + finalUrl;
			File file = new File(finalUrl);
			
			// When index.html is missing, GetFile downloads it in the background and loads the
			// page afterwards; otherwise the page loads at once.
			if (!file.exists()) {
				AsyncTask<Void, Void, Void> my_task = new GetFile();
				try {
					// From Honeycomb on, plain execute runs tasks one at a time on a shared serial
					// executor, so the thread pool lets this download run alongside other tasks.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						my_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						my_task.execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				webView.loadUrl(url);
			}
		} else {
        	url = configFile.fileTag;
        	webView.loadUrl(url);   	        	
        }

        webView.setWebViewClient(new MyWebViewClient());

        // Locks portrait; setVideo unlocks it while a video plays and onBackPressed restores it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    /**
     * Reads the JSON file at contentPath plus fileName. Bad JSON shows an error toast. If an
     * elaboration already exists for refReceta, it shows a notice and writes nothing. Otherwise it
     * builds and stores the recipe, confirms with a toast and opens the predefined timer module.
     */
    private void agregarRecetaJson(String contentPath, String fileName, int refReceta) {
    	String filePath = contentPath + fileName;
    	
    	String fileString = ApplicationUtils.readFile(filePath);
    	JSONObject recetaJson = null;
    	
    	try {
    		recetaJson = new JSONObject(fileString);
    	}
    	catch (JSONException e) {
    		// Si el json es defectuoso, recetaJson queda a null
    	}

    	if (recetaJson == null) {
    		Toast.makeText(this, "No se han podido guardar los pasos de elaboración de esta receta", Toast.LENGTH_LONG).show();
    	}
    	else {
    		// Comprobamos si la receta existía ya para no volverla a escribir
			if (sdk.getElaboracion(refReceta) != null) {
				Toast.makeText(this, 
						"Ya ha guardado previamente los pasos de elaboración de esta receta", 
						Toast.LENGTH_LONG).show();
			}
			else {
    	    		// Añadir la receta y las operaciones a la bd
	    		Receta receta = Receta.getRecetaFromJson(recetaJson, contentPath, refReceta);	
	    		sdk.writeRecetaOnDB(receta);
	    		
	    		Toast.makeText(this, "Los pasos de la elaboración de esta receta se han guardado correctamente", 
	    				Toast.LENGTH_LONG).show();
	    	   	
				// Lanzar activity de los modulos predefinidos
		        Intent intent = new Intent(this, ModuleTemporizadorPredefinidos.class);
		        
		        startActivity(intent);
			}
    	}
    }
    
    /**
     * Both paths are made canonical, which resolves ".." and symlinks, and the target must start
     * with the base plus a separator, so only entries strictly below the folder pass. With folder
     * /a/b, /a/b/x.mp3 passes, while /a/b/../c.mp3 becomes /a/c.mp3 and fails, as does /a/b
     * itself; an IOException also gives false.
     */
    private static boolean isInsideFolder(String folder, String path) {
    	try {
    		String base = new File(folder).getCanonicalPath();
    		String target = new File(path).getCanonicalPath();
    		return target.startsWith(base + File.separator);
    	} catch (IOException e) {
    		return false;
    	}
    }
    
    /**
     * finish only starts teardown; the module itself is opened from onDestroy as this activity
     * goes away.
     */
    private void openModule(int id) {
    	openModule = true;
    	moduleId = id;
		finish();
    }
    
    @Override
    protected void onDestroy() {
    	// Releases a sound started by a playsound link before the activity is gone.
    	if (mediaPlayerAlert != null){
			mediaPlayerAlert.release();
		}
    	
    	if (openModule) {
    		InterAppTionSDK.openModuleWithId(moduleId);
    	}
    	
    	super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
   		MenuInflater inflater = getMenuInflater();
    	ActionBarUtils.onCreateOptionsMenu(inflater, menu);
   		return true;
    }
        
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	ActionBarUtils.onOptionsItemSelected(item);
    	return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	ActionBarUtils.refreshState();
    	return super.onPrepareOptionsMenu(menu);
    }
        
    @Override
    protected void onResume() {	 
    	// Publishes the id from the "moduleId" extra, or 0 when absent, while this screen is in
    	// front; onPause resets it to 0.
    	ModulesActivity.requiredModuleIdOpened = getIntent().getIntExtra("moduleId", 0);
    	ActionBarUtils.setActivity(this);
		supportInvalidateOptionsMenu();
		
        // Paired with pauseInteraction in onPause.
        sdk.resumeInteraction();

        super.onResume();
    }
    
    @Override
    protected void onPause() {
    	ModulesActivity.requiredModuleIdOpened = 0;
    	// Dismisses a visible progress dialog so it is not left showing while the activity is in
    	// the background.
    	stopDialog();
    	
        sdk.pauseInteraction();

        super.onPause();
    }
       
    /**
     * Wraps the download in a progress dialog. onPreExecute shows a non-cancelable dialog on the
     * UI thread and doInBackground fetches the file off it. onPostExecute then loads the page and
     * dismisses the dialog back on the UI thread.
     */
    public class GetFile extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startDialog("Cargando página ...", false);
        }
        
		@Override
		protected Void doInBackground(Void... arg0) {
			configFile.downloadFile();
			return null;
		}
		
        @Override
        protected void onPostExecute(Void v) {
			webView.loadUrl(url);
            stopDialog();
			super.onPostExecute(v);
        }    
    }
    
    private class MyWebViewClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            // Injects, once, a javascript: URL that defines the globals sUID, holding the active
            // user id in quotes, and sApp for the page's scripts.
            if(firstLoad) {
        		String userId = InterAppTionSDK.activeUserId();
        		String javaCode = "javascript: var sUID = \"" + userId + "\"; var sApp = 22";
        		view.loadUrl(javaCode);
        		firstLoad = false;
            }
            super.onPageFinished(view, url);
        }
    	
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	
        	String token = url.substring(0, url.indexOf(':'));
        	
    		if (token.compareTo("back") == 0) {
    			finish();
        	}
        	else if (token.compareTo("responsetag") == 0) {
        		String arguments = url.substring(url.indexOf("://") + 3);

        		String tagsString;
        		boolean additionalOperation = false;
        		
        		if (arguments.indexOf('/') == -1) {
        			tagsString = arguments;
        		}
        		else {
        			tagsString = arguments.substring(0, arguments.indexOf('/'));
        			additionalOperation = true;
        		}
        		
        		String[] tags = ApplicationUtils.stringToArray(tagsString);

        		InterAppTionSDK.storeTags(tags, Constants.TagType.kTagTypeHtmlAction);

        		if (additionalOperation) {
        			String operation = arguments.substring(arguments.indexOf('/') + 1);
        			
        			// Uses contains, so any operation text that includes "finish" closes the
        			// screen.
        			if (operation.contains("finish")) {
        				finish();
        			}
        			else if (operation.contains("openmodule")) {
        				String idString = operation.substring(operation.indexOf('=') + 1);
        				int id = Integer.valueOf(idString);
        				
        				openModule(id);
        			}
        		}
        	}
        	else if (token.compareTo("openmodule") == 0) {
        		String arguments = url.substring(url.indexOf("://") + 3);
        		int id = Integer.valueOf(arguments);
        		
        		openModule(id);
        	}
        	else if(token.compareTo("listacompra") == 0){
        		String arguments = url.substring(url.indexOf("://") + 3);
                // Expects exactly four dot-separated parts: image, title, detail and thumbnail.
                // Underscores in the title and detail become spaces, so
                // "a.Pan_casero.Receta_facil.b" gives the title "Pan casero". Any other part count
                // is ignored.
                String[] argumentsArray = arguments.split("\\.");

                if (argumentsArray.length == 4) {
                    String recetaImagen = argumentsArray[0];
                    String tituloReceta = argumentsArray[1].replaceAll("_", " ");
                    String detalleReceta = argumentsArray[2].replaceAll("_", " ");
                    String thumbnailReceta = argumentsArray[3];

                    InterAppTionSDK.storeListaWithInitialImage(recetaImagen, tituloReceta, detalleReceta, thumbnailReceta);
                }
       		}
        	else if (token.compareTo("playsound") == 0) {
        		String fileName = url.substring(url.indexOf("://") + 3);
        		
        		String contentPath = configFile.getFolderContentForFile();
        		String path = contentPath + fileName;
        		
        		// Plays only files that resolve inside the content folder. Any previous player is
        		// released first, so only one sound holds a player at a time.
        		if (isInsideFolder(contentPath, path)) {
        			if (mediaPlayerAlert != null) {
        				mediaPlayerAlert.release();
        			}
        			mediaPlayerAlert = MediaPlayer.create(ModuleWebView.this, Uri.parse(path));
        			
        			// MediaPlayer.create returns null when the file can't be prepared, and start
        			// is skipped in that case.
        			if (mediaPlayerAlert != null) {
        				mediaPlayerAlert.start();
        			}
        		}
        	}
        	else if (token.compareTo("openelajson") == 0) {
        		String fileName = url.substring(url.indexOf("://") + 3);
        		String contentPath = configFile.getFolderContentForFile();
        		
        		// Tenemos que leer del json...
        		if (isInsideFolder(contentPath, contentPath + fileName)) {
        			agregarRecetaJson(contentPath, fileName, configFile._id);
        		}
        	}
        	else if(url.endsWith(".mp4") || url.endsWith(".m4v") || url.endsWith(".mov") || url.endsWith(".wmv") || url.endsWith(".flv") || url.endsWith(".avi")){
        		setVideo(url);
        	}
        	else {
        		// Other links load inside this WebView rather than in an external browser.
        		view.loadUrl(url);
        	}

        	// Returning true tells the WebView that the client has handled every URL itself.
        	return true;
        }
    }

    /**
     * Métodos para la barra de progreso
     * */
    @Override
    public void stopDialog() {       
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
            	progressDialog.dismiss();
            }
        }
    }
    
    @Override
    public void startDialog(String message, boolean cancelable) {
        // Each call makes a new dialog and overwrites the field, so stopDialog dismisses only the
        // most recent one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
            	// Cancelling closes the whole screen; GetFile passes false, so its dialog can't be
            	// cancelled.
            	finish();
            }
        });
        progressDialog.show();  
    }
    
    private void setVideo(String url) {
        videoView = (VideoView) findViewById(R.id.videoEventView);
        
        videoView.setVideoURI(Uri.parse(url));
        videoView.setMediaController(new MediaController(this));
        videoView.requestFocus();
        
        RelativeLayout.LayoutParams layoutParamsVideo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        videoView.setLayoutParams(layoutParamsVideo);
        
        // When playback ends, onBackPressed runs; since the video is still visible, it hides the
        // overlay and restores portrait.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onBackPressed();
			}
		});
        
        updateVisibility(true);
        // Lets the video rotate with the device while it plays.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        
        playVideo();
    }
    
    private void updateVisibility(boolean show) {
    	videoVisible = show;
    	
    	if (videoVisible) {
            videoContainer.setVisibility(View.VISIBLE);
    	}
    	else {
    		videoContainer.setVisibility(View.GONE);
    	}
    }
    
    private void stopVideo() {
    	if (videoView != null && videoView.isPlaying()) {
    		videoView.pause();
    	}
    }
    
    private void playVideo() {
    	// Starts playback only when the overlay is visible.
    	if (videoView != null && videoVisible) {
    		videoView.start();
    	}
    }
    
    /**
     * OnBackPressed del activity
     * */
    @Override  
    public void onBackPressed() {
    	// Back works in two steps. While a video is visible, the key closes the overlay, pauses
    	// the video and relocks portrait; otherwise the activity closes.
    	if (videoVisible) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		updateVisibility(false);
    		
    		stopVideo();
    	}
    	else {
            // Cerramos el activity
			InterAppTionSDK.shouldPauseInteraction = false;
			finish();
        	
        	super.onBackPressed();
    	}
    }
}
