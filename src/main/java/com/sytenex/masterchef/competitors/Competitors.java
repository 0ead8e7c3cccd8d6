/*
 * Activity that lists competitor profiles from a JSON string passed in its intent or saved state.
 * onCreate takes the module and the JSON from the saved Bundle, or from the intent extras on a
 * fresh start. It parses the JSON into Competitor objects and hands them to a CompetitorsAdapter.
 * onSaveInstanceState writes the same two keys back, so a recreated activity rebuilds the same
 * list. The lifecycle overrides report resume, pause and close to StatsManage.
 */
package com.sytenex.masterchef.competitors;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalsanor.core.models.TWModule;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.Competitor;
import com.sytenex.stats.StatsManage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.parceler.Parcels;

public class Competitors extends com.zalsanor.baseprojectui.activities.Module
{

    private static final String    logTag = Competitors.class.getSimpleName();
    
    private List<Competitor> competitors = new ArrayList<Competitor>();
    private TWModule         module;
    private String           configJson;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.programa_perfiles);

        Intent intent = getIntent();
        // Intent extras stand in for the saved Bundle only when there is no saved state, so
        // restored state wins after recreation.
        if (intent != null && intent.getExtras() != null && savedInstanceState == null){
            savedInstanceState = getIntent().getExtras();
        }
        
        if (savedInstanceState != null) {
            module     = Parcels.unwrap(savedInstanceState.getParcelable("module"));

            // The toolbar shows the module name; with no Bundle at all it falls back to the
            // profiles string resource and the list stays empty.
            this.setToolbar(module.name);

            configJson = savedInstanceState.getString("configJson");

            competitors = loadCompetitors();
        }
        else
        {
            this.setToolbar(getString(R.string.perfiles));
        }
                
        RecyclerView perfilesListView = (RecyclerView)findViewById(R.id.programa_perfiles_listview);        
        perfilesListView.setHasFixedSize(true);      

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);        

        perfilesListView.setLayoutManager(layoutManager);
        
        perfilesListView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given this list, so loadCompetitors must have run before this call.
        perfilesListView.setAdapter(new CompetitorsAdapter(this, competitors, config));
    }



    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putParcelable("module", Parcels.wrap(module));
        outState.putString("configJson", configJson);
    }

    
    /*
     * Load competitors list in config json string
     */
    private List<Competitor> loadCompetitors() {
        JSONArray               perfilesJson;
        Competitor              perfil;
        List<Competitor>        perfiles = new ArrayList<Competitor>();
        
        if (configJson != null) {
            try {
                perfilesJson = new JSONArray(configJson);
                for(int i=0;i<perfilesJson.length();i++) {
                    perfil = new Gson().fromJson(perfilesJson.getJSONObject(i).toString(), Competitor.class);
                    perfiles.add(perfil);
                }
            } catch (JSONException e) { }
        }
        return perfiles;
    }
    
      
    /* 
     * Api stats
     */
    @Override
    protected void onResume() {
        // In each of these three callbacks, stats are reported before the superclass hook runs.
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
