/*
 * Shows the same paged media feed as a three-column grid and opens a detail screen when an item is
 * tapped. setData stores the URL before onViewCreated requests page 1 and builds the adapter over
 * mMediaRtveList. Each response's items are converted with Gson and appended to that list, and
 * every completion schedules one more refresh 500 ms later. Scroll callbacks request the next page
 * once the last position is in view and the current page has more. On tablets the detail screen
 * receives the tapped index and the whole list through static fields.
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
import com.sytenex.masterchef.adapter.MediaTabletAdapter;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.Page;
import com.sytenex.masterchef.apiRtve.rtveObjects.Root;
import com.sytenex.masterchef.base.BaseFragment;
import com.sytenex.masterchef.widgets.ProgressDialogFullScreen;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MediaTabletFragment extends BaseFragment implements MediaTabletAdapter.OnItemClickListener {

    @BindView(R.id.recycler_media)
    RecyclerView mRecyclerMedia;
    private MediaTabletAdapter mMediaTableAdapter;
    private List<MediaRtve> mMediaRtveList = new ArrayList<>();
    private ProgressDialogFullScreen progressDialog;
    /**
     * These scroll metrics are refreshed on every onScrolled call before use.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Item count at which the last next-page request was sent; it is reset to 0 on failure so the
     * same end position can retry.
     */
    private int previousLastItemIndex = 0;
    GridLayoutManager mLayoutManager;
    private String mUrl;
    /**
     * Last page that returned items; it supplies the next page number and hasNext().
     */
    private Page mCurrentPage;

    @Override
    public int getFragmentView() {
        return R.layout.fragment_media_tablet;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is issued before the adapter exists, but results arrive on the main thread
        // after this method returns, so onNext finds the adapter set.
        getItemRTVE(mUrl, 1);
        mLayoutManager = new GridLayoutManager(getContext(), 3);
        // The adapter wraps the same list that onNext appends to, so a notify is all a new page
        // needs.
        mMediaTableAdapter = new MediaTabletAdapter(mMediaRtveList,
                getContext(),
                R.layout.video_item,
                this);
        mRecyclerMedia.setAdapter(mMediaTableAdapter);
        mRecyclerMedia.setLayoutManager(mLayoutManager);
        mRecyclerMedia.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Child count is the number of laid-out item views; for example, first 9 with 12
                // children and 21 items gives 21, which equals the total and triggers a request.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    // Sends one request per grid length while the end stays in view. A new request
                    // is possible only after items are appended or a request fails.
                    if (previousLastItemIndex != lastItem) {//is not duplicate request
                        previousLastItemIndex = lastItem;
                        // After page 2 has loaded, this asks for page 3.
                        if (mCurrentPage.hasNext()) {
                            getItemRTVE(mUrl, mCurrentPage.number + 1);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every item after a configuration change so each cell is drawn again.
        mRecyclerMedia.getAdapter().notifyDataSetChanged();

    }

    public void setData(String url) {
        this.mUrl = url;
    }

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

    /**
     * Latest request's subscriber, replaced by each getItemRTVE call and unsubscribed in
     * onDestroy.
     */
    private Subscriber<Root> subscriber;

    /**
     * offset is a page number: 1 first, then the current page number plus one.
     */
    private void getItemRTVE(String mUrl, int offset) {
        CallsRtve.getItems(mUrl, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber = new Subscriber<Root>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is created once and reused by every later request.
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialogFullScreen(getContext());
                        }
                        // Any exception from show() is ignored, so loading goes on without the
                        // dialog.
                        try {
                            if (!progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Creates and attaches an adapter only if onViewCreated has not already
                        // done so.
                        if (mMediaTableAdapter == null) {
                            mMediaTableAdapter = new MediaTabletAdapter(mMediaRtveList,
                                    getContext(),
                                    R.layout.video_item,
                                    MediaTabletFragment.this);
                            mRecyclerMedia.setAdapter(mMediaTableAdapter);
                        }
                        // Adds a second, delayed refresh after the immediate notify done in
                        // onNext.
                        recarga();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Lets the next scroll event at the same end position retry; with 18
                        // items, 0 differs from 18, so a request is sent again.
                        previousLastItemIndex = 0;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(Root root) {
                        if (root != null) {
                            Gson gson = new Gson();
                            if (root.page != null) {
                                if (root.page.items != null) {
                                    // An empty page changes nothing, so previousLastItemIndex
                                    // still matches the end and no further request follows at that
                                    // length.
                                    if (root.page.items.size() > 0) {
                                        mCurrentPage = root.page;
                                        for (Object item : root.page.items) {
                                            // Items arrive untyped, so each one goes to JSON and
                                            // back to become a MediaRtve.
                                            String json = gson.toJson(item);
                                            MediaRtve mediaRtve = gson.fromJson(json, MediaRtve.class);
                                            mMediaRtveList.add(mediaRtve);
                                        }
                                        if (mMediaTableAdapter != null) {
                                            mMediaTableAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void recarga() {
        if (mMediaTableAdapter != null){
            // The notify runs on the main thread through the view's message queue, 500 ms after
            // completion.
            mRecyclerMedia.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMediaTableAdapter.notifyDataSetChanged();
                }
            },500);

        }
    }

    @Override
    public void onItemClick(MediaRtve data) {
        // Called by the adapter with the tapped item itself rather than its index.
        if (data != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_VIDEO", data);
            intent.putExtras(bundle);
            intent.setClass(getActivity(), getResources().getBoolean(R.bool.isTablet) ? DetalleActivityTablet.class : DetalleActivity.class);
            if (getResources().getBoolean(R.bool.isTablet)){
                // The index is found by content id because the listener gets only the item; the
                // static list is the same instance that later pages extend.
                DetalleActivityTablet.INITIAL_ITEM_SELECTED = getPosition(data);
                DetalleActivityTablet.ALL_ITEMS = mMediaRtveList;
            }
            startActivity(intent);
        }
    }

    // Index of the item with the same content id, or the list size when absent
    private int getPosition(MediaRtve rtve){
        // Counts the items passed before a match; with ids A, B, C and C tapped, it returns 2.
        int result = 0;
        for (MediaRtve rtve1 : mMediaRtveList){
            if (rtve1.getContentId().equals(rtve.getContentId())){
                return result;
            }
            result++;
        }
        return result;
    }
}
