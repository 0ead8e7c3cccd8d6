/*
 * Shows a two-column staggered grid of GIFs fetched page by page from MasterchefRepository.
 * loadGifs asks for ITEMS_PER_PAGE items at the current offset, and onEvent receives each
 * GifsResponse, appends it to the list shared with GifsAdapter, advances the offset and clears the
 * loading flag. Scrolling to the last item fetches the next page only while the previous page came
 * back full, and a short page appends a Footer.
 */
package com.sytenex.masterchef.gifs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.core.models.TWModule;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefRepository;
import com.sytenex.masterchef.data.structures.GifsResponse;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;


public class Gifs extends Module {

    private static final String TAG = Gifs.class.getSimpleName();
    private TWModule module;
    private RecyclerView recyclerView;
    private GifsAdapter adapter;
    private MasterchefRepository repository;
    StaggeredGridLayoutManager layoutManager;

    /**
     * Start index of the next page request, advanced by ITEMS_PER_PAGE after each response.
     */
    private int offset           = 0;
    /**
     * Set when a scroll starts a page load and cleared in onEvent, so one scroll burst cannot
     * request the same page twice.
     */
    boolean loading;
    /**
     * Starts at 0, which blocks scroll loading until the first full page has arrived.
     */
    int lastPageCount;
    /**
     * The same list object is given to GifsAdapter, so items added here are what the grid shows.
     */
    private List<GifInterface> gifs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifs);
        Intent intent = getIntent();

        // Detalle
        Bundle bundle = intent != null ? intent.getExtras() : savedInstanceState;
        if (bundle != null) {
            module = Parcels.unwrap(bundle.getParcelable("module"));
        }

        // Toolbar
        setToolbar(module.name);

        // Lista de gifs
        recyclerView = (RecyclerView) findViewById(R.id.gifs_recycler);
        recyclerView.setHasFixedSize(true);

        // Two columns stacked vertically, so rows of differing heights fill each column
        // independently.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Repositorio
        repository = MasterchefRepository.getInstance(this, config, backOfficeRepository, eventBus);

        // Adaptador
        adapter = new GifsAdapter(gifs, this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The highest last visible position across all spans is checked. With 40 items, the
                // next page loads when any span shows item 39.
                int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
                int lastVisible     = -1;
                for (int position : lastPositions) lastVisible = Math.max(lastVisible, position);
                int totalItems      = layoutManager.getItemCount();
                // A page shorter than ITEMS_PER_PAGE ends paging for good.
                if (lastPageCount == GifsAdapter.ITEMS_PER_PAGE && lastVisible == totalItems - 1 && !loading) {
                    loading  = true;
                    loadGifs();
                }
            }
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) { }
        });

        // The first page is requested without setting loading, since lastPageCount of 0 already
        // stops the scroll listener from loading.
        loadGifs();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("module", Parcels.wrap(module));
    }

    /**
     * Shows a loading dialog named after the module, which stays up until onEvent calls
     * stopDialog.
     */
    final void loadGifs() {
        startDialog(String.format("%s %s", getString(R.string.cargando), module.name));
        repository.getGifs("YOUR_GIPHY_API_KEY", GifsAdapter.ITEMS_PER_PAGE, offset);
    }

    /**
     * Example: a first response of 20 gifs sets lastPageCount to 20 and offset to 20. A next
     * response of 7 appends those 7 plus a Footer, sets lastPageCount to 7, which stops paging,
     * and moves offset to 40.
     */
    public void onEvent(GifsResponse event) {
        lastPageCount = event.gifs.size();
        gifs.addAll(event.gifs);
        if (lastPageCount < GifsAdapter.ITEMS_PER_PAGE) gifs.add(new Footer());
        // This assigns the list the adapter already holds, and notifyDataSetChanged then redraws
        // the whole grid.
        adapter.items = gifs;
        adapter.notifyDataSetChanged();
        // The offset grows by the page size, not by the number of items received.
        offset += GifsAdapter.ITEMS_PER_PAGE;
        loading = false;
        stopDialog();
    }
}
