/*
 * Base fragment for one competition tab. In onCreate it reads the tab's type, title and share
 * hashtag from the arguments that CompetitionPagerAdapter sets. In onCreateView it builds a
 * vertically scrolling RecyclerView and obtains the SQLAppManager and MasterchefServicesRepository
 * instances from the config and managers inherited from BaseFragment. It sets no adapter itself.
 * The protected fields are filled only once onCreateView has run, so any code that uses
 * recyclerView or the repository must run after it.
 */
package com.sytenex.masterchef.competition;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.apis.SQLAppManager;


public class CompetitionTabFragmentBase extends BaseFragment {

    private static final String TAG = CompetitionTabFragmentBase.class.getSimpleName();

    private View rootView;
    public String type;
    public String title;

    protected RecyclerView recyclerView;
    protected String shareHashtag;

    protected SQLAppManager sqlAppManager;
    protected MasterchefServicesRepository masterchefServicesRepository;
    protected LinearLayoutManager mLayoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are required. A key that is absent leaves its field null, because
        // Bundle.getString returns null for missing keys.
        Bundle bun = getArguments();
        type = bun.getString(CompetitionPagerAdapter.ARG_TYPE);
        title = bun.getString(CompetitionPagerAdapter.ARG_TITLE);
        shareHashtag = bun.getString(CompetitionPagerAdapter.ARG_SHARE_HASHTAG);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.competition_tab_fragment, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.competition_recycler);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout of itself.
        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The repository takes the SQL manager as an argument, so the SQL manager has to be
        // obtained first.
        sqlAppManager = SQLAppManager.getInstance(getActivity(), uniqueUserManager, syncroEngine, config);
        masterchefServicesRepository = MasterchefServicesRepository.getInstance(getActivity(), config, sqlAppManager, backOfficeRepository, eventBus);

        return rootView;
    }
}
