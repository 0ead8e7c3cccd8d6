/*
 * An activity that shows one competitor's or judge's profile, chosen by profileId from a JSON
 * array of profiles passed as moduleConfig. onCreate parses the array and binds the name,
 * subtitle, image and HTML description. It also wires taps to the recipe list and to a full screen
 * image. Recipes and videos are requested through repository singletons and come back as
 * RecipesResponse and VideoResponse events on the onEvent methods. The first opens
 * CompetitorsRecipes or shows a toast; the second appends one video row to the gallery per
 * response.
 */
package com.sytenex.masterchef.home.startTab.topicallityCompetitor;

import android.content.Context;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.zalsanor.baseprojectui.activities.FullscreenImage;
import com.zalsanor.baseprojectui.activities.Module;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.parceler.Parcels;

public class ModuleTopicallityCompetitor extends Module {

    private static final String logTag = ModuleTopicallityCompetitor.class.getSimpleName();

    /**
     * Used as intent extra keys and again as keys in the saved state bundle.
     */
    public static final String EXTRA_PROFILE_ID = "profileId", EXTRA_MODULE_CONFIG = "moduleConfig";

    private String profileId, moduleConfig;
    Competitor competitor;
    private RelativeLayout imageBackground;
    private ImageView image;
    private TextView title, subtitle, recipesText;
    private WebView description;
    private LinearLayout gallery;
    private RelativeLayout textBackground;
    /**
     * The latest recipe request; onEvent compares incoming responses to it so only this screen's
     * own request is acted on.
     */
    ListRecipesParameters recipesParameters;
    /**
     * Set in onCreate and used later by onEvent(VideoResponse) to inflate gallery rows.
     */
    private LayoutInflater inflater = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.programa_perfil_detalle);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Bundle bundle = savedInstanceState;
        Intent intent = this.getIntent();

        // Los extras del intent tienen prioridad sobre el estado guardado
        if (intent != null) {
            // An intent without extras makes bundle null here, so the saved state is not consulted
            // in that case.
            bundle = intent.getExtras();
        }

        if (bundle != null) {
            moduleConfig = bundle.getString(EXTRA_MODULE_CONFIG);
            profileId = bundle.getString(EXTRA_PROFILE_ID);

            String jsonSelectedProfile;
            jsonSelectedProfile = moduleConfig;
            // Without a config nothing below runs and control falls through to the null check that
            // finishes the activity.
            if (jsonSelectedProfile != null) {
                try {
                    JSONArray viewArray = new JSONArray(jsonSelectedProfile);
                    // Linear scan where the first object whose id equals profileId wins; it is
                    // reserialised and mapped by Gson onto Competitor. An entry lacking id makes
                    // getString throw JSONException, which ends the whole parse with competitor
                    // still null.
                    for (int i = 0; i < viewArray.length(); i++) {
                        if (viewArray.optJSONObject(i).getString("id").equals(profileId)) {
                            competitor = new Gson().fromJson(viewArray.optJSONObject(i).toString(), Competitor.class);
                            break;
                        }
                    }
                    // A profile that the config does not hold has nothing to show.
                    if (competitor == null) {
                        finish();
                        return;
                    }


                    imageBackground = (RelativeLayout) findViewById(R.id.programa_perfil_imagen_bg);
                    image = (ImageView) findViewById(R.id.programa_perfil_imagen);
                    title = (TextView) findViewById(R.id.programa_perfil_titulo);
                    subtitle = (TextView) findViewById(R.id.programa_perfil_subtitulo);
                    recipesText = (TextView) findViewById(R.id.programa_perfil_txt_recetas);
                    description = (WebView) findViewById(R.id.programa_perfil_txt_desc);
                    gallery = (LinearLayout) findViewById(R.id.programa_perfil_gallery);
                    textBackground = (RelativeLayout) findViewById(R.id.programa_perfil_fondo_txt);

                    title.setText(competitor.getNombre());

                    // Judges get no subtitle and the normal image; for other competitors the image
                    // style depends on their state.
                    if (competitor.esJurado()) {
                        subtitle.setVisibility(View.GONE);
                        Utils.displayImage(competitor.getImagen(), image, R.drawable.int_thumb_img_xl_center, null, config);
                    } else {
                        String country = competitor.getCiudad();
                        String age = competitor.getOptionalText();
                        // The optional text is shown as an age unless it is empty or "0". For
                        // example, "25" with city "Lima" gives "25, Lima", while "0" gives just
                        // "Lima".
                        if (competitor.getOptionalText().isEmpty() || competitor.getOptionalText().equals("0")) {
                            subtitle.setText(country);
                        } else {
                            subtitle.setText(String.format("%s, %s", age, country));
                        }
                        // Only COMPETING uses displayImage; every other state goes through
                        // displayImageEliminados.
                        if (CompetitorState.COMPETING == competitor.getState()) {
                            Utils.displayImage(competitor.getImagen(), image, R.drawable.int_thumb_img_xl_center, null, config);
                        } else {
                            Utils.displayImageEliminados(competitor.getImagen(), image, R.drawable.int_thumb_img_xl_center, config);
                        }

                    }

                    // The description is placed as is between a fixed HTML head and closing tags.
                    // The head sets a viewport, a transparent background and 14px text, and the
                    // page is loaded with a null base URL.
                    description.getSettings().setJavaScriptEnabled(true);
                    String descrip = competitor.getDescripcion();
                    description.loadDataWithBaseURL(null,
                                                    String.format(
                                                            "%s%s%s",
                                                            "<!DOCTYPE html><html lang=\"en\"><head><meta name=\"viewport\" " +
                                                            "content=\"width=device-width, initial-scale = 1.0,  " +
                                                            "maximum-scale=1\" /><style>@import url('http://fonts" +
                                                            ".googleapis.com/css?family=Open+Sans');body{background" +
                                                            "-color: rgba(100, 100, 100, 0.0);color: rgb(74,8,6);" +
                                                            "font-family: \"Square721_BT\", Arial;font-style: " +
                                                            "normal;font-size: 14px;}body font {font-size: 14px;}" +
                                                            "</style></head><body>",
                                                            descrip, "</body></html>"), "text/html", "utf-8",
                                                    null);

                    // Each tap builds fresh parameters (name ascending, this competitor as author)
                    // and stores them before the request, so onEvent(RecipesResponse) can match
                    // the answer. The wait dialog opened here is closed in that handler.
                    recipesText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recipesParameters = new ListRecipesParameters();
                            recipesParameters.sortType = SortRecipeTypes.NAME_ASCENDENT;
                            recipesParameters.authorID = competitor.getId();

                            // uniqueUserManager, syncroEngine, config, backOfficeRepository and
                            // eventBus are not declared here; they come from the Module side.
                            SQLAppManager sqlAppManager = SQLAppManager.getInstance(getApplicationContext(),
                                                                                    uniqueUserManager, syncroEngine,
                                                                                    config);
                            MasterchefServicesRepository masterchefRepository = MasterchefServicesRepository
                                    .getInstance(ModuleTopicallityCompetitor.this, config, sqlAppManager,
                                                 backOfficeRepository, eventBus);
                            masterchefRepository.listRecipes(recipesParameters);
                            startDialog(getString(R.string.wait_please));
                        }
                    });


                    // The full screen tap is wired only when there is an image to open.
                    if (competitor.getImagen() != null) {
                        imageBackground.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FullscreenImage.openFullScreenImage(v.getContext(), competitor.getImagen());
                            }
                        });

                    }
                    // Called only after the competitor is found and the views are bound, since
                    // loadTopicallityVideos uses textBackground.
                    loadTopicallityVideos();
                } catch (JSONException e) {
                }
            }
        }
        // Without extras or config, or after a parse error before the profile was found, there
        // is nothing to show.
        if (competitor == null) {
            finish();
            return;
        }
        // Reached only with a competitor, so the finish paths never set a toolbar.
        if (competitor.esJurado()) {
            setToolbar(getString(R.string.titulo_jurado));
        } else {
            setToolbar(getString(R.string.titulo_aspirantes));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // The raw config and id are saved rather than the parsed competitor, so recreation repeats
        // the JSON lookup.
        bundle.putString(EXTRA_MODULE_CONFIG, moduleConfig);
        bundle.putString(EXTRA_PROFILE_ID, profileId);
    }

    public void onEvent(RecipesResponse response) {
        // The dialog closes for any RecipesResponse, but only a response whose parameters equal
        // the stored request is removed from sticky events and opened.
        stopDialog();
        if (response.listRecipesParameters.equals(recipesParameters)) {
            eventBus.removeStickyEvent(response);
            launchRecetas(response.recipeMetadatas);
        }
    }


    public void launchRecetas(List<RecipeMetadata> metadatas) {

        // An empty list shows a toast naming the competitor instead of opening the recipes screen.
        if (metadatas.size() > 0) {
            Intent intentRecetas = new Intent(this, CompetitorsRecipes.class);
            intentRecetas.putExtra(CompetitorsRecipes.EXTRA_RECIPES, Parcels.wrap(metadatas));
            intentRecetas.putExtra(CompetitorsRecipes.EXTRA_AUTHOR_ID, competitor.getId());
            startActivity(intentRecetas);
        } else {
            Toast toast = Toast.makeText(
                    this, competitor.getNombre() + " no dispone de recetas en este momento", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    private void loadTopicallityVideos() {
        // Videos are requested only if the id array exists, is non-empty and its first id is not
        // an empty string. An empty first id counts as no videos even if later ids are set.
        boolean hasIds = false;

        if (competitor.getVideosId() != null) {
            if (competitor.getVideosId().length > 0) {
                if (competitor.getVideosId()[0].compareTo("") != 0) {
                    // Hay videos
                    hasIds = true;
                }
            }
        }

        if (hasIds) {
            startDialog(getString(R.string.cargando));
            // One request per id, each for "<id>.json"; for example, id "123" asks for "123.json".
            // Each answer arrives later as its own VideoResponse.
            for (int i = 0; i < competitor.getVideosId().length; i++) {
                MasterchefRepository masterchefRepository = MasterchefRepository
                        .getInstance(this, config, backOfficeRepository, eventBus);
                masterchefRepository.getTopicallityVideoDetail(String.format("%s.json", competitor.getVideosId()[i]));
            }

            // Stopped right after the requests are issued, without waiting for their responses.
            stopDialog();

            // The text panel is revealed with the translate_down animation only when videos were
            // requested.
            final Animation animationDown = AnimationUtils.loadAnimation(this, R.anim.translate_down);
            textBackground.setVisibility(View.VISIBLE);
            textBackground.startAnimation(animationDown);
        }
    }


    public void onEvent(VideoResponse response) {

        // Only the first video of each response's page is used, so each response adds one row and
        // rows follow arrival order.
        final VideoItem videoItem = response.videosPage.videos.get(0);
        // programId and image are filled in before the thumbnail and the player intent use them.
        videoItem.programId = videoItem.setProgramId();
        videoItem.image = videoItem.setImage(this);

        // Inflated against gallery for its layout parameters but attached only by the addView
        // below.
        View view = inflater.inflate(R.layout.programa_perfiles_videos_row, gallery, false);
        ImageView videoThumbnail = (ImageView) view.findViewById(R.id.perfil_programa_video);

        // Without a thumbnail the row keeps the image its layout defines.
        if (videoItem.thumbnail != null) {
            Utils.displayImage(videoItem.thumbnail, videoThumbnail, R.drawable.int_thumb_img_list_m, null, config);
        }

        gallery.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(ModuleTopicallityCompetitor.this, PlayerActivity.class);
                // The player gets the video and program ids under these string keys.
                intent.putExtra("currentVideoId", videoItem.id);
                intent.putExtra("currentProgramId", videoItem.programId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // Stats calls run before super on resume and pause, and appClose runs before super on
        // destroy.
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
