/*
 * Shows the profile of one competitor or judge, passed in the launching intent as a
 * Parcels-wrapped Competitor: name, subtitle, photo, an HTML description in a WebView, and a strip
 * of video thumbnails. Recipes and videos are requested through repository singletons, and the
 * results come back on the event bus to the two onEvent methods. Tapping the recipes text sends a
 * list request whose parameter object is kept in recipesParameters so that only the matching
 * RecipesResponse is acted on. A non-empty result opens CompetitorsRecipes, and each VideoResponse
 * adds one clickable row that opens PlayerActivity.
 */
package com.sytenex.masterchef.competitors.competitorsDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.activities.FullscreenImage;
import com.zalsanor.baseprojectui.utils.Utils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.competitors.competitorsRecipes.CompetitorsRecipes;
import com.sytenex.masterchef.data.apis.MasterchefRepository;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.enums.CompetitorState;
import com.sytenex.masterchef.data.enums.SortRecipeTypes;
import com.sytenex.masterchef.data.structures.Competitor;
import com.sytenex.masterchef.data.structures.ListRecipesParameters;
import com.sytenex.masterchef.data.structures.RecipeMetadata;
import com.sytenex.masterchef.data.structures.RecipesResponse;
import com.sytenex.masterchef.data.structures.VideoItem;
import com.sytenex.masterchef.data.structures.VideoResponse;
import com.sytenex.player.PlayerActivity;
import com.sytenex.stats.StatsManage;

import java.util.List;

import org.parceler.Parcels;

public class CompetitorDetail extends com.zalsanor.baseprojectui.activities.Module {

    private static final String TAG = CompetitorDetail.class.getSimpleName();
    /**
     * Key for both intent extras and saved state, built from the simple class name plus a suffix,
     * giving "CompetitorDetail_competitor".
     */
    public static final String EXTRA_COMPETITOR = TAG + "_competitor";

    /**
     * Stays null when the bundle lacks the key, which is why most display blocks below check it
     * first.
     */
    @Nullable
    Competitor competitor;
    private RelativeLayout profileImageBackground;
    private ImageView profileImage;
    private TextView titleText;
    private TextView subtitleText;
    private TextView recipesText;
    private WebView descriptionWebView;
    private LinearLayout galleryLayout;
    private RelativeLayout textBackgroundLayout;
    /**
     * Holds the latest recipe request; onEvent(RecipesResponse) compares each response's
     * parameters with it using equals, so responses to other requests are ignored.
     */
    ListRecipesParameters recipesParameters;
    /**
     * Cached here so that onEvent(VideoResponse) can inflate one gallery row per response.
     */
    private LayoutInflater layoutInflater = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programa_perfil_detalle);

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The launching intent's extras take precedence over the saved state.
        Intent intent = getIntent();
        // Because the bundle is replaced whenever an intent exists, the state written by
        // onSaveInstanceState is read only when getIntent returns null.
        if (intent != null) {
            savedInstanceState = intent.getExtras();
        }

        if (savedInstanceState != null) {
            // Restore any previous state. Whether we are coming in from an
            // external intent or an internal UX, we should restore all the state that
            // holds between the screens.
            competitor = Parcels.unwrap(savedInstanceState
                    .getParcelable(EXTRA_COMPETITOR));

        }

        if (competitor != null) {
            // Judges and contestants get different toolbar titles; with no competitor the toolbar
            // is left unset.
            if (competitor.esJurado()) {
                setToolbar(getString(R.string.titulo_jurado));
            } else {
                setToolbar(getString(R.string.titulo_aspirantes));
            }
        }

        // Bind interface components
        profileImageBackground = (RelativeLayout) findViewById(R.id.programa_perfil_imagen_bg);
        profileImage = (ImageView) findViewById(R.id.programa_perfil_imagen);
        titleText = (TextView) findViewById(R.id.programa_perfil_titulo);
        subtitleText = (TextView) findViewById(R.id.programa_perfil_subtitulo);
        recipesText = (TextView) findViewById(R.id.programa_perfil_txt_recetas);
        descriptionWebView = (WebView) findViewById(R.id.programa_perfil_txt_desc);
        galleryLayout = (LinearLayout) findViewById(R.id.programa_perfil_gallery);
        textBackgroundLayout = (RelativeLayout) findViewById(R.id.programa_perfil_fondo_txt);


        // Show data
        if (competitor != null) {
            titleText.setText(competitor.getNombre());
        }
        if (competitor != null) {
            if (competitor.esJurado()) {
                subtitleText.setVisibility(View.GONE);
                // Judges have no subtitle line and always use the normal image loader.
                Utils.displayImage(competitor.getImagen(), profileImage, R.drawable.int_thumb_img_xl_center, null, config);
            } else {
                // Subtitle shows the optional text (if set and not "0") followed by the city
                String region = competitor.getCiudad();
                String age = competitor.getOptionalText();
                // For example, optional text "34" and city "Madrid" give "34, Madrid"; an empty or
                // "0" optional text shows only "Madrid".
                if (!competitor.getOptionalText().isEmpty() && !competitor.getOptionalText().equals("0")) {
                    subtitleText.setText(String.format("%s, %s", age, region));
                } else {
                    subtitleText.setText(region);
                }
                // Competitors no longer competing are displayed differently
                if (competitor.getState() == CompetitorState.COMPETING) {
                    Utils.displayImage(competitor.getImagen(), profileImage, R.drawable.int_thumb_img_xl_center, null, config);
                } else {
                    Utils.displayImageEliminados(competitor.getImagen(), profileImage, R.drawable.int_thumb_img_xl_center, config);
                }
            }
            // The full-screen viewer is wired up only when there is an image URL to open.
            if (competitor.getImagen() != null) {

                profileImageBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FullscreenImage.openFullScreenImage(v.getContext(), competitor.getImagen());
                    }
                });
            }
        }

        WebSettings webSettings = descriptionWebView.getSettings();
        // JavaScript is switched on for the page that holds the description markup.
        webSettings.setJavaScriptEnabled(true);

        String desc = competitor.getDescripcion();
        // The description is placed unescaped as body markup inside a fixed document with a
        // transparent background, dark red text and a 14px font, so the layout behind the WebView
        // shows through.
        String coloredDesc = String.format("%s%s%s",
                "<!DOCTYPE html><html lang=\"en\"><head>" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale = 1.0,  maximum-scale=1\" />" +
                        "<style>@import url('http://fonts.googleapis.com/css?family=Open+Sans');body{" +
                        "background-color: rgba(100, 100, 100, 0.0);" +
                        "color: rgb(74,8,6);" +
                        "font-family: \"Square721_BT\", Arial;" +
                        "font-style: normal;" +
                        "font-size: 14px;" +
                        "}" +
                        "body font {" +
                        "font-size: 14px;}" +
                        "</style></head><body>",
                desc,
                "</body></html>"
        );

        // With a null base URL the string is rendered directly as UTF-8 HTML.
        descriptionWebView.loadDataWithBaseURL(null, coloredDesc, "text/html", "utf-8", null);

        recipesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request the recipes
                recipesParameters = new ListRecipesParameters();
                // The sort property is hardcoded to this type.
                recipesParameters.sortType = SortRecipeTypes.NAME_ASCENDENT;
                recipesParameters.authorID = competitor.getId();

                // The user manager, sync engine, config, back-office repository and event bus are
                // fields inherited from the Module base class.
                SQLAppManager sqlAppManager = SQLAppManager.getInstance(getApplicationContext(), uniqueUserManager, syncroEngine, config);
                MasterchefServicesRepository.getInstance(CompetitorDetail.this, config, sqlAppManager, backOfficeRepository, eventBus).listRecipes(recipesParameters);
                // The dialog is closed in onEvent(RecipesResponse) when any recipe response
                // arrives.
                startDialog(getString(R.string.wait_please));
            }
        });

        // Videos load only when the id array exists, is non-empty and its first id is not the
        // empty string; for example {"12","45"} sends two requests.
        if (competitor != null && competitor.getVideosId() != null
                && competitor.getVideosId().length > 0 && competitor.getVideosId()[0].compareTo("") != 0) {
        	startDialog(getString(R.string.cargando));
            // Launch a request for every video id; each response is handled in onEvent(VideoResponse)
            for (int i = 0; i < competitor.getVideosId().length; i++) {
                // Each id is requested as "<id>.json", and each answer arrives separately as a
                // VideoResponse.
                MasterchefRepository.getInstance(this, config, backOfficeRepository, eventBus).getTopicallityVideoDetail(String.format("%s.json", competitor.getVideosId()[i]));
            }
            // The loading dialog is closed as soon as the requests are issued, not when their
            // responses arrive.
            stopDialog();
            Animation anim = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.translate_down);
            textBackgroundLayout.setVisibility(View.VISIBLE);
            // The text background is made visible and slid in with the translate_down animation,
            // but only when there are videos.
            textBackgroundLayout.startAnimation(anim);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the competitor under the same key that onCreate reads.
        outState.putParcelable(EXTRA_COMPETITOR, Parcels.wrap(competitor));
    }

    public void onEvent(RecipesResponse event) {
        stopDialog();
        // Every response closes the dialog, but only one whose parameters equal the current
        // request is consumed and opened.
        if (event.listRecipesParameters.equals(recipesParameters)) {
            // Removing the sticky event stops it from being delivered again to later subscribers.
            eventBus.removeStickyEvent(event);
            launchRecetas(event.recipeMetadatas);
        }
    }

    /**
     * With a null competitor nothing happens; with an empty list a toast with the competitor's
     * name is shown instead of opening the list screen.
     */
    public void launchRecetas(List<RecipeMetadata> recipeMetadatas) {

        if (competitor != null) {

            if (recipeMetadatas.size() > 0) {
                Intent intent = new Intent(this, CompetitorsRecipes.class);
                intent.putExtra(CompetitorsRecipes.EXTRA_RECIPES, Parcels.wrap(recipeMetadatas));
                // The author id lets CompetitorsRecipes request this author's recipes again after
                // a like.
                intent.putExtra(CompetitorsRecipes.EXTRA_AUTHOR_ID, competitor.getId());
                startActivity(intent);

            } else {
                Toast.makeText(this, competitor.getNombre() + " no dispone de recetas en este momento", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onEvent(VideoResponse event) {

        // Only the first video of each response page is shown, giving one gallery row per
        // requested id.
        final VideoItem videoItem = event.videosPage.videos.get(0);
        videoItem.programId = videoItem.setProgramId();
        videoItem.image = videoItem.setImage(this);

        // Inflating with the gallery as parent but without attaching gives the row the gallery's
        // layout parameters before addView.
        View view = layoutInflater.inflate(R.layout.programa_perfiles_videos_row, galleryLayout, false);
        ImageView imageVideo = (ImageView) view.findViewById(R.id.perfil_programa_video);
        if (videoItem.thumbnail != null) {
            Utils.displayImage(videoItem.thumbnail, imageVideo, R.drawable.int_thumb_img_list_m, null, config);
        }

        galleryLayout.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CompetitorDetail.this, PlayerActivity.class);
                // The player reads the video and program ids from these two string keys.
                i.putExtra("currentVideoId", videoItem.id);
                i.putExtra("currentProgramId", videoItem.programId);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        // Each lifecycle hook reports to StatsManage before calling the superclass.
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
        // Destroying this screen reports an app close to the stats manager.
        StatsManage.appClose();
        super.onDestroy();
    }
}
