/*
 * Shows a paged list of VideoItem entries through RTVEVideosAdapter, with an ad banner in the
 * first row. onCreate reads the module and a complete-programs flag from the launch extras,
 * derives the program filter and banner page id from that flag, and asks MasterchefRepository for
 * the first page. Results come back as VideosResponse events in onEvent, which appends them to the
 * list shared with the adapter, advances page and clears loadingMore; reaching the last row after
 * a full page requests the next one. Tapping a video row opens ModuleActualidadVideoDetalle with
 * that item.
 */
package com.sytenex.masterchef.videos.rtveVideos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.hudomju.swipe.OnItemClickListener;
import com.hudomju.swipe.SwipeableItemClickListener;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.core.models.TWModule;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefRepository;
import com.sytenex.masterchef.data.structures.VideoItem;
import com.sytenex.masterchef.data.structures.VideosResponse;
import com.sytenex.masterchef.home.startTab.topicallityVideo.ModuleActualidadVideoDetalle;
import com.sytenex.stats.StatsManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

public class RTVEVideos extends Module {

    private static final String TAG = RTVEVideos.class.getSimpleName();

    // Bundle constants
    public static final String EXTRA_COMPLETOS = "completos";

    // Recycler
    private RecyclerView recyclerView;
    protected LinearLayoutManager mLayoutManager;
    private RTVEVideosAdapter adapter;
    private MasterchefRepository repository;
    /**
     * Next page to request, starting at 1; it only advances when a response arrives in onEvent.
     */
    private int page = 1;
    /**
     * Size of the most recent page; the scroll listener loads more only while it equals the page
     * size of 10, so a shorter page stops paging.
     */
    int lastPageCount;

    /**
     * Set by the scroll listener before a request and cleared in onEvent, so reaching the end
     * again while a page is loading doesn't send a second request.
     */
    boolean loadingMore;
    TWModule module;
    private String pageId;

    /**
     * When true, videos are filtered by programId and a different banner page id is used.
     */
    private boolean completeOnly = false;

    /**
     * Left null unless complete programs are requested, in which case a program id is passed to
     * getVideos.
     */
    private Integer programId = null;
    /**
     * The same list instance is given to the adapter, so items appended in onEvent are visible to
     * it without copying.
     */
    public List<VideoItem> videos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programa_videos);

        Intent intent = getIntent();
        // When an intent exists its extras replace the saved bundle, so module and flag are read
        // from the launch extras; onSaveInstanceState writes the same two keys.
        if(intent!= null) {
            savedInstanceState = intent.getExtras();
        }

        // Get bundle extras retrieved from the intent
        if (savedInstanceState != null) {
            module = Parcels.unwrap(savedInstanceState.getParcelable("module"));

            // A missing flag defaults to false, which selects the other page id and no program
            // filter.
            this.completeOnly = savedInstanceState.getBoolean(EXTRA_COMPLETOS, false);
            if(this.completeOnly) {
                this.programId = 39816;
                this.pageId = "826917";
            } else {
                this.pageId = "826916";
            }
        }

        // Init the toolbar
        setToolbar(module.name);

        // Init the recycle view
        recyclerView = (RecyclerView) findViewById(R.id.videosList);
        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        this.repository = MasterchefRepository.getInstance(this, config,
                backOfficeRepository, eventBus);

        // pageId has to be chosen above before the adapter is built, because the adapter keeps it
        // for its banner request.
        this.adapter = new RTVEVideosAdapter(this, videos, config, this.pageId);
        recyclerView.setAdapter(adapter);

        // Set scroll listener to RecyclerView
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            // Checked when the scroll state changes rather than on every scrolled pixel. Example:
            // after one full page the adapter holds 11 rows (banner plus 10), so when position 10
            // is the last visible one, page 2 is requested.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // get last visibleItemPosition
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

                // get number of elements in adapter
                int adapterListItemCount = mLayoutManager.getItemCount();

                // check if we reach the end of the list and there is still more data in server to be retrieved
                if (lastPageCount == 10 && lastVisibleItemPosition == adapterListItemCount - 1 &&
                        !loadingMore) {
                    // reset to false when data received
                    loadingMore = true;

                    // call webservice to get the next page
                    loadVideos();
                }
            }
        });

        // Load videos
        loadVideos();

        // Logs which list variant was opened, complete programs or short videos.
        HashMap<String, String> flurryParams = new HashMap<String, String>();
        if(this.completeOnly) {
            flurryParams.put("Video", "Programas completos");
        } else {
            flurryParams.put("Video", "Videos cortos");
        }
        FlurryAgent.logEvent("FLURRYVERVIDEO", flurryParams);

        recyclerView.addOnItemTouchListener(new SwipeableItemClickListener(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Position 0 is the banner row, so taps there are ignored and row n opens videos
                // entry n - 1.
                if(position > 0) {
                    Intent intent = new Intent(RTVEVideos.this, ModuleActualidadVideoDetalle.class);
                    intent.putExtra("video", Parcels.wrap(videos.get(position - 1)));
                    intent.putExtra("name", module.name);
                    startActivity(intent);
                }
            }
        }) {
            // Ignore requests to disallow touch interception
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save module
        outState.putParcelable("module", Parcels.wrap(this.module));

        // Save complete-programs flag
        outState.putBoolean(EXTRA_COMPLETOS, this.completeOnly);
    }

    /**
     * Shows the loading dialog and requests a page of 10 for the current page number; the answer
     * arrives asynchronously as a VideosResponse, and onEvent closes the dialog.
     */
    final void loadVideos() {
        startDialog(getString(R.string.loading_news));
        this.repository.getVideos(this.programId, this.page, 10);
    }

    /**
     * Called by the EventBus for each VideosResponse; every item gets its programId and image
     * filled in before being appended, so responses add to the list rather than replacing it.
     */
    public void onEvent(VideosResponse event) {
        lastPageCount = event.videosPage.videos.size();
        for(int i = 0; i < event.videosPage.videos.size(); i++) {
            VideoItem vi = event.videosPage.videos.get(i);
            vi.programId = vi.setProgramId();
            vi.image = vi.setImage(this);
            videos.add(vi);
        }
        // Reassigning the same list keeps the adapter pointing at it; notifyDataSetChanged then
        // rebinds every row, banner included.
        this.adapter.videos = videos;
        this.adapter.notifyDataSetChanged();

        // Advancing page and clearing loadingMore only here means the next page can't be requested
        // until this one has arrived.
        page++;
        loadingMore = false;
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
