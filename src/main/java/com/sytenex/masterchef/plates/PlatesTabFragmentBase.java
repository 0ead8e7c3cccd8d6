/*
 * Base for the plate list tabs: it holds the list's RecyclerView and layout manager along with
 * repository and SQL manager fields for subclasses. It also provides an action that opens the
 * add-plate screen.
 */
package com.sytenex.masterchef.plates;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.plates.addPlate.AddPlate;

public class PlatesTabFragmentBase extends BaseFragment {

    protected RecyclerView recyclerView;
    public LinearLayoutManager mLayoutManager;
    protected MasterchefServicesRepository masterchefServicesRepository;
    public SQLAppManager sqlAppManager;

    /**
     * Starts AddPlate from the host activity with no extras.
     */
    public void addPlato(){
        Intent i = new Intent(getActivity(), AddPlate.class);
        startActivity(i);
    }

    /**
     * Subclasses call this with an inflated view that contains platos_recycler, before any adapter
     * is set.
     */
    protected void setRecycler(View _view) {
        recyclerView = (RecyclerView) _view.findViewById(R.id.platos_recycler);

        // Fixed size tells RecyclerView that item changes do not resize the list itself, letting
        // it skip a full relayout.
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

}
