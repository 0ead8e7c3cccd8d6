/*
 * Shows one video's detail screen with its picture, short title and HTML description, plus a
 * horizontal gallery of related videos fetched page by page from a JSON endpoint. onCreate gets
 * the video from the intent, fills the views, then starts the first related-videos request. Each
 * request runs in a background AsyncTask, and its result is parsed on the UI thread and appended
 * as clickable thumbnails. The page counter numPage advances after each parsed response, and
 * checkList can trigger the next request. Tapping the main image or any thumbnail opens
 * PlayerActivity with that video's id.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fedorvlasov.lazylist.ImageLoader;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.models.TWFile;
import com.sytenex.masterchef.structures.VideoItem;
import com.sytenex.stats.StatsManage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleProgramaVideosVideo extends Module {
    private VideoItem videoItem;
    private ImageView videoImageView;
    private TextView videoTituloTV;
    private WebView videoDescriptionWV;
    /**
     * Number of related items requested per page; also part of the checkList threshold.
     */
    private static final int PAGE_SIZE = 20;
    private LayoutInflater inflater= null;
    private LinearLayout myGallery;
    public ImageLoader imageLoader;
    /**
     * Distance from the end of the loaded pages at which checkList asks for more.
     */
    private int ITEMS_LEFT_TO_LOAD_MORE = 5;
    /**
     * Page number sent in the next request; it is raised in parseJson when a response arrives, not
     * when the request is sent.
     */
    private int numPage = 1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_programa_videos_detalle);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
        // Loader used only for the related-video thumbnails in addRelacionado.
        imageLoader=new ImageLoader(this, ApplicationUtils.getModuleFilesPath(), 40);
        // videoItem must be set before setViews and loadVideosJson, since both read it.
        videoItem = getVideoItem();
        setViews();

        // Requests page 1 of the related videos; numPage is still 1 here.
        loadVideosJson();
    }

    /**
     * A "data" JSON extra takes precedence over a "numVideo" index; if the JSON cannot be parsed,
     * the trace is printed and null is returned.
     */
    private VideoItem getVideoItem() {
        VideoItem newVideoItem = null;
        String videoJson = getIntent().getStringExtra("data");
        if (videoJson != null){
            try {
                JSONObject videoItemJson = new JSONObject(videoJson);
                newVideoItem = new VideoItem(videoItemJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // Without the extra, index 0 is used, so the shared ModuleProgramaVideos.videoItems
            // list must already hold the entry.
            int numVideo = getIntent().getIntExtra("numVideo", 0);
            newVideoItem = ModuleProgramaVideos.videoItems.get(numVideo);
        }
        return newVideoItem;
    }

    private void setViews() {
        videoImageView = (ImageView) findViewById(R.id.videoImage);
        videoTituloTV = (TextView) findViewById(R.id.videoTitle);
        videoDescriptionWV = (WebView) findViewById(R.id.videoDescriptionWV);

        String localPath = ApplicationUtils.getModuleFilePathForUrl(videoItem.getImage());
        File imageFile = new File(localPath);
        // Uses the locally stored image when one exists for this URL; otherwise it downloads it
        // into the same view.
        if (imageFile.exists()) {
            String parentPath = new File(localPath).getParent();
            Bitmap bm =  ApplicationUtils.getImageFromFile(parentPath);
            videoImageView.setImageBitmap(bm);
        }else{
            // The video id is a string, so it must parse as an integer here or Integer.valueOf
            // throws NumberFormatException.
            TWFile fileObject = new TWFile(Integer.valueOf(videoItem.getId()),
                    videoItem.getImage(), Constants.FileType.kFileTypeImagen);
            fileObject.saveAsModuleFile = true;

            ApplicationUtils.downloadImage(fileObject, videoImageView);
        }
        
        videoTituloTV.setText(videoItem.getShortTitle());

        Typeface fontTitle=Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        videoTituloTV.setTypeface(fontTitle);

        TextView relacionadosTV = (TextView)findViewById(R.id.videosRelacionadosLabel);
        Typeface fontRelacionados=Typeface.createFromAsset(getAssets(), "fonts/Asap-Regular.ttf");
        relacionadosTV.setTypeface(fontRelacionados);

        String mime = "text/html";
        String encoding = "utf-8";

        WebSettings webSettings = videoDescriptionWV.getSettings();
        // The description is rendered as HTML, with JavaScript enabled.
        webSettings.setJavaScriptEnabled(true);

        // Page head that sizes the content to the device width and gives the body a fully
        // transparent background with fixed text color and size.
        String html1 = "<!DOCTYPE html><html lang=\"en\"><head>"
	   + "<meta name=\"viewport\" content=\"width=device-width, initial-scale = 1.0,  maximum-scale=1\" />"
	   + "<style>"
	   + "@import url('http://fonts.googleapis.com/css?family=Open+Sans');"
	   + "body{"
	   + "background-color: rgba(100, 100, 100, 0.0);"
	   + "color: rgb(74,8,6);"
	   + "font-family: \"Open Sans\", Arial;font-style: normal;"
	   + "font-size: 14px;"
	   + "}"
	   + "body font {"
	   + "font-size: 14px;"
	   + "}"
	   + "</style>"
	   + "</head><body>";
        
        String html2 = "</body></html>"; 
               
        // The description is inserted raw between the two HTML fragments, with no base URL.
        videoDescriptionWV.loadDataWithBaseURL(null, html1 +  videoItem.getDescription() + html2, mime, encoding, null);
        // Together with the transparent CSS body, this lets the window background show through the
        // description.
        videoDescriptionWV.setBackgroundColor(Color.TRANSPARENT); 
        
        findViewById(R.id.videoImageLayout).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                launchVideoPlayer(videoItem.getId());
            }
        });
        
        // Container that addRelacionado appends related thumbnails to.
        myGallery = (LinearLayout)findViewById(R.id.mygallery);
        final HorizontalScrollView view = (HorizontalScrollView) findViewById(R.id.mygalleryScroll);
    }

    private void launchVideoPlayer(String videoId) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("videoId", videoId);
        startActivity(intent);
    }
    
    private void showAlertDialog() {
        new AlertDialog.Builder(this)
        .setTitle("Atención")
        .setMessage("Necesita conexión WiFi para ver este vídeo")
        .setPositiveButton("Aceptar",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
        })
        .setIcon(R.drawable.launcher_icon)
        .show();
    }
    
    /**
     * Appends every entry of page.items to the given list and returns that same list; numPage
     * rises by one per parsed response, even when items is empty.
     */
    private ArrayList<VideoItem> parseJson(
            JSONObject initialJson, ArrayList<VideoItem> videoItems) {
        JSONObject pageJson = initialJson.optJSONObject("page");
        JSONArray itemsArrayJson = pageJson.optJSONArray("items");
        for (int i = 0; i < itemsArrayJson.length(); i++) {
            VideoItem videoItem = new VideoItem(itemsArrayJson.optJSONObject(i));
            videoItems.add(videoItem);
        }
        numPage ++;
        return videoItems;
    }
    
    /**
     * A null result from the request is ignored, so numPage is not advanced and the same page is
     * requested again next time.
     */
    private void setVideoList(JSONObject json) {
        if (json!=null) {
            ArrayList<VideoItem> nuevosRelacionados = new ArrayList<VideoItem>();
            parseJson(json, nuevosRelacionados);
            setGallery(nuevosRelacionados);
        }
    }
    
    private void setGallery(ArrayList<VideoItem> nuevosRelacionados) {
        for (VideoItem videoItem : nuevosRelacionados) {
            addRelacionado(videoItem);
        }
            
    }
    
    private void addRelacionado(final VideoItem videoItem) {
        // Inflated with attachToRoot false and then added explicitly, so each item is appended
        // once at the end of the gallery.
        View view = inflater.inflate(R.layout.module_programa_relacionado, myGallery, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.relacinadoImagen);
        imageLoader.DisplayImage(videoItem.getThumbnail(), imageView);
        myGallery.addView(view);
        // The click handler captures this item's video, not the screen's main video.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchVideoPlayer(videoItem.getId());
            }
            
        });
    }
    
    /**
     * Exact equality, so it only fires at one position per value of numPage. For example, after
     * the first page is parsed numPage is 2, so position 2*20-5 = 35 triggers a request for page
     * 2.
     */
    public void checkList(int position) {
        if(position == ((numPage*PAGE_SIZE)-ITEMS_LEFT_TO_LOAD_MORE)){
                Toast.makeText(this, "cargndo más vídeos ...", Toast.LENGTH_SHORT).show();
                loadVideosJson();
        }
    }
    
    private void loadVideosJson() {
        // Builds the URL from the current video id, numPage and PAGE_SIZE; the page number is read
        // when the request is built.
        String url = String.format(Locale.getDefault(), "http://api.broadcaster.example/api/videos/%s/relacionados.json?page=%d&size=%d",videoItem.getId(), numPage,PAGE_SIZE);
        new DownloadAndSetJSON(url).execute();
    }
    
    /**
     * Fetches one page of related videos off the UI thread; onPostExecute then updates the gallery
     * on the UI thread.
     */
    private class DownloadAndSetJSON extends AsyncTask<Void, Void, JSONObject>{

        private String url;

        public DownloadAndSetJSON(String url) {
            this.url = url;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Returns whatever ModulePrograma.doRequestToURL yields, which setVideoList treats
            // null-safely.
            return ModulePrograma.doRequestToURL(this.url);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            setVideoList(json);
        }
    }

    @Override
    protected void onResume() {
        // The stats resume call is made before the superclass resume.
        StatsManage.resumeActivity(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The stats pause call is made before the superclass pause.
        StatsManage.pauseActivity();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Reports an app close to StatsManage each time this screen is destroyed.
        StatsManage.appClose();
        super.onDestroy();
    }

}
