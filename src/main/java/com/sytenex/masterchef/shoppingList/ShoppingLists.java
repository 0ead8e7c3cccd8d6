/*
 * Shows the user's saved shopping lists in a RecyclerView whose rows can be swiped away to delete
 * them, above a carousel of featured products parsed from a JSON config that comes with the launch
 * extras. onCreate reads the module and config, wires the swipe and click listeners, and loads
 * both data sets. onResume reloads the lists from SQLAppManager and attaches a fresh adapter, and
 * onPause and onResume stop and restart the carousel timer. The field shoppingLists is the list
 * shared by the adapter, the swipe callback, the click handler and the empty-state check. Tapping
 * a row opens a manual or photo detail screen with request code 1002.
 */
package com.sytenex.masterchef.shoppingList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.hudomju.swipe.OnItemClickListener;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.SwipeableItemClickListener;
import com.hudomju.swipe.adapter.RecyclerViewAdapter;
import com.hudomju.swipe.adapter.ViewAdapter;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.core.models.TWModule;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.ListaProducto;
import com.sytenex.masterchef.data.structures.ShoppingList;
import com.sytenex.masterchef.shoppingList.detail.manual.ShoppingListManualDetail;
import com.sytenex.masterchef.shoppingList.detail.photo.ShoppingListPhotoDetail;
import com.sytenex.masterchef.shoppingList.newShoppingList.ShoppingListNewDialog;
import com.sytenex.masterchef.shoppingList.newShoppingListType.NewShoppingListTypeDialog;
import com.sytenex.masterchef.shoppingList.newShoppingListType.NewShoppingListTypeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;


public class ShoppingLists extends Module implements View.OnClickListener, OnItemClickListener, NewShoppingListTypeListener {

    /**
     * TAG serves as the fragment tag for both dialogs and as the prefix of EXTRA_FEATURED_ITEMS,
     * which gives "ShoppingLists_featured_items".
     */
    private static final String TAG = "" + ShoppingLists.class.getSimpleName();
    public static final String EXTRA_FEATURED_ITEMS = TAG + "_featured_items";

    private TWModule module;

    public String nombre = "";
    public int categoria = -1;

    private ShoppingListAdapter adapter;
    private RecyclerView recyclerView;
    private ViewPager featuredPager;
    public List<ListaProducto> featuredItems;
    /**
     * loadShoppingLists reassigns this field, and onResume hands the same reference to the
     * adapter, so removals and additions here are what the rows show after a notify call.
     */
    List<ShoppingList> shoppingLists;
    private LinearLayout slideBackground;
    private LinearLayout emptyBackground;
    private SwipeToDismissTouchListener swipeListener;
    /**
     * Holds a JSON array of featured products; when it is null, loadFeaturedItems finds no items
     * and hides the featured section.
     */
    private String configJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shopping_list);

        Intent intent = getIntent();

        if (intent != null) {
            // When an intent exists, its extras take the place of the saved bundle, so module and
            // configJson are read from the launch extras, under the same keys onSaveInstanceState
            // writes.
            savedInstanceState = intent.getExtras();
        }

        if (savedInstanceState != null) {
            module = Parcels.unwrap(savedInstanceState.getParcelable("module"));
            configJson = savedInstanceState.getString("configJson");
        }

        // Set toolbar name
        setToolbar(module.name);

        slideBackground = (LinearLayout) findViewById(R.id.listview_desliza_fondo);
        emptyBackground = (LinearLayout) findViewById(R.id.listview_no_fondo);
        featuredPager = (ViewPager) findViewById(R.id.listaDestacadosPager);
        findViewById(R.id.listview_no_img).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.gridListas);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // No adapter is attached here; onResume loads the lists again and sets the adapter.
        shoppingLists = loadShoppingLists();
        // Besides returning the list, loadFeaturedItems sets the pager adapter and posts the first
        // carousel step.
        featuredItems = loadFeaturedItems();

        swipeListener =
                new SwipeToDismissTouchListener<>(
                        new RecyclerViewAdapter(recyclerView),
                        new SwipeToDismissTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Every row can be swiped.
                                return true;
                            }

                            @Override
                            public void onDismiss(ViewAdapter view, int position) {
                                // delete item
                                ShoppingList currentItem = shoppingLists.get(position);
                                // The list is deleted from storage, then removed from the
                                // in-memory list at the same position, so both stay in step; the
                                // adapter is redrawn, and the backgrounds are updated for the new
                                // count.
                                SQLAppManager.getInstance(ShoppingLists.this, uniqueUserManager, syncroEngine, config).deleteShoppingList(currentItem);
                                shoppingLists.remove(position);
                                adapter.updateData(shoppingLists);

                                updateEmptyState();
                            }
                        });

        recyclerView.setOnTouchListener(swipeListener);
        // Keeps swipes from being detected while the list is scrolling
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) swipeListener.makeScrollListener());
        // Sends row taps, including taps on the delete and undo views of a swiped row, to
        // onItemClick.
        recyclerView.addOnItemTouchListener(
                new SwipeableItemClickListener(this, this) {
                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
                        // Does nothing
                    }
                }
        );
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads.
        outState.putParcelable("module", Parcels.wrap(module));
        outState.putString("configJson", configJson);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume picks up whatever the database holds now, and a new adapter is
        // built around that list.
        shoppingLists = loadShoppingLists();
        updateEmptyState();
        adapter = new ShoppingListAdapter(shoppingLists);
        recyclerView.setAdapter(adapter);

        // Restarts the carousel stopped in onPause.
        if (featuredItems != null && !featuredItems.isEmpty()) {
            // Removing before posting leaves one pending step; without it, the step posted by
            // loadFeaturedItems in onCreate and this one would both run, moving the pager twice
            // each cycle.
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, 3000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listview_no_img:
                launchNewLista();
                break;
        }
    }

    private Handler handler = new Handler();
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public final void run() {
            // Moves one page forward and wraps: with 3 pages and current page 2, 2 + 1 is not
            // below 3, so the pager goes back to page 0.
            int selectedPage = (featuredPager.getCurrentItem() + 1 < featuredPager.getAdapter().getCount()) ? featuredPager.getCurrentItem() + 1 : 0;
            featuredPager.setCurrentItem(selectedPage, true /*animation*/);
            // The runnable reposts itself, so the carousel keeps stepping every 3000 ms until
            // onPause removes it.
            handler.postDelayed(autoScrollRunnable, 3000);
        }
    };

    // Reads featured items from the module config JSON
    private List<ListaProducto> loadFeaturedItems() {
        featuredItems = new ArrayList<>();

        // Gson turns each array element into a ListaProducto and it is marked destacado; a
        // JSONException ends the loop, and the items parsed before it are kept.
        if (configJson != null) {
            try {
                JSONArray productsJson = new JSONArray(configJson);
                for (int i = 0; i < productsJson.length(); i++) {
                    JSONObject itemJson = productsJson.getJSONObject(i);
                    ListaProducto data = new Gson().fromJson(itemJson.toString(), ListaProducto.class);
                    data.destacado = true;
                    featuredItems.add(data);
                }

            } catch (JSONException e) {
            }
        }

        // With no items, the section is hidden and no timer is posted; otherwise the first step
        // runs 3000 ms later, after the pager adapter below has been set.
        if (featuredItems.size() == 0) {
            findViewById(R.id.listaDestacados).setVisibility(View.GONE);
        } else {
            findViewById(R.id.listaDestacados).setVisibility(View.VISIBLE);
            handler.postDelayed(autoScrollRunnable, 3000);
            // This local pager adapter is separate from the list adapter field.
            FeaturedItemsPagerAdapter adapter = new FeaturedItemsPagerAdapter(ShoppingLists.this, featuredItems, config);
            featuredPager.setAdapter(adapter);
        }

        return featuredItems;
    }

    private List<ShoppingList> loadShoppingLists() {
        // The result is stored in the field as well as returned, so callers that assign the return
        // value and callers that ignore it see the same list.
        shoppingLists = SQLAppManager.getInstance(this, uniqueUserManager, syncroEngine, config).getShoppingLists();
        return shoppingLists;
    }

    @Override
    protected void onPause() {
        // Stops the carousel while the screen is paused; onResume posts it again when featured
        // items exist.
        handler.removeCallbacks(autoScrollRunnable);
        super.onPause();
    }

    public void launchNewLista() {
        new ShoppingListNewDialog().show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void launchNewTipoLista(ShoppingList item) {
        NewShoppingListTypeDialog newShoppingListTypeFragment = new NewShoppingListTypeDialog();
        Bundle args = new Bundle();
        args.putParcelable(NewShoppingListTypeDialog.EXTRA_LIST, Parcels.wrap(item));
        args.putParcelable(EXTRA_FEATURED_ITEMS, Parcels.wrap(featuredItems));
        newShoppingListTypeFragment.setArguments(args);
        newShoppingListTypeFragment.show(getSupportFragmentManager(), TAG);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lista, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean process;
        switch (item.getItemId()) {
            case R.id.menu_lista_add:
                launchNewLista();
                process = true;
                break;
            default:
                process = super.onOptionsItemSelected(item);
        }
        return process;
    }

    /**
     * Checks if any list exist and update the empty background state accordingly
     */
    final void updateEmptyState() {
        // With 0 lists the empty background shows, with exactly 1 the swipe hint shows, and with 2
        // or more neither shows.
        slideBackground.setVisibility(View.GONE);
        if (shoppingLists.size() == 0) {
            emptyBackground.setVisibility(View.VISIBLE);
        } else {
            if (shoppingLists.size() == 1) {
                slideBackground.setVisibility(View.VISIBLE);
            }
            emptyBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps on the delete background or icon of a swiped row commit the pending dismissal, and
        // a tap on the undo text restores the row; neither opens the list.
        if (view.getId() == R.id.bg_delete || view.getId() == R.id.img_delete) {
            swipeListener.processPendingDismisses();
            return;
        } else if (view.getId() == R.id.txt_undo) {
            swipeListener.undoPendingDismiss();
            return;
        }

        ShoppingList lista = shoppingLists.get(position);
        HashMap<String, String> params = new HashMap<>();

        Intent intent;
        // The manual flag picks the detail screen, and the Flurry "Tipo" parameter records the
        // same choice.
        if (lista.manual) {
            intent = new Intent(this, ShoppingListManualDetail.class);
            params.put("Tipo", "Manual");
        } else {
            intent = new Intent(this, ShoppingListPhotoDetail.class);
            params.put("Tipo", "Fotografia");
        }

        // Both detail screens receive keys taken from ShoppingListManualDetail's constants;
        // request code 1002 is matched in onActivityResult.
        intent.putExtra(ShoppingListManualDetail.EXTRA_OPTION, "detalle");
        intent.putExtra(ShoppingListManualDetail.EXTRA_LIST, Parcels.wrap(lista));
        intent.putExtra(EXTRA_FEATURED_ITEMS, Parcels.wrap(featuredItems));
        // The event logs which type of list was opened and the list's name.
        startActivityForResult(intent, 1002);
        params.put("Lista", lista.nombre);
        FlurryAgent.logEvent("FLURRYVERLISTA", params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case 1002:
                if(resultCode == Activity.RESULT_OK){
                    // On RESULT_OK, the list returned under EXTRA_LIST is appended and the adapter
                    // redrawn; onResume, which runs after this, then reloads the lists from the
                    // database and rebuilds the adapter.
                    ShoppingList item = Parcels.unwrap(data.getParcelableExtra(ShoppingListManualDetail.EXTRA_LIST));
                    shoppingLists.add(item);
                    adapter.setList(shoppingLists);
                }
                break;
        }


    }
}
