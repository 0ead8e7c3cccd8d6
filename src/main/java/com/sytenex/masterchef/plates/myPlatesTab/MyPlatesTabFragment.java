/*
 * Shows the user's saved plates in a list where a row can be swiped away, with the list backed by
 * the local SQL store. onCreateView gets the store and the service repository and sets up the
 * recycler with its swipe and click listeners. finishedPreparingApp then loads the plates and
 * attaches a MyPlatesAdapter that shares the same platos list. A confirmed swipe deletes the plate
 * from the database and from that shared list before the adapter is notified. A
 * RefreshListAfterAdd event reloads the list and builds a new adapter, and tapping a row opens
 * MyPlateDetail for that plate.
 */
package com.sytenex.masterchef.plates.myPlatesTab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hudomju.swipe.OnItemClickListener;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.SwipeableItemClickListener;
import com.hudomju.swipe.adapter.RecyclerViewAdapter;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.events.RefreshListAfterAdd;
import com.sytenex.masterchef.data.structures.Plato;
import com.sytenex.masterchef.plates.PlatesTabFragmentBase;
import com.sytenex.masterchef.plates.plateDetail.MyPlateDetail;

import java.util.ArrayList;
import java.util.List;

public class MyPlatesTabFragment extends PlatesTabFragmentBase {
    private static final String TAG = MyPlatesTabFragment.class.getSimpleName();
    private LinearLayout platesContainer;
    private LinearLayout emptyContainer;
    /**
     * The adapter holds this list by reference. Once loadPlatos points the field at a new list,
     * setupAdapter must run again, or the adapter keeps showing the old list.
     */
    List<Plato> platos = new ArrayList<>();
    private MyPlatesAdapter adapter;
    /**
     * Lets finishedPreparingApp do the first load and adapter setup only once; later reloads come
     * through onEvent.
     */
    private boolean firstLoad = true;

    final void updateEmptyState() {
        this.platesContainer.setVisibility(View.GONE);
        // With no plates, the empty view and its add image are shown and the method returns early.
        if(this.platos.size() == 0) {
            this.emptyContainer.setVisibility(View.VISIBLE);
            return;
        }
        if(this.platos.size() == 1) {
            this.platesContainer.setVisibility(View.VISIBLE);
        }
        this.emptyContainer.setVisibility(View.GONE);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the add-plate menu item never
        // appears.
        this.setHasOptionsMenu(true);
    }

    /**
     * Called only after the swiped plate was already removed from the list the adapter holds.
     */
    public void actualizarCeldasPlatos(int position) {
        this.adapter.notifyItemRemoved(position);
    }

    private void setupAdapter() {
        this.adapter = new MyPlatesAdapter(this.config, this.platos);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void loadPlatos() {
        this.platos = new ArrayList<Plato>();
        this.platos = this.sqlAppManager.getPlatos();
        this.updateEmptyState();
    }

    @Override
    protected void finishedPreparingApp() {
        // Only the first call does anything; later calls leave the current list and adapter as
        // they are.
        if (this.firstLoad) {
            this.firstLoad = false;
            // The load must come before setupAdapter, because the adapter captures whatever list
            // platos points to when it is built.
            this.loadPlatos();
            this.setupAdapter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.plates_tab_1_fragment, container, false);
        // The store and the repository are obtained here, before any listener that uses
        // sqlAppManager can fire.
        this.sqlAppManager = SQLAppManager.getInstance(this.getContext(), this.uniqueUserManager, this.syncroEngine, this.config);
        this.masterchefServicesRepository = MasterchefServicesRepository.getInstance(this.getContext(), this.config, this.sqlAppManager, this.backOfficeRepository, this.eventBus);
        this.setRecycler(rootView);
        this.platesContainer = (LinearLayout)rootView.findViewById(R.id.listview_desliza_fondo);
        this.emptyContainer = (LinearLayout)rootView.findViewById(R.id.listview_no_fondo);
        ImageView imageView = (ImageView)rootView.findViewById(R.id.listview_no_img);
        // Tapping the empty-state image starts the same add flow as the add menu item.
        imageView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                MyPlatesTabFragment.this.addPlato();
            }
        });
        final SwipeToDismissTouchListener<RecyclerViewAdapter> listener =  new SwipeToDismissTouchListener<>(
            new RecyclerViewAdapter(this.recyclerView),
              new SwipeToDismissTouchListener.DismissCallbacks<RecyclerViewAdapter>() {
                   // Every row may be swiped.
                   public boolean canDismiss(int position) {
                        return true;
                   }
                   // The plate leaves the database and the adapter's list before the list update.
                   public void onDismiss(RecyclerViewAdapter view, int position) {
                       Plato plato = MyPlatesTabFragment.this.platos.get(position);
                       MyPlatesTabFragment.this.sqlAppManager.deletePlato(plato);
                       MyPlatesTabFragment.this.platos.remove(plato);
                       MyPlatesTabFragment.this.actualizarCeldasPlatos(position);
                       MyPlatesTabFragment.this.updateEmptyState();
                   }
              });
        this.recyclerView.setOnTouchListener(listener);
        this.recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) listener.makeScrollListener());
        this.recyclerView.addOnItemTouchListener(new SwipeableItemClickListener(this.getActivity(), new OnItemClickListener() {
            public final void onItemClick(View view, int i) {
                // A tap on the delete background or icon of a swiped row commits the pending
                // dismiss, and a tap on undo restores the row. Any other tap opens the plate's
                // detail screen.
                if (view.getId() == R.id.bg_delete || view.getId() == R.id.img_delete) {
                    listener.processPendingDismisses();
                } else if (view.getId() == R.id.txt_undo) {
                    listener.undoPendingDismiss();
                } else {
                    Intent intent = new Intent(MyPlatesTabFragment.this.getActivity(), MyPlateDetail.class);
                    // The id is stored under "platoId", the key MyPlateDetail reads with
                    // getLongExtra.
                    intent.putExtra("platoId", MyPlatesTabFragment.this.platos.get(i).id);
                    MyPlatesTabFragment.this.startActivity(intent);
                }
            }
        }) {
            // The empty body means child-view requests to stop intercepting touches have no effect
            // on this listener.
            public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        return rootView;
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_platos, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The add item calls addPlato and returns true to mark the event handled; other items
            // go to the superclass.
            case R.id.menu_platos_add: {
                this.addPlato();

                return true;
            }
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Reloads the plates from the database and attaches a new adapter over the new list. It then
     * removes the sticky event so that EventBus does not deliver it again on a later registration.
     */
    public void onEvent(RefreshListAfterAdd refreshListAfterAdd) {
        this.loadPlatos();
        this.setupAdapter();
        this.eventBus.removeStickyEvent(refreshListAfterAdd);
    }
}
