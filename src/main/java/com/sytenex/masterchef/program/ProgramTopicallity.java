/*
 * Shows a module's news as a paged list, with the next page requested when the user scrolls to the
 * end. onCreate reads the module from the launching intent's extras, or from saved state when
 * there is no intent. It then attaches a ProgramTopicallityAdapter that shares the `news` list and
 * requests page 1. Each NewsResponse handled by onEvent appends its items, advances `page` and
 * clears `loading`. The scroll listener reads `lastPageSize` and `loading` to decide whether
 * another request is due.
 */
package com.sytenex.masterchef.program;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.core.models.TWModule;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefRepository;
import com.sytenex.masterchef.data.structures.NewsResponse;
import com.sytenex.masterchef.data.structures.Noticia;
import com.sytenex.stats.StatsManage;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class ProgramTopicallity extends Module{

    private TWModule module;

    /**
     * Item count of the most recent response; paging continues only while it equals the requested
     * page size of 10.
     */
    int lastPageSize;
    /**
     * Set when a request starts and cleared in onEvent, so one scroll cannot queue duplicate
     * requests.
     */
    boolean loading;

    /**
     * The same list instance is given to the adapter, so appending here changes what the adapter
     * shows.
     */
    private List<Noticia> news = new ArrayList<>();

    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private ProgramTopicallityAdapter adapter;

    private MasterchefRepository repository;

    /**
     * Next page to request, starting at 1 and incremented once per response.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.programa_actualidad);

        // When an intent exists, its extras replace savedInstanceState, so the launcher's "module"
        // extra takes precedence over saved state.
        Intent i = getIntent();
        if(i!=null){
            savedInstanceState = i.getExtras();
        }
        if(savedInstanceState != null){
            module = (TWModule)Parcels.unwrap(savedInstanceState.getParcelable("module"));
        }

        // The module must be present under "module" in one of those bundles, since its name is
        // read here and passed to the adapter.
        setToolbar(module.name);

        //Get listView
        recyclerView = (RecyclerView) findViewById(R.id.programa_actualidad_listview);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        repository = MasterchefRepository.getInstance(this,config, backOfficeRepository, eventBus);

        //Set Adapter
        adapter = new ProgramTopicallityAdapter(this, news, module.name, config);
        recyclerView.setAdapter(adapter);

        //Set listener of scroll
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                int totalItems = layoutManager.getItemCount();
                // A page shorter than 10 items is treated as the end of the feed; for example, a
                // response of 7 items stops further loads.
                if(lastPageSize == 10){
                    // The item count includes the adapter's banner row, so with 10 news items the
                    // count is 11 and the last position is 10.
                    if(lastItemPosition == totalItems-1 && !loading){
                        loading = true;
                        loadNews();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
        });

        loadNews();
        FlurryAgent.logEvent("FLURRYVERACTUALIDAD");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("module", Parcels.wrap(module));

    }

    final void loadNews(){
        startDialog(getString(R.string.loading_news));
        // This page size of 10 matches the full-page check in the scroll listener.
        repository.getNoticias(page,10);
    }

    public void onEvent(NewsResponse event){
        // Recorded before appending, so the scroll listener sees the size of this page rather than
        // the total.
        lastPageSize = event.newsPage.noticias.size();
        news.addAll(event.newsPage.noticias);
        // Reassigns the same list instance the adapter already holds, then redraws all rows.
        adapter.newsList = this.news;
        adapter.notifyDataSetChanged();
        // Advancing only on a response means a request that gets no response is retried with the
        // same page number on the next load.
        page++;
        loading = false;
        stopDialog();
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
