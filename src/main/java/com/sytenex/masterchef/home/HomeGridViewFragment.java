/*
 * Fills one home tab's grid once the app is prepared. finishedPreparingApp copies every container
 * out of the sync engine, sorts them with the module comparator, and takes the one at this tab's
 * index. It keeps that container's child modules that resolve and pass the user's condition. The
 * adapter and the click listener both read the shared modules list, so a grid index is an index
 * into that list. finishedPreparingApp relies on the grid that onCreateView builds.
 */
package com.sytenex.masterchef.home;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.enums.DispatchableType;
import com.zalsanor.core.models.TWModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A home tab: a grid of the modules of the app configuration's container at the tab's position
 * (containers in their configured order), those the user's conditions let through. A tap opens the
 * module.
 */
public class HomeGridViewFragment extends BaseFragment {
    /** The tab's place among the home tabs, set by each tab. */
    protected int position;
    private GridView grid;
    /**
     * Holds the chosen container's children in childIds order. It is refilled in place, so the
     * adapter and the listener always see the current contents.
     */
    private final List<TWModule> modules = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_grid_fragment, container, false);
        grid = (GridView) view.findViewById(R.id.home_grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int index, long id) {
                // The grid's index maps straight into modules because the adapter shows that list
                // in the same order.
                syncroEngine.openModule(modules.get(index));
            }
        });
        return view;
    }

    @Override
    protected void finishedPreparingApp() {
        // The SparseArray is keyed by id, so copying valueAt in a loop gives the containers in key
        // order. The sort below puts them in the comparator's order.
        SparseArray<TWModule> all = syncroEngine.getAllDispatchables(DispatchableType.CONTAINER);
        List<TWModule> containers = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            containers.add(all.valueAt(i));
        }
        Collections.sort(containers, new TWModule.ModuleComparator());
        modules.clear();
        // A tab index past the number of containers, or a container without childIds, leaves
        // modules empty, so the tab shows an empty grid instead of failing.
        if (position < containers.size() && containers.get(position).childIds != null) {
            for (int id : containers.get(position).childIds) {
                TWModule module = syncroEngine.getAnyDspatchableById(id);
                // Ids the engine cannot resolve come back null and are skipped, as are modules the
                // user manager's condition rejects. A repeated id in childIds is added again.
                if (module != null && uniqueUserManager.evaluateCondition(module)) {
                    modules.add(module);
                }
            }
        }
        // A fresh adapter on each call, so a later call redraws the grid from the refilled list.
        grid.setAdapter(new ModulesAdapter());
    }

    private class ModulesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return modules.size();
        }

        @Override
        public Object getItem(int index) {
            return modules.get(index);
        }

        @Override
        public long getItemId(int index) {
            return modules.get(index).id;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            // Reuses the recycled cell when the grid offers one, and inflates a new cell only when
            // it does not.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_grid_item, parent, false);
            }
            TWModule module = modules.get(index);
            ((TextView) view.findViewById(R.id.home_grid_item_name)).setText(module.name);
            ImageView icon = (ImageView) view.findViewById(R.id.home_grid_item_icon);
            // A module without an icon file passes a null url, along with the module thumbnail
            // drawable as the placeholder.
            Utils.displayImage(module.getIconFile() == null ? null : module.getIconFile().url, icon, R.drawable.ic_thumb_modules, null, config);
            return view;
        }
    }
}
