/*
 * Shows one video's image, title and HTML description, with a strip of related videos below whose
 * rows open the player. onCreate reads the launching intent's extras. An id starts a detail
 * request that onEvent(VideoResponse) answers, while a passed VideoItem is painted at once. Both
 * paths reach populateVideo, which also requests up to 20 related videos from the first page.
 * onEvent(VideosResponse) then builds their rows and reveals the panel. The video field and
 * videoId are shared across these steps and must be set before populateVideo runs.
 */
package com.sytenex.masterchef.home.startTab.topicallityVideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefRepository;
import com.sytenex.masterchef.data.structures.VideoItem;
import com.sytenex.masterchef.data.structures.VideoResponse;
import com.sytenex.masterchef.data.structures.VideosResponse;
import com.sytenex.player.PlayerActivity;
import com.sytenex.stats.StatsManage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class ModuleActualidadVideoDetalle extends Module   {

    /**
     * Keys written by onSaveInstanceState and read back in onCreate.
     */
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_ID_VIDEO = "idVideo";

    private RelativeLayout videoBackground;
    private ImageView videoImage;
    private TextView titleView;
    private WebView descriptionWebView;
    private LinearLayout galleryLayout;

    private String screenName;
    VideoItem video;
    private String videoId;
    private List<VideoItem> relatedVideos;

    private RelativeLayout relatedLayout;
    private Animation slideInAnimation;
    private LayoutInflater inflater = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programa_videos_detalle);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



        // Find all views
        videoBackground = (RelativeLayout) findViewById(R.id.videoImage_bg);
        // The views are found before the extras are read, because the passed-item path calls
        // populateVideo inside onCreate.
        videoImage = (ImageView) findViewById(R.id.videoImage);
        titleView = (TextView) findViewById(R.id.videoTitle);
        descriptionWebView = (WebView) findViewById(R.id.videoDescriptionWV);
        // Layout where related episodes will be placed
        galleryLayout = (LinearLayout) findViewById(R.id.programa_perfil_gallery);
        // Layout where headers and list will be displayed
        relatedLayout = (RelativeLayout) findViewById(R.id.videosRelacionadosLayout);

        slideInAnimation  = AnimationUtils.loadAnimation(this, R.anim.translate_down);

        // Obtain all data from the Intent's Extras.
        Intent intent = getIntent();
        if (intent != null) {
            // Whenever an intent exists, its extras take the place of any saved bundle.
            savedInstanceState = intent.getExtras();
        }

        if (savedInstanceState != null) {
            // mostramos el dialog de carga
            startDialog(getString(R.string.cargando_video));

            screenName = savedInstanceState.getString("name");
            // Falls back to the generic videos title when no "name" was passed.
            if(screenName == null) {
                screenName = getString(R.string.titulo_videos);
            }

            videoId = savedInstanceState.getString(EXTRA_ID_VIDEO);
            // An id takes priority: the video is fetched as "<id>.json", for example "42.json".
            // Otherwise the passed item is unwrapped.
            if (videoId != null) {
                MasterchefRepository.getInstance(this, config, backOfficeRepository, eventBus).getTopicallityVideoDetail(String.format("%s.json", videoId));
            } else {
                video = (VideoItem) Parcels.unwrap(savedInstanceState.getParcelable(EXTRA_VIDEO));
                // videoId is copied from the item so that populateVideo can request related videos
                // by it.
                videoId = video.id;

                populateVideo();
            }
        }

        // With no extras, screenName is still null at this point.
        setToolbar(screenName);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_ID_VIDEO, videoId);
        outState.putParcelable(EXTRA_VIDEO, Parcels.wrap(video));
        outState.putString("name", screenName);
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

    public void onEvent(VideoResponse event) {
        List<VideoItem> videos = event.videosPage.videos;
        // A null list and an empty list both count as not found; otherwise only the first video is
        // used.
        video = (videos == null || videos.isEmpty()) ? null : videos.get(0);



        if (video == null) {
            Toast.makeText(this, R.string.video_not_available, Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            // programId and image are assigned from values the item computes before painting, the
            // same way related videos get them.
            video.programId = video.setProgramId();
            video.image = video.setImage(this);
            // tenemos los datos; los pintamos
            populateVideo();
        }
    }

    /*
    * Muestra los datos del vídeo seleccionado
    */
    private void populateVideo() {

        // Miramos si hay imagen en cache
        boolean cachedImage = false;
        // Obtenemos ruta de fichero
        String relativePath = config.getModuleFilePathForUrl(video.image);
        File imageFile = new File(relativePath);
        if (imageFile.exists()) {
            // Creamos bitmap desde fichero
            String newDirectory = new File(relativePath).getParent();
            // The bitmap is read using the parent directory of the cached file's path.
            Bitmap cachedBitmap = ApplicationUtils.getImageFromFile(newDirectory);
            videoImage.setImageBitmap(cachedBitmap);
            cachedImage = true;
        }

        // Without a cached file, the image is loaded from its URL with a placeholder drawable.
        if (!cachedImage) {
            Utils.displayImage(video.image, videoImage, R.drawable.int_thumb_img_xl_center, null, config);
        }
        titleView.setText(video.shortTitle);

        // Fixed HTML prefix that sets the viewport and the body styles; the description goes
        // between it and the footer.
        String header = "<!DOCTYPE html><html lang=\"en\"><head><meta name=\"viewport\" content=\"width=device-width, initial-scale = 1.0,  maximum-scale=1\" /><style>@import url('http://fonts.googleapis.com/css?family=Open+Sans');body{background-color: rgba(100, 100, 100, 0.0);color: rgb(74,8,6);font-family: \"Square721_BT\", Arial;font-style: normal;font-size: 14px;}body font {font-size: 14px;}</style></head><body>";
        String footer = "</body></html>";

        descriptionWebView.getSettings().setJavaScriptEnabled(true);
        String bodyContent = String.format("%s%s%s", header, video.description, footer);
        descriptionWebView.loadDataWithBaseURL(null, bodyContent, "text/html", "utf-8", null);
        // Tapping the header image opens the player with this video's id and program id.
        videoBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModuleActualidadVideoDetalle.this, PlayerActivity.class);
                intent.putExtra("currentVideoId", video.id);
                intent.putExtra("currentProgramId", video.programId);
                startActivity(intent);

            }
        });

        // The list is created before the request because onEvent(VideosResponse) appends to it.
        relatedVideos = new ArrayList<>();
        // Related videos: page 1, 20 per page, keyed by videoId, which both onCreate paths set.
        MasterchefRepository.getInstance(this, config, backOfficeRepository, eventBus).getTopicallityVideos(videoId, 1, 20);
    }


    public void onEvent(VideosResponse event) {

        for (int i = 0; i < event.videosPage.videos.size(); i++) {
            // This local video hides the field, so the screen's own video is left unchanged.
            VideoItem video = event.videosPage.videos.get(i);
            video.programId = video.setProgramId();
            video.image = video.setImage(this);
            relatedVideos.add(video);
        }

        // One row for each video in relatedVideos, including any added by earlier replies.
        for (final VideoItem item : relatedVideos) {
            // Create a new row to be added.
            final View view = inflater.inflate(R.layout.programa_perfiles_videos_row, galleryLayout, false);
            ImageView thumbImageView = (ImageView) view.findViewById(R.id.perfil_programa_video);

            // Rows use the thumbnail URL, not the image set above; without a thumbnail the
            // layout's default stays.
            if (item.thumbnail != null) {
                Utils.displayImage(item.thumbnail, thumbImageView, R.drawable.int_thumb_img_list_m, null, config);
            }

            galleryLayout.addView(view);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each row opens the player directly rather than another detail screen.
                    Intent intent = new Intent(ModuleActualidadVideoDetalle.this, PlayerActivity.class);
                    intent.putExtra("currentVideoId", item.id);
                    intent.putExtra("currentProgramId", item.programId);
                    startActivity(intent);
                }

            });

        }

        // Show panel
        relatedLayout.setVisibility(View.VISIBLE);
        // The panel is shown and animated only after every row has been added.
        relatedLayout.startAnimation(slideInAnimation);
    }
}
