/*
 * Activity that shows competitions in tabs and offers adding one from the menu. onCreate reads the
 * module and its JSON config from the launching intent's extras, or from the saved state when
 * there is no intent. It then takes the type and share hashtag from the JSON and builds a
 * ViewPager backed by CompetitionPagerAdapter, linked to a TabLayout, giving each tab a custom
 * view with its title in upper case. The add menu item posts an OpenIntent event for
 * CompetitionAdd instead of starting the activity directly.
 */
package com.sytenex.masterchef.competition;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.core.models.TWModule;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.competition.addCompetition.CompetitionAdd;

import org.json.JSONObject;
import org.parceler.Parcels;


public class Competitions extends Module{

    private static final String TAG = Competitions.class.getSimpleName();

    /**
     * Key under which the selected tab index is written when state is saved.
     */
    private static String TAB_POSITION_KEY = Competitions.TAG+"_TAB_POSITION";

    private TabLayout tabLayout;
    private String type;
    private String shareHashtag;
    private TWModule module;
    private String configJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.concurso);

        Intent intent = getIntent();
        if (intent != null) {
            // The intent's extras replace the saved state, so module and configJson come from the
            // intent whenever one exists.
            savedInstanceState = intent.getExtras();
        }

        if (savedInstanceState != null) {
            module = (TWModule) Parcels.unwrap(savedInstanceState.getParcelable("module"));
            configJson = savedInstanceState.getString("configJson");
        }

        // module must be present here, since its name titles both the toolbar and the pager.
        setToolbar(module.name);
        try {
            if (configJson != null) {
                // Expected shape is an object with a "type" string and a "share" object holding
                // "hashtag". If "share" or "hashtag" is missing, the exception is caught after
                // type has already been set, so shareHashtag stays null.
                JSONObject json = new JSONObject(configJson);
                type = json.getString("type");
                shareHashtag = json.getJSONObject("share").getString("hashtag");
            }
        } catch (Exception e) {
            // do nothing
        }
        setupTabs();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // tabLayout is assigned in setupTabs at the end of onCreate, so it exists by the time
        // state is saved.
        outState.putInt(TAB_POSITION_KEY, this.tabLayout.getSelectedTabPosition());
        outState.putParcelable("module", Parcels.wrap(module));
        outState.putString("configJson", configJson);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_concurso, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            case R.id.menu_concurso_add:
                Intent intent = new Intent(this, CompetitionAdd.class);
                intent.putExtra("name", module.name);
                intent.putExtra("type", type);
                // Posting OpenIntent on the event bus leaves the actual launch to whichever
                // subscriber handles that event.
                eventBus.post(new OpenIntent(intent));
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }


    // Configuramos los Tabs
    private void setupTabs(){
        ViewPager pager = (ViewPager) findViewById(R.id.tabpager);
        CompetitionPagerAdapter adapter = new CompetitionPagerAdapter(getSupportFragmentManager(),
                this, type, shareHashtag, module.name);
        pager.setAdapter(adapter);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(pager);

        // The count is taken after setupWithViewPager has created one tab per pager page, so
        // titles entry i labels tab i.
        int itemTab = tabLayout.getTabCount();

        for (int i = 0; i < itemTab; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Inflated without a parent, because setCustomView attaches the view to the tab.
            View customView = LayoutInflater.from(adapter.context).inflate(R.layout.tab_texto, null);

            TextView txtTab = (TextView) customView.findViewById(R.id.txtTab);
            txtTab.setText(adapter.titles.get(i).toUpperCase());
            if (tab != null) {
                tab.setCustomView(customView);
            }
        }

    }
}
