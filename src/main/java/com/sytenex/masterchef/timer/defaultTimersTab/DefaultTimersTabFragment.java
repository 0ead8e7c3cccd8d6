/*
 * Shows the stored recipe steps as a swipeable list and lets the user open or delete one. Steps
 * are read from SQLAppManager into the steps list, which the adapter also reads, so reloads
 * replace its contents in place instead of assigning a new list. A swipe marks a row; tapping the
 * delete area commits it, which deletes the step from the database, reloads the list and animates
 * the removal, while tapping undo restores the row. onCreateView must run before onResume, since
 * the reload updates views found there.
 */
package com.sytenex.masterchef.timer.defaultTimersTab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hudomju.swipe.OnItemClickListener;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.SwipeableItemClickListener;
import com.hudomju.swipe.adapter.RecyclerViewAdapter;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.RecipeStep;
import com.sytenex.masterchef.timer.defaultTimersDetail.DefaultTimersDetail;
import com.sytenex.masterchef.timer.timerSequence.TimerSequence;

import java.util.ArrayList;
import java.util.List;

public class DefaultTimersTabFragment extends BaseFragment {

    /**
     * newInstance creates one fragment, caches it here and returns that same fragment on every
     * later call.
     */
    private static DefaultTimersTabFragment instance;
    private static final String TAG = DefaultTimersTabFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private LinearLayout swipeBackground;
    private LinearLayout emptyLayout;

    /**
     * Shared with the adapter by reference; it is only cleared and refilled, never reassigned.
     */
    List<RecipeStep> steps = new ArrayList<>();
    private DefaultTimersAdapter adapter;

    public static DefaultTimersTabFragment newInstance() {
        if (instance == null) {
            instance = new DefaultTimersTabFragment();
        }
        return instance;
    }

    public DefaultTimersTabFragment() {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.default_timer_tab_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.temp_listview_section);
        swipeBackground = (LinearLayout)view.findViewById(R.id.listview_desliza_fondo);
        emptyLayout = (LinearLayout)view.findViewById(R.id.listview_no_fondo);

        ((ImageView) view.findViewById(R.id.listview_no_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TimerSequence.class);
                eventBus.post(new OpenIntent(intent));
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        final SwipeToDismissTouchListener<RecyclerViewAdapter> listener =
                new SwipeToDismissTouchListener<>(
                        new RecyclerViewAdapter(recyclerView),
                        new SwipeToDismissTouchListener.DismissCallbacks<RecyclerViewAdapter>() {
                            // Every row may be swiped away.
                            @Override
                            public boolean canDismiss(int position) {
                                return true;
                            }

                            @Override
                            public void onDismiss(RecyclerViewAdapter view, final int position) {
                                // The step is taken from the list before its database row is
                                // deleted, since position refers to the list as currently shown.
                                RecipeStep recipeStep = steps.get(position);
                                SQLAppManager.getInstance(getActivity(), uniqueUserManager, syncroEngine, config)
                                        .deleteRecipeStep(recipeStep);
                                steps.remove(recipeStep);
                                actualizarCeldasRecetas(position);
                                updateEmptyState();
                            }
                        });

        recyclerView.setOnTouchListener(listener);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) listener.makeScrollListener());
        recyclerView.addOnItemTouchListener(new SwipeableItemClickListener(getActivity(),
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // Taps on the delete background or icon commit pending swipes, which leads
                        // to onDismiss; a tap on undo cancels them; any other tap opens the step's
                        // detail with its id passed as "recetaId".
                        if ((view.getId() == R.id.bg_delete) || ((view.getId() == R.id.img_delete))) {
                            listener.processPendingDismisses();
                        } else if (view.getId() == R.id.txt_undo) {
                            listener.undoPendingDismiss();
                        } else {
                            // open the detail of the tapped step
                            Intent intent = new Intent(getActivity(), DefaultTimersDetail.class);
                            intent.putExtra("recetaId", steps.get(position).id);
                            eventBus.post(new OpenIntent(intent));
                        }
                    }
                }) {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                // left empty to avoid "fighting" for the touch event with a parent view
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // Reloading and building a new adapter on each resume makes steps changed while the
        // fragment was hidden appear.
        reloadSteps();
        adapter = new DefaultTimersAdapter(steps, config);
        recyclerView.setAdapter(adapter);
        super.onResume();
    }

    /**
     * Example: with zero steps only the empty layout shows; with exactly one, the swipe background
     * shows beside the row; with two or more, neither shows. Hiding the swipe background first
     * keeps it from staying visible from an earlier count.
     */
    final void updateEmptyState() {
        swipeBackground.setVisibility(View.GONE);
        if (steps.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            if (steps.size() == 1) {
                swipeBackground.setVisibility(View.VISIBLE);
            }
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads from the database rather than relying on the in-memory removal, then tells the
     * adapter only that the row at itemDeleted went away, so just that row animates.
     */
    public void actualizarCeldasRecetas (int itemDeleted) {
        reloadSteps();
        adapter.notifyItemRemoved(itemDeleted);
    }

    private void reloadSteps() {
        List<RecipeStep> loaded = SQLAppManager.getInstance(getActivity(), uniqueUserManager, syncroEngine, config).getRecipeSteps();
        // Clearing and refilling keeps the list object the adapter holds, so its count and binds
        // see the new data.
        steps.clear();
        steps.addAll(loaded);
        updateEmptyState();
    }

}
