/*
 * Lists a module's videos. The module comes parcel-wrapped in the intent extras. The "configJson"
 * string extra is parsed so that each entry of its "videos" array becomes a Video keyed by its
 * index, and its "ads" object becomes a Banner. A banner adapter is used when the banner is
 * enabled and has a non-empty Android value; otherwise the plain adapter is used. The event bus
 * and config given to the adapters come from the base activity.
 */
package com.sytenex.masterchef.videos.ownVideos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.zalsanor.baseprojectui.structures.eventControllers.Banner;
import com.zalsanor.core.models.TWModule;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class Videos extends com.zalsanor.baseprojectui.activities.Module {
    private static final String logTag = Videos.class.getSimpleName();

    private RecyclerView videosRecycler;
    private TWModule module;
    private Banner banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.videos);
        Bundle extras = savedInstanceState;
        Intent intent = getIntent();
        if (intent != null) {
            // Whenever an intent exists, its extras replace the saved state, so the saved module
            // is read only when getIntent() returns null.
            extras = intent.getExtras();
        }
        if (extras != null) {
            // This reverses the Parcels.wrap done in onSaveInstanceState.
            module = (TWModule) Parcels.unwrap(extras.getParcelable("module"));
        }

        // The module must have been found by this point, because its name titles the toolbar and
        // both adapters.
        setToolbar(module.name);

        videosRecycler = (RecyclerView) findViewById(R.id.videos_recycler);
        videosRecycler.setHasFixedSize(true);
        videosRecycler.setLayoutManager(new LinearLayoutManager(this));
        videosRecycler.setItemAnimator(new DefaultItemAnimator());

        String stringConfig = getIntent().getStringExtra("configJson");
        SparseArray<Video> videos = new SparseArray<>();
        if (stringConfig != null) {
            try {
                JSONObject config = new JSONObject(stringConfig);
                // The "videos" value is parsed again from its string form into an array.
                JSONArray videosObject = new JSONArray(config.get("videos").toString());
                for(int i = 0; i < videosObject.length(); i++){
                    JSONObject obj = videosObject.getJSONObject(i);

                    Gson gson = new Gson();
                    // Key i equals the list position, so the adapters can look up each row's video
                    // with get(position).
                    videos.append(i, gson.fromJson(obj.toString(), Video.class));
                }
                // A JSONException here or earlier, such as a missing "ads" key, ends parsing.
                // Videos already added stay in the list, and banner stays null.
                JSONObject adsObject = config.getJSONObject("ads");
                Gson gson = new Gson();
                banner = gson.fromJson(adsObject.toString(), Banner.class);
            }catch (JSONException e){
            }
        }
        // The banner layout is used only when showbanner is exactly 1 and the Android value is
        // non-null and non-empty.
        if(banner != null && banner.showbanner == 1 && banner.android != null && !banner.android.isEmpty()){
            VideosBannerAdapter adapter = new VideosBannerAdapter(this, videos, module.name, eventBus, config, banner.android);
            videosRecycler.setAdapter(adapter);
        }else{
            VideosAdapter adapter = new VideosAdapter(this, videos, module.name, eventBus, config);
            videosRecycler.setAdapter(adapter);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("module", Parcels.wrap(module));
    }

}
