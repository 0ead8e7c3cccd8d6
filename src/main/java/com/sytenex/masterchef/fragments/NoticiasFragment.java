/*
 * Shows a list of news items loaded from a remote API in one of two modes chosen by the URL given
 * through setData. In paged mode, each page is parsed into NoticiaRtve objects and appended to one
 * list, and scrolling to the end requests the next page. In scraper mode, one response is
 * flattened into section headers followed by their items, and a click fetches the full detail
 * before opening the detail screen. Both modes show a shared progress dialog while they work. On
 * tablets, the detail screen receives a start index and the whole list through static fields.
 */
package com.sytenex.masterchef.fragments;

import android.app.Activity;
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
import com.sytenex.masterchef.adapter.NoticiaAdapter;
import com.sytenex.masterchef.adapter.ScraperAdapter;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.Page;
import com.sytenex.masterchef.apiRtve.rtveObjects.Root;
import com.sytenex.masterchef.apiRtve.rtveObjects.Scraper.Item;
import com.sytenex.masterchef.apiRtve.rtveObjects.Scraper.Scraper;
import com.sytenex.masterchef.apiRtve.rtveObjects.Scraper.Section;
import com.sytenex.masterchef.base.BaseFragment;
import com.sytenex.masterchef.utils.ColorEditionHelper;
import com.sytenex.masterchef.widgets.ProgressDialogFullScreen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NoticiasFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    @BindView(R.id.lv_noticia)
    ListView mLvNoticia;

    /**
     * Latest paged-mode subscription; each new page request replaces it, so only the newest can be
     * cancelled.
     */
    private Subscriber<Root> subscriber;
    /**
     * Every page received in paged mode is appended here; the same list is the adapter's data and
     * is handed to the tablet detail screen.
     */
    private List<NoticiaRtve> mediaRtveList = new ArrayList<>();
    private NoticiaAdapter mListAdapter;

    private String mUrl;
    private ProgressDialogFullScreen progressDialog;
    /**
     * Last non-empty page received; its number and hasNext drive the next-page request.
     */
    private Page mCurrentPage;
    /**
     * Item count at which the last next-page request fired; it stops repeated requests for the
     * same scroll end.
     */
    private int previousLastItemIndex = 0;
    /**
     * Maps a section index to that section's items, filled in scraper mode and read on click to
     * fetch the whole section.
     */
    private HashMap<Integer, List<Item>> mScraperHashMap;
    private Subscriber<Scraper> subscriberScraper;
    /**
     * Flat scraper list: each section's header item followed by its items.
     */
    private List<Item> mScraperItemList = new ArrayList<>();
    private ScraperAdapter mScraperListAdapter;


    @Override
    public int getFragmentView() {
        return R.layout.fragment_noticias;
    }


    /**
     * Must be called before the view is created, because onViewCreated reads the URL to pick the
     * mode.
     */
    public void setData(String url) {
        this.mUrl = url;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mLvNoticia.setDivider(new ColorDrawable(ColorEditionHelper.getPrimaryEditionColor(getContext())));
        mLvNoticia.setDividerHeight(getContext().getResources().getDimensionPixelSize(R.dimen.diviver_min_height));

        // A null URL loads nothing, and only the click listener is set. A URL containing "scraper"
        // loads sections without paging. Any other URL loads page 1 and enables next-page loading
        // on scroll.
        if(mUrl!=null) {
            if (mUrl.contains("scraper")) {
                getScraper(mUrl);
            } else {
                getNoticiasRTVE(mUrl,1);
                mLvNoticia.setOnScrollListener(this);
            }
        }
        mLvNoticia.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

        // The row tag decides the action: a NoticiaRtve opens its detail directly, while an Item
        // first fetches detail data.
        if(view.getTag() != null && view.getTag() instanceof NoticiaRtve) {
            NoticiaRtve noticiaRtve = (NoticiaRtve)view.getTag();

            if(noticiaRtve != null) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_NOTICIA", noticiaRtve);
                intent.putExtras(bundle);

                // The same isTablet resource picks the target activity and decides whether the
                // static list fields are filled.
                Class classTablet =getResources().getBoolean(R.bool.isTablet)? DetalleActivityTablet.class : DetalleActivity.class;
                intent.setClass(getActivity(), classTablet);

                if(getResources().getBoolean(R.bool.isTablet)){
                    // The ListView position is used as the index into mediaRtveList, which is
                    // handed over by reference rather than copied.
                    DetalleActivityTablet.INITIAL_ITEM_SELECTED = position;
                    DetalleActivityTablet.ALL_ITEMS = mediaRtveList;

                }

                startActivity(intent);
            }
        } else if(view.getTag() != null && view.getTag() instanceof Item) {

            if(mScraperHashMap != null) {
                // Looks up all items of the clicked item's section so that, on tablets, the detail
                // screen can page through them. An unknown index passes null, and on tablets
                // nothing is then opened.
                getItems(mScraperHashMap.get(((Item)view.getTag()).getSectionIndex()), (Item)view.getTag());
            }
        }
    }

    private void getScraper(String url){
        Observable<Scraper> apiScraper = CallsRtve.getScraper(url);
        apiScraper.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriberScraper = new Subscriber<Scraper>() {
                    @Override
                    public void onCompleted() {

                        // The adapter is created once, after the first load has finished; later
                        // calls only fill the existing list.
                        if(mScraperListAdapter == null) {
                            mScraperListAdapter = new ScraperAdapter(mScraperItemList, getContext());
                            mLvNoticia.setAdapter(mScraperListAdapter);

                        }

                        if(progressDialog != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onNext(Scraper scraper) {

                        if(scraper != null && mScraperItemList != null) {

                            if (scraper.getSections() != null && scraper.getSections().size() > 0) {

                                // The map is rebuilt on each emission, while mScraperItemList
                                // keeps growing.
                                mScraperHashMap = new HashMap<>();

                                for( Section section : scraper.getSections()) {

                                    List<Item> items = new ArrayList<>();
                                    // Synthetic header row carrying only the section title and the
                                    // section flag.
                                    Item sectionItem = new Item();
                                    sectionItem.setSection(true);
                                    sectionItem.setTitle(section.getTitle());

                                    if(section.getItems()!= null && section.getItems().size() > 0) {

                                        for( Item item : section.getItems()) {
                                            // Items with a null or empty id are dropped, because
                                            // they could not be fetched later.
                                            if(item.getId() != null && !item.getId().isEmpty()) {
                                                // The section index is stamped on each item so that
                                                // a click can find its section in mScraperHashMap.
                                                item.setSectionIndex(section.getIndex());
                                                items.add(item);
                                            }
                                        }
                                    }

                                    // Sections with no usable items add neither a header nor a map
                                    // entry. A repeated section index overwrites the earlier map
                                    // entry.
                                    if(!items.isEmpty()) {
                                        mScraperItemList.add(sectionItem);
                                        mScraperItemList.addAll(items);

                                        mScraperHashMap.put(section.getIndex() , items);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        // Runs before any data arrives, so the dialog is shown for the whole
                        // request; any exception from show is swallowed.
                        if(progressDialog == null)
                            progressDialog = new ProgressDialogFullScreen(getContext());
                        try {
                            if (!progressDialog.isShowing()) {

                                progressDialog.show();
                            }
                        } catch (Exception e) {}
                    }
                });
    }

    /**
     * Fetches detail data on a plain background thread and opens the detail screen through
     * runOnUiThread. The activity is captured up front so the thread does not call getActivity
     * later.
     */
    private void getItems(final List<Item> scraperItems, final Item item){

        final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        final Activity activity = getActivity();

        if(progressDialog == null)
            progressDialog = new ProgressDialogFullScreen(getContext());

        try

        {
            if (!progressDialog.isShowing()) {

                progressDialog.show();
            }
        } catch (Exception ignored){}


        if(isTablet) {

            // On tablets the whole section is loaded so the detail screen can page through it
            new Thread(new Runnable() {
                public void run() {

                    if (scraperItems != null && item != null) {

                        // Holds mixed NoticiaRtve and MediaRtve objects, in the order the fetches
                        // succeeded.
                        List standardResponses = new ArrayList<>();

                        for (Item scraperItem : scraperItems) {

                            // Items without an id or request type are skipped, as are fetches with
                            // no page items. Positions here can therefore differ from positions in
                            // scraperItems.
                            if (scraperItem.getId() != null && scraperItem.getRequestContentType() != null) {

                                // This local Root hides the Item parameter only inside this block;
                                // the id match further down still uses the clicked Item.
                                Root item = CallsRtve.getItem("http://api.rtve.es/api/" + scraperItem.getRequestContentType() + "/" + scraperItem.getId());

                                if (item != null && item.page != null && item.page.items != null && !item.page.items.isEmpty()) {

                                    // Now we type the new objects
                                    Gson gson = new Gson();
                                    String jsonString = gson.toJson(item.page.items.get(0));
                                    // A content type of "noticia" gives NoticiaRtve, and any other
                                    // value gives MediaRtve. The Gson round trip turns the untyped
                                    // page item into the chosen class.
                                    Object standardResponse = scraperItem.getContentType().equals("noticia") ?
                                            gson.fromJson(jsonString, NoticiaRtve.class) :
                                            gson.fromJson(jsonString, MediaRtve.class);

                                    standardResponses.add(standardResponse);
                                }
                            }
                        }

                        if (!standardResponses.isEmpty()) {

                            // Starts at 0, so the first response is selected when no id matches.
                            // If several match, the last one wins. Example: responses A, B, C with
                            // the clicked id equal to B's content id gives index 1.
                            int index = 0;
                            int position = 0;

                            for (Object standardResponse : standardResponses) {

                                if (standardResponse instanceof NoticiaRtve) {
                                    NoticiaRtve noticiaRtve = (NoticiaRtve) standardResponse;
                                    if (noticiaRtve.getContentId() != null && item.getId().equals(noticiaRtve.getContentId())) {
                                        index = position;
                                    }
                                } else if (standardResponse instanceof MediaRtve) {
                                    MediaRtve mediaRtve = (MediaRtve) standardResponse;
                                    if (mediaRtve.getContentId() != null && item.getId().equals(mediaRtve.getContentId())) {
                                        index = position;
                                    }
                                }
                                position++;
                            }

                            final Intent intent = new Intent();
                            Bundle bundle = new Bundle();


                            if (standardResponses.size() > index) {
                                if (standardResponses.get(index) instanceof NoticiaRtve) {
                                    // The bundle key tells the detail screen whether it holds a
                                    // news item or a video.
                                    bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_NOTICIA", (Serializable) standardResponses.get(index));
                                } else if (standardResponses.get(index) instanceof MediaRtve) {
                                    bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_VIDEO", (Serializable) standardResponses.get(index));
                                }
                            }
                            intent.putExtras(bundle);

                            intent.setClass(activity, DetalleActivityTablet.class);
                            // The static fields carry the start position and the full mixed list
                            // to the tablet detail screen.
                            DetalleActivityTablet.INITIAL_ITEM_SELECTED = index;
                            DetalleActivityTablet.ALL_ITEMS = standardResponses;

                            activity.runOnUiThread(new Runnable() {

                                public void run() {
                                    activity.startActivity(intent);
                                }
                            });

                        }
                    }

                    // Runs after every attempt, even when nothing was opened. The dialog is
                    // dismissed on the UI thread.
                    activity.runOnUiThread(new Runnable() {

                        public void run() {

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }).start();

        } else {
            new Thread(new Runnable() {
                public void run() {

                    // Only the clicked item is fetched; without a request type or id, only the
                    // dialog is closed.
                    if(item != null && item.getRequestContentType() != null && item.getId() != null) {

                        Root item1 = CallsRtve.getItem("http://api.rtve.es/api/" + item.getRequestContentType() + "/" + item.getId());

                        if (item1 != null && item1.page != null && item1.page.items != null && !item1.page.items.isEmpty()) {

                            // Now we type the new objects
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(item1.page.items.get(0));
                            final Object standardResponse = item.getContentType().equals("noticia") ?
                                    gson.fromJson(jsonString, NoticiaRtve.class) :
                                    gson.fromJson(jsonString, MediaRtve.class);

                            final Intent intent = new Intent();
                            Bundle bundle = new Bundle();

                            // The key follows the same "noticia" test as the class chosen above,
                            // so the key and the object type agree.
                            if (item.getContentType().equals("noticia"))
                                bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_NOTICIA", (Serializable) standardResponse);
                            else
                                bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_VIDEO", (Serializable) standardResponse);

                            intent.putExtras(bundle);

                            // The phone detail screen gets a single object and no static list.
                            intent.setClass(activity, DetalleActivity.class);
                            activity.runOnUiThread(new Runnable() {

                                public void run() {
                                    activity.startActivity(intent);

                                }
                            });

                        }
                    }

                    activity.runOnUiThread(new Runnable() {

                        public void run() {

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }).start();
        }

    }

    private void getNoticiasRTVE(String url, int page) {

        Observable<Root> apiMedia = CallsRtve.getItems(url, page);
        apiMedia.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber = new Subscriber<Root>() {
                    @Override
                    public void onCompleted() {

                        // The adapter is bound after the first page; later pages only notify it
                        // from onNext.
                        if(mListAdapter == null ) {
                            mListAdapter = new NoticiaAdapter(mediaRtveList, getContext());
                            mLvNoticia.setAdapter(mListAdapter);
                        }

                        if(progressDialog != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                        // Resetting to 0 lets the same scroll end trigger the request again.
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

                                // Updated only for non-empty pages, so an empty page leaves the
                                // previous page in charge of paging.
                                mCurrentPage = mediaRtveRoot.page;

                                for (Object object : mediaRtveRoot.page.items) {
                                    String jsonString = gson.toJson(object);
                                    // Each untyped item is serialised and parsed back as
                                    // NoticiaRtve before being appended.
                                    mediaRtve = gson.fromJson(jsonString, NoticiaRtve.class);
                                    mediaRtveList.add(mediaRtve);
                                }

                                if(mListAdapter != null )
                                    mListAdapter.notifyDataSetChanged();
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only the latest subscription of each mode is held, so only those are cancelled here.
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
        if (subscriberScraper != null) {
            subscriberScraper.unsubscribe();
        }
        // Closes any dialog still showing when the view goes away.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row is the last row. Example: first 10, visible 5, total 15
        // gives 15 == 15, so page number + 1 is requested. The stored 15 then blocks repeat
        // requests until the list grows or a request fails.
        int lastItemIndex = firstVisibleItem + visibleItemCount;
        if (lastItemIndex == totalItemCount) {
            if (previousLastItemIndex != lastItemIndex) {
                previousLastItemIndex = lastItemIndex;
                // If the page reports no next page, the stored index still blocks further checks
                // until the list grows or a request fails.
                if (mCurrentPage.hasNext())
                    getNoticiasRTVE(mUrl, mCurrentPage.number + 1);
            }
        }
    }
}
