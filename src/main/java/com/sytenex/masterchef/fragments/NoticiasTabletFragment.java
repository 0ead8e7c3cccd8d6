/*
 * Shows news items in a three-column grid and loads more pages as the user scrolls to the end.
 * Each page response is parsed into NoticiaRtve objects and appended to one list, which the
 * adapter shows. A scroll listener compares the last visible position with the item count to
 * request the next page once. Tapping an item opens the detail screen, and on tablets the whole
 * list and the item's position are passed through static fields.
 */
package com.sytenex.masterchef.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.sytenex.masterchef.DetalleActivity;
import com.sytenex.masterchef.DetalleActivityTablet;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.adapter.NoticiaTabletAdapter;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.Page;
import com.sytenex.masterchef.apiRtve.rtveObjects.Root;
import com.sytenex.masterchef.base.BaseFragment;
import com.sytenex.masterchef.widgets.ProgressDialogFullScreen;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NoticiasTabletFragment extends BaseFragment implements NoticiaTabletAdapter.OnItemClickListener {

    @BindView(R.id.recycler_media)
    RecyclerView mRecyclerMedia;

    /**
     * Latest page subscription, replaced by each request and cancelled in onDestroy.
     */
    private Subscriber<Root> subscriber;

    /**
     * Every page received is appended here; it is the adapter's data and, on tablets, the list
     * handed to the detail screen.
     */
    private List<NoticiaRtve> mNoticiaRtveList = new ArrayList<>();

    private NoticiaTabletAdapter mNoticiaTableAdapter;

    private String mUrl;
    private ProgressDialogFullScreen progressDialog;
    /**
     * Last non-empty page; its number and hasNext decide the next request.
     */
    private Page mCurrentPage;
    /**
     * Item count at which the last next-page request fired, used to avoid duplicate requests.
     */
    private int previousLastItemIndex = 0;
    GridLayoutManager mLayoutManager;

    /**
     * Recomputed on every scroll event and used only for the end-of-list check.
     */
    private int visibleItemCount ;
    private int totalItemCount;
    private int firstVisibleItem ;


    @Override
    public int getFragmentView() {
        return R.layout.fragment_noticias_tablet;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Results are delivered through the main-thread scheduler, so they are handled after this
        // method has set up the adapter and layout manager.
        getItemRTVE(mUrl,1);
        // Three columns; the scroll check below reads positions from this manager.
        mLayoutManager = new GridLayoutManager(getContext(), 3);
        mNoticiaTableAdapter= new NoticiaTabletAdapter(mNoticiaRtveList, getContext(),R.layout.noticia_item, this);
        mRecyclerMedia.setAdapter(mNoticiaTableAdapter);

        mRecyclerMedia.setLayoutManager(mLayoutManager);

        mRecyclerMedia.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Child count stands in for the number of visible items.
                visibleItemCount =  recyclerView.getChildCount();

                totalItemCount = mLayoutManager.getItemCount();

                firstVisibleItem =mLayoutManager.findFirstVisibleItemPosition();

                // Example: first visible 12, 6 children, 18 items in total gives 18 == 18, so the
                // next page is requested once. The stored 18 blocks repeats until more items
                // arrive or a request fails.
                int lastItemIndex = firstVisibleItem + visibleItemCount;
                if (lastItemIndex == totalItemCount) {
                    if (previousLastItemIndex != lastItemIndex) {
                        previousLastItemIndex = lastItemIndex;
                        if (mCurrentPage.hasNext())
                            getItemRTVE(mUrl, mCurrentPage.number + 1);
                    }
                }
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every cell after a configuration change.
        mRecyclerMedia.getAdapter().notifyDataSetChanged();

    }

    /**
     * Must be called before onViewCreated, which passes the URL to the first request.
     */
    public void setData(String url) {
        this.mUrl = url;
    }

    /**
     * Cancels only in onDestroy, so a response arriving after the view is gone can still reach the
     * callbacks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (subscriber != null) {
            subscriber.unsubscribe();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

  private void getItemRTVE(String url, int page){

        Observable<Root> apiMedia = CallsRtve.getItems(url, page);
        apiMedia.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber = new Subscriber<Root>() {
                    @Override
                    public void onCompleted() {

                        // The adapter is normally created in onViewCreated, so this branch applies
                        // only if that has not happened.
                        if( mNoticiaTableAdapter == null ) {
                            mNoticiaTableAdapter = new NoticiaTabletAdapter(mNoticiaRtveList, getContext(), R.layout.noticia_item, NoticiasTabletFragment.this);
                            mRecyclerMedia.setAdapter(mNoticiaTableAdapter);

                        }

                        // Schedules a second refresh in addition to the one in onNext.
                        recarga();

                        if(progressDialog != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                        // Clearing the stored index allows the same scroll end to retry the
                        // request.
                        previousLastItemIndex = 0;

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Root mediaRtveRoot) {

                        if(mediaRtveRoot != null) {

                            Gson gson = new Gson();
                            NoticiaRtve mediaRtve;

                            if (mediaRtveRoot.page != null && mediaRtveRoot.page.items != null && mediaRtveRoot.page.items.size() > 0) {

                                // Set only for non-empty pages, so paging continues from the last
                                // page that had items.
                                mCurrentPage = mediaRtveRoot.page;

                                for (Object object : mediaRtveRoot.page.items) {
                                    String jsonString = gson.toJson(object);
                                    mediaRtve = gson.fromJson(jsonString, NoticiaRtve.class);
                                    mNoticiaRtveList.add(mediaRtve);
                                }

                                if(mNoticiaTableAdapter != null )
                                    mNoticiaTableAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        if(progressDialog == null)
                            progressDialog = new ProgressDialogFullScreen(getContext());

                        try
                        {

                            if(!progressDialog.isShowing()) {

                                progressDialog.show();
                            }
                        } catch(Exception ex){}
                    }
                });

    }

    /**
     * Refreshes the adapter 500 ms after a load completes, posted on the RecyclerView.
     */
    private void recarga(){

        if(mNoticiaTableAdapter != null) {
            mRecyclerMedia.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNoticiaTableAdapter.notifyDataSetChanged();
                }
            }, 500);
        }

    }

    @Override
    public void onItemClick(NoticiaRtve media) {

        if(media != null) {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_NOTICIA", media);
            intent.putExtras(bundle);

            Class classTablet = getResources().getBoolean(R.bool.isTablet)? DetalleActivityTablet.class : DetalleActivity.class;
            intent.setClass(getActivity(), classTablet);

            if(getResources().getBoolean(R.bool.isTablet)){
                // Finds the index by content id in the shared list rather than by adapter
                // position.
                DetalleActivityTablet.INITIAL_ITEM_SELECTED = getPosition(media);
                DetalleActivityTablet.ALL_ITEMS = mNoticiaRtveList;

            }

            startActivity(intent);
        }
    }

    /**
     * Counts entries until the first one whose content id equals the tapped item's, comparing ids
     * rather than object identity.
     */
    private int getPosition(NoticiaRtve media) {
        int position = 0;

        for(NoticiaRtve mediaRtve : mNoticiaRtveList){
            if(mediaRtve.getContentId().equals(media.getContentId()))
                break;

            position++;
        }

        return position;
    }
}
