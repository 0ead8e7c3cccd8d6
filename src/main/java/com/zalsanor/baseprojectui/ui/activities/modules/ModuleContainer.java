/*
 * Displays a list of child container modules for one parent module. onCreate reads the parent
 * TWModule and the child id array from saved state, or from the intent extras on first launch, and
 * titles the toolbar from the module's name. onSaveInstanceState writes both back under the same
 * keys, so a recreated screen finds them. finishedPreparingApp, overriding Module, resolves the
 * ids through syncroEngine, sorts the results and binds them to the RecyclerView via getAdapter.
 */
package com.zalsanor.baseprojectui.ui.activities.modules;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.ui.adapters.modules.ModuleContainerAdapter;
import com.zalsanor.baseprojectui.views.SpacesItemDecoration;
import com.zalsanor.core.enums.DispatchableType;
import com.zalsanor.core.models.TWModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.parceler.Parcels;

public class ModuleContainer extends Module {

    private static final String TAG = ModuleContainer.class.getSimpleName();
    public static final String MODULES_EXTRA = TAG+"_modules";
    public static final String EXTRA_MODULE = TAG+"_module";
    private TWModule module;

    private int[] moduleIds;
    protected String title;
    protected String extraDesc;
    protected RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_container);

        // On first creation there is no saved state, so the launching intent's extras are used
        // instead; both sources use the MODULES_EXTRA and EXTRA_MODULE keys.
        if(savedInstanceState == null && getIntent()!=null) {
            savedInstanceState = getIntent().getExtras();
        }
        if(savedInstanceState != null) {
            moduleIds = savedInstanceState.getIntArray(MODULES_EXTRA);
            module = Parcels.unwrap(savedInstanceState.getParcelable(EXTRA_MODULE));
        }

        // The bundle must carry EXTRA_MODULE, since its name is read here with no null check.
        title = module.name;
        extraDesc = module.subName;

        // A null or empty name goes through the two-argument setToolbar instead of being shown as
        // a title.
        if(title==null || title.isEmpty()) {
            setToolbar(null, true);
        } else {
            setToolbar(title);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putIntArray(MODULES_EXTRA, moduleIds);
        outState.putParcelable(EXTRA_MODULE, Parcels.wrap(module));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finishedPreparingApp() {

        List<TWModule> modules = new ArrayList<>();

        // Only ids that resolve as CONTAINER dispatchables come back; the SparseArray values are
        // copied out because the comparator sort needs a List.
        SparseArray<TWModule> containers = syncroEngine.getDispatchableByIds(DispatchableType.CONTAINER, moduleIds);
        for(int i=0; i<containers.size(); i++) {
            modules.add(containers.valueAt(i));
        }
        Collections.sort(modules, new TWModule.ModuleComparator());

        recyclerView = (RecyclerView) findViewById(R.id.programa_listview);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacesItemDecoration(0));
        recyclerView.setAdapter(getAdapter(modules));

    }

    /**
     * Public and non-final, so a subclass can return another adapter for the same sorted list.
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter(List<TWModule> modules) {
        return new ModuleContainerAdapter(modules, syncroEngine, config);
    }
}
