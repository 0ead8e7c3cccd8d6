/*
 * Lists the current user's competitions of one type in a tab, loading them a page at a time
 * through the repository and event bus. finishedPreparingApp starts the first load once:
 * setConcursos builds the request with page 0 and the MINE scope, and getCompetitions shows a
 * dialog and sends it. onEvent(CompetitionResponse) appends responses matching the current
 * request, advances the page and toggles the empty view. A scroll listener asks for the next page
 * when the last one was full and the end is visible, with loading blocking duplicate requests.
 * Like responses update the matching item's vote and count.
 */
package com.sytenex.masterchef.competition.myCompetitionsTab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.competition.CompetitionAdapter;
import com.sytenex.masterchef.competition.CompetitionTabFragmentBase;
import com.sytenex.masterchef.competition.addCompetition.CompetitionAdd;
import com.sytenex.masterchef.data.structures.Competition;
import com.sytenex.masterchef.data.structures.CompetitionParameters;
import com.sytenex.masterchef.data.structures.CompetitionResponse;
import com.sytenex.masterchef.data.structures.LikeResponse;

import java.util.ArrayList;
import java.util.List;

public class MyComptetitionsTabFragment extends CompetitionTabFragmentBase {


  private static final String TAG = MyComptetitionsTabFragment.class.getSimpleName();

  /**
   * Result count of the last accepted response; the scroll listener treats 10 as a full page,
   * meaning more may follow.
   */
  private int lastResult;
  private CompetitionAdapter adapter;
  private List<Competition> competitions = new ArrayList<>();
  private CompetitionParameters parameters;
  private boolean needsSetup = true;
  private boolean loading;
  private LinearLayout emptyView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // Runs after the base onCreateView, whose recyclerView and layout manager setData uses.
    setData();

    emptyView = (LinearLayout) view.findViewById(R.id.listview_no_fondo);
    ImageView noImg = (ImageView) view.findViewById(R.id.listview_no_img);
    // Tapping the empty-state image opens CompetitionAdd through the event bus, passing this tab's
    // title and type.
    noImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), CompetitionAdd.class);
        intent.putExtra("name", title);
        intent.putExtra("type", type);
        eventBus.post(new OpenIntent(intent));
      }
    });


    return view;
  }

  protected void setData() {
    adapter = new CompetitionAdapter(getActivity(), competitions, title, shareHashtag, masterchefServicesRepository, config);
    recyclerView.setAdapter(adapter);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Checked on every scroll state change; for example, with 20 items, last visible index 19,
        // lastResult 10 and no load running, the next page is requested.
        int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
        int totalItemCount = mLayoutManager.getItemCount();

        // Load the next page when a full page came back and the last item is visible
        if (lastResult == 10 && lastVisiblePosition == totalItemCount - 1 && !loading) {
          loading = true;
          getCompetitions();
        }
      }
    });
  }

  protected void setConcursos() {
    // A fresh list replaces the field; the adapter only sees it once a response calls updateData.
    competitions = new ArrayList<>();
    parameters = new CompetitionParameters();
    parameters.type = type;
    parameters.page = 0;
    // The approved filter follows the configuration's production check.
    parameters.approved = config.isIpProduction();
    parameters.scope = CompetitionParameters.Scope.MINE;

    getCompetitions();
  }

  protected void getCompetitions() {
    Activity activity = getActivity();
    if (activity != null) {
      ((Module) activity).startDialog("Cargando...");
    }

    masterchefServicesRepository.listCompetitions(parameters);
  }

  @Override
  protected void finishedPreparingApp() {
    // needsSetup makes the first load happen only once, even if this callback fires again.
    if (needsSetup) {
      needsSetup = false;
      setConcursos();
    }
  }

  @SuppressWarnings("unused")
  public void onEvent(LikeResponse likeResponse) {
    if (likeResponse.type.equals("competition")) {
      // The probe carries only the id; contains and indexOf find the listed entry through
      // Competition.equals.
      Competition competition = new Competition();
      competition.id = likeResponse.id;
      if (competitions.contains(competition)) {
        Module module = (Module) getActivity();
        if (module != null) {
          module.stopDialog();
        }
        int pos = competitions.indexOf(competition);
        competition = competitions.get(pos);
        // Unlike the detail screen, the vote comes from the response, and the count moves by one
        // in that direction.
        competition.voted = likeResponse.isVoted;
        if (competition.voted) {
          competition.likes++;
        } else {
          competition.likes--;
        }
        adapter.notifyItemChanged(competitions.indexOf(competition));
      }
    }

    // The sticky like event is removed whether or not a listed item matched.
    eventBus.removeStickyEvent(likeResponse);
  }


  @SuppressWarnings("unused")
  public void onEvent(CompetitionResponse competitionResponse) {
    CompetitionParameters localParameters = competitionResponse.competitionParameters;
    List<Competition> data = competitionResponse.competitionData;
    // Responses whose parameters differ from this tab's current request are skipped. A null data
    // list adds nothing and keeps the page, but still ends the loading state.
    if (parameters.equals(localParameters) && data != null) {
      Activity activity = getActivity();
      if (activity != null) {
        ((Module) activity).stopDialog();
        lastResult = competitionResponse.result;
        competitions.addAll(data);
        adapter.updateData(competitions);
        // Advancing the page after each accepted response makes the next request fetch the
        // following page.
        parameters.page++;
        loading = false;
      }
    } else if (parameters.equals(localParameters) && getActivity() != null) {
      ((Module) getActivity()).stopDialog();
      loading = false;
    }

    // The empty view is refreshed after every response, including skipped ones.
    if (competitions.size() == 0) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }
  }
}
