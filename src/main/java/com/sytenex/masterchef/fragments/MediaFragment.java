/*
 * Shows a paged feed of media items in a ListView and opens a detail screen when a row is tapped.
 * setData must store the URL before onViewCreated, because that is where page 1 is requested. Each
 * response's items are converted with Gson and appended to one shared list. The adapter is created
 * over that list on the first completed request, so later pages only need a notify. Reaching the
 * end of the list requests the next page number while the current page reports more, and a
 * full-screen progress dialog covers each request.
 */
package com.sytenex.masterchef.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.sytenex.masterchef.DetalleActivity;
import com.sytenex.masterchef.DetalleActivityTablet;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.adapter.MediaAdapter;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.Page;
import com.sytenex.masterchef.apiRtve.rtveObjects.Root;
import com.sytenex.masterchef.base.BaseFragment;
import com.sytenex.masterchef.utils.ColorEditionHelper;
import com.sytenex.masterchef.widgets.ProgressDialogFullScreen;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MediaFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Item count at which the last next-page request was sent, used to send only one request per
     * end position; 0 means none is pending.
     */
    private int previousLastItemIndex = 0;
    @BindView(R.id.lv_media)
    ListView mLvMedia;
    /**
     * Last page that returned at least one item; its number and hasNext() decide which page
     * scrolling asks for next.
     */
    private Page mCurrentPage;
    private MediaAdapter mListAdapter;
    /**
     * Shared with the adapter and, on tablets, with the detail screen; pages are appended to it
     * and it is never replaced.
     */
    private List<MediaRtve> mediaRtveList = new ArrayList<>();
    private ProgressDialogFullScreen progressDialog;
    private String mUrl;

    /**
     * Must be called before onViewCreated, which uses mUrl for the first request.
     */
    public void setData(String url) {
        this.mUrl = url;
    }

    @Override
    public int getFragmentView() {
        return R.layout.fragment_media;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts before the listeners are attached; results are delivered on the main
        // thread, so they can only run after this method returns and the setup below is done.
        getItemRTVE(mUrl, 1);
        mLvMedia.setDivider(new ColorDrawable(ColorEditionHelper.getPrimaryEditionColor(getContext())));
        mLvMedia.setDividerHeight(getContext().getResources().getDimensionPixelSize(R.dimen.diviver_min_height));
        mLvMedia.setOnItemClickListener(this);
        mLvMedia.setOnScrollListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on the row view's tag holding its MediaRtve, and rows without one are ignored.
        MediaRtve mediaRtve = (MediaRtve) view.getTag();
        if (mediaRtve != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_VIDEO", mediaRtve);
            intent.putExtras(bundle);
            intent.setClass(getActivity(), getResources().getBoolean(R.bool.isTablet) ? DetalleActivityTablet.class : DetalleActivity.class);
            if (getResources().getBoolean(R.bool.isTablet)){
                // The tablet detail screen receives the tapped position and the same list instance
                // through static fields, so pages loaded later are visible there too.
                DetalleActivityTablet.INITIAL_ITEM_SELECTED = position;
                DetalleActivityTablet.ALL_ITEMS = mediaRtveList;
            }
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops delivery for the latest request so its callbacks do not reach the list or dialog
        // after the fragment is destroyed.
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Subscriber of the most recent request; each getItemRTVE call replaces it.
     */
    private Subscriber<Root> subscriber;

    /**
     * offset is a page number: 1 for the first load, then mCurrentPage.number + 1.
     */
    private void getItemRTVE(String mUrl, int offset) {
        // The network call runs on an io thread, and callbacks move to the main thread so they can
        // touch the list and views.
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
                        // Any exception from show() is ignored, so the request goes on without the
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
                        // Only the first completion creates the adapter; later ones just dismiss
                        // the dialog, since onNext has already notified.
                        if (mListAdapter == null) {
                            mListAdapter = new MediaAdapter(mediaRtveList, getContext());
                            mLvMedia.setAdapter(mListAdapter);
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Lets the same end position trigger again: with 20 items at the end and a
                        // failed request, 0 differs from 20, so the next scroll event retries.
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
                                    // An empty page leaves the list and mCurrentPage unchanged, so
                                    // previousLastItemIndex still equals the end and no further
                                    // request is sent at that length.
                                    if (root.page.items.size() > 0) {
                                        mCurrentPage = root.page;
                                        for (Object item : root.page.items) {
                                            // Items arrive untyped, so each one goes to JSON and
                                            // back to become a MediaRtve.
                                            String json = gson.toJson(item);
                                            MediaRtve mediaRtve = gson.fromJson(json, MediaRtve.class);
                                            mediaRtveList.add(mediaRtve);
                                        }
                                        if (mListAdapter != null) {
                                            mListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // For example, first 15, 5 visible and 20 total give lastItem 20, which equals the total,
        // so the end is in view.
        int lastItem = firstVisibleItem + visibleItemCount;
        if (lastItem == totalItemCount) {
            // Scroll events keep firing while the end is in view. This check sends one request per
            // list length, and a new request is possible only after the list grows or a request
            // fails.
            if (previousLastItemIndex != lastItem) {//is not duplicate request
                previousLastItemIndex = lastItem;
                // After page 2 has loaded, this asks for page 3.
                if (mCurrentPage.hasNext()) {
                    getItemRTVE(mUrl, mCurrentPage.number + 1);
                }
            }
        }

    }
}
