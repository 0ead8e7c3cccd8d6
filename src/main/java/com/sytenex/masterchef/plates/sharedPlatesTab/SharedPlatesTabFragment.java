/*
 * Fragment tab that lists shared plates page by page through the repository and the event bus. The
 * first finishedPreparingApp call builds the query parameters and requests page 0. Each matching
 * MealsResponse appends its plates, advances the page and records the result size. Scrolling to
 * the last item asks for the next page while the last result was 10. LikeResponse events update
 * the stored plate with the same id and refresh its row.
 */
package com.sytenex.masterchef.plates.sharedPlatesTab;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanor.baseprojectui.activities.Module;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.CompetitionParameters;
import com.sytenex.masterchef.data.structures.LikeResponse;
import com.sytenex.masterchef.data.structures.MealsResponse;
import com.sytenex.masterchef.data.structures.PlatoCompartido;
import com.sytenex.masterchef.plates.PlatesTabFragmentBase;

import java.util.ArrayList;
import java.util.List;

public class SharedPlatesTabFragment extends PlatesTabFragmentBase {

    private static final String logTag = SharedPlatesTabFragment.class.getSimpleName();

    private MasterchefServicesRepository repository;
    private SharedPlatesAdapter adapter;

    private List<PlatoCompartido> plates = new ArrayList<>();
    private CompetitionParameters parameters;
    /**
     * The result value of the last MealsResponse; more pages are requested only while it is
     * exactly 10.
     */
    private int result;
    /**
     * Keeps the parameter setup and first load to a single run.
     */
    private boolean firstLoad = true;

    /**
     * Set by the scroll listener and cleared by the MealsResponse handler, so one scroll fires at
     * most one request at a time.
     */
    boolean loading;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.plates_tab_2_fragment, container, false);
        sqlAppManager = SQLAppManager.getInstance(getContext(), uniqueUserManager, syncroEngine, config);
        repository = MasterchefServicesRepository.getInstance(getContext(), config, sqlAppManager, backOfficeRepository, eventBus);
        setRecycler(view);
        adapter = new SharedPlatesAdapter(getActivity(), plates, repository, config);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                int lastItemPosition = mLayoutManager.findLastVisibleItemPosition();
                int totalItems = mLayoutManager.getItemCount();
                // For example, with result 10 and 10 items, a last visible index of 9 equals 10 -
                // 1 and loads the next page. Once a page returns 7, paging stops.
                if ((result == 10) && (lastItemPosition == totalItems - 1) && !loading) {
                    loading = true;
                    loadPlates();
                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            }
        });
        return view;
    }

    final void loadPlates() {
        Module module = (Module) getActivity();
        // The loading dialog is shown only when the fragment is attached to an activity.
        if (module != null) module.startDialog("Cargando Platos...");
        repository.listMasterchefMeals(parameters);
    }

    @SuppressWarnings({"UnusedDeclaration", "MethodMayBeStatic", "unused"})
    public void onEvent(final MealsResponse event) {

        // parameters must already be set by finishedPreparingApp, and responses for other
        // parameters are ignored.
        if (parameters.equals(event.competitionParameters) && event.sharedCompetitions != null) {
            Module module = (Module) getActivity();
            // When detached, the response is dropped: nothing is appended and the page is not
            // advanced.
            if (module != null) {
                module.stopDialog();
                result = event.result;
                plates.addAll(event.sharedCompetitions);
                // finishedPreparingApp replaces plates with a new list after the adapter may have
                // been built on the old one, so this points the adapter at the list being filled.
                adapter.plates = plates;
                adapter.notifyDataSetChanged();
                // The page advances only after a response is applied, so the next request asks for
                // the following page.
                parameters.page = parameters.page + 1;
                loading = false;
            }
        }
    }

    @SuppressWarnings({"UnusedDeclaration", "MethodMayBeStatic", "unused"})
    public void onEvent(final LikeResponse event) {
        if (event.type.equals("mc_misplatos")) {
            // A probe plate holding only the event's id is used with contains and indexOf, so the
            // match depends on how PlatoCompartido defines equality.
            PlatoCompartido plato = new PlatoCompartido();
            plato.id = event.id;
            if(plates.contains(plato)){
                Module module = (Module) getActivity();
                if(module!=null) module.stopDialog();
                int pos=plates.indexOf(plato);
                plato = plates.get(pos);
                // The vote is taken from the event and the count moves by one, so isVoted true
                // with 3 likes gives 4.
                plato.voted=event.isVoted;
                if(plato.voted) plato.likes++;
                else plato.likes--;
                adapter.notifyItemChanged(plates.indexOf(plato));
            }
        }
        // The sticky event is removed for every LikeResponse, whatever its type and whether or not
        // a plate matched.
        eventBus.removeStickyEvent(event);
    }

    @Override
    protected void finishedPreparingApp() {
        if(firstLoad) {
            firstLoad = false;
            // A fresh list and page 0 with scope ALL; approved follows config.isIpProduction().
            plates = new ArrayList<>();
            parameters = new CompetitionParameters();
            parameters.type = "mc_misplatos";
            parameters.page = 0;
            parameters.scope = CompetitionParameters.Scope.ALL;
            parameters.approved = config.isIpProduction();
            loadPlates();
        }
    }
}
