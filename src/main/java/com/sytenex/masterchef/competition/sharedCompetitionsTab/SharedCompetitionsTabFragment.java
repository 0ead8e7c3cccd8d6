/*
 * Shows a paged list of competitions in a RecyclerView tab and keeps it in step with service
 * responses. Loading starts once, when finishedPreparingApp first runs: setConcursos builds the
 * search parameters, and getCompetitions shows a loading dialog and asks the repository for a
 * page. Each page arrives in onEvent(CompetitionResponse), which appends it, advances
 * parameters.page and clears loadingMore. The scroll listener then asks for the next page when the
 * user reaches the end. onEvent(LikeResponse) updates the vote and like count of one listed
 * competition.
 */
package com.sytenex.masterchef.competition.sharedCompetitionsTab;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanor.baseprojectui.activities.Module;
import com.sytenex.masterchef.competition.CompetitionAdapter;
import com.sytenex.masterchef.competition.CompetitionTabFragmentBase;
import com.sytenex.masterchef.data.structures.Competition;
import com.sytenex.masterchef.data.structures.CompetitionParameters;
import com.sytenex.masterchef.data.structures.CompetitionResponse;
import com.sytenex.masterchef.data.structures.LikeResponse;

import java.util.ArrayList;
import java.util.List;

public class SharedCompetitionsTabFragment extends CompetitionTabFragmentBase {

	private static final String     logTag = SharedCompetitionsTabFragment.class.getSimpleName();
	
    /**
     * Holds every page received so far; pages are appended, never replaced, until setConcursos
     * starts a new list.
     */
    private List<Competition>       competitions = new ArrayList<Competition>();
    private CompetitionAdapter      adapter;
    /**
     * Makes finishedPreparingApp start the first search only once per fragment instance.
     */
    private boolean                 firstLoad    = true;
    /**
     * Set while a page request is outstanding, so repeated scroll-state changes don't fire
     * duplicate requests; onEvent(CompetitionResponse) clears it.
     */
    private boolean                 loadingMore;
    /**
     * The current search; its page is advanced after each matching response, and it is compared
     * with each response's parameters to drop answers to other searches.
     */
    private CompetitionParameters    parameters;
    /**
     * Item count reported by the last matching response; it is 0 before the first page arrives, so
     * scrolling loads nothing until then.
     */
    private int                     pageSize;

    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v =  super.onCreateView(inflater, container, savedInstanceState);

            // setData uses recyclerView from the base onCreateView, so it must run after the super
            // call.
            setData();
            
            return v;
    }
    
    /* 
     * Set adapter for listView
     */
    protected void setData()
    {
        adapter = new CompetitionAdapter(
            getActivity(),
            competitions,
            title,
            shareHashtag,
            masterchefServicesRepository,
            config
        );
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public final void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                int     lastVisiblePosition;
                
                // Comparing the position of the last visible row with getItemCount() - 1 means the
                // final row is on screen.
                lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                
                // Load next page only when the last page was full and the end of the list is reached
                if (pageSize == 10 && lastVisiblePosition == mLayoutManager.getItemCount() - 1 && !loadingMore) {
                    loadingMore = true;
                    getCompetitions();
                }
            }

            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }


    /* 
     * First load
     */
    @Override
    protected void finishedPreparingApp()
    {
        if (firstLoad) {
        	firstLoad = false;
            setConcursos();
        }
    }

    
    /*
     * Create default search and start it
     */
    protected void setConcursos()
    {
        competitions = new ArrayList<Competition>();
        
        parameters            = new CompetitionParameters();
        parameters.type       = type;
        parameters.page       = 0;
        // Whether only approved competitions are asked for follows config.isIpProduction().
        parameters.approved   = config.isIpProduction();
        parameters.scope      = CompetitionParameters.Scope.ALL;
        
        getCompetitions();
    }
    
    
    /*
     * Calls service to get competitions list
     */
    protected void getCompetitions()
    {
        Activity activity;
        
        if(((activity = getActivity()) != null)) {
            ((Module)activity).startDialog("Cargando...");
        }

        // The list is not returned here; it arrives later through onEvent(CompetitionResponse).
        masterchefServicesRepository.listCompetitions(parameters);
    }


    /* 
     * Update likes
     */
    public void onEvent(LikeResponse response)
    {
        Competition competition;
        int         pos;
        Module      module;
        
        if ( response.type.equals("competition")) {
        	// This probe holds only the id, so contains and indexOf find the listed item through
        	// Competition equality.
        	competition    = new Competition();
        	competition.id = response.id;
            
            if (competitions.contains(competition)) {
                if ( (module = (Module)getActivity()) != null ) {
                    module.stopDialog();
                }

                pos                = competitions.indexOf(competition);
                competition        = competitions.get(pos);
                // The like count moves by one in the direction of the new vote: a vote turns 5
                // likes into 6, and an unvote turns them back to 5.
                competition.voted  = response.isVoted;
                if (competition.voted) {
                    competition.likes++;
                } else {
                	competition.likes--;
                }
                // Only the changed row is rebound, at the index the probe matched.
                adapter.notifyItemChanged(competitions.indexOf(competition));
            }
        }
    }

    
    /*
     * On concursos list response
     */
    public void onEvent(CompetitionResponse response)
    {
    	// These locals shadow the fields, which is why the fields are reached through this.
    	CompetitionParameters   parameters;
        List<Competition>       competitions;
        Activity                activity;
        
        parameters   = response.competitionParameters;
        competitions = response.competitionData;
        
        // Responses for other searches are dropped. A response without data adds nothing and
        // keeps the page, but still ends the loading state.
        if (this.parameters.equals(parameters) && competitions != null) {
            if ((activity = getActivity()) != null ) {
                // Show new listview items
                ((Module)activity).stopDialog();

                pageSize = response.result;
                
                this.competitions.addAll(competitions);
                adapter.updateData(this.competitions);

                // The page advances only after a page is stored, so the next scroll request asks
                // for the page after it.
                this.parameters.page++;
                this.loadingMore = false;
            }
        } else if (this.parameters.equals(parameters) && (activity = getActivity()) != null) {
            ((Module)activity).stopDialog();
            this.loadingMore = false;
        }
    }
}
