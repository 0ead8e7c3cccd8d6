/*
 * Shows a titled list of items loaded from a JSON URL and opens the detail screen for the item the
 * user taps. inicializar inflates the layout and wires the click handler, then starts getItemRTVE.
 * getItemRTVE fetches the list on a worker thread and installs a phone or tablet adapter on the UI
 * thread. A tap on an item flagged fake opens its title URL in a custom tab. Any other tap fetches
 * full content on a new thread, for the tapped item on phones or for every listed item on tablets,
 * and starts the matching detail activity. mItemsList is the shared state: the loader fills it and
 * the tablet branch of the click handler reads it.
 */
package com.sytenex.masterchef.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sytenex.masterchef.DetalleActivity;
import com.sytenex.masterchef.DetalleActivityTablet;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.adapter.ScraperPortadaAdapter;
import com.sytenex.masterchef.adapter.ScraperPortadaAdapterTablet;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.Root;
import com.sytenex.masterchef.apiRtve.rtveObjects.Scraper.Item;
import com.sytenex.masterchef.utils.CustomTabsUtils;
import com.sytenex.masterchef.utils.DeviceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScraperPortadaView extends FrameLayout {

    /**
     * Context given to the constructor; it is later cast to Activity to post work back to the UI
     * thread, so it must be an Activity.
     */
    private Context mContext;
    private AbsListView mScraperPortadaList;
    /**
     * Items parsed by getItemRTVE; this stays null until that load succeeds, and while it is null
     * a tap on a non-fake item only dismisses the dialog.
     */
    private List<Item> mItemsList;

    private TextView mTitleText;

    /**
     * Created in inicializar and shown from the moment of a tap until the tap is handled inline or
     * the fetch thread finishes.
     */
    private ProgressDialogFullScreen progressDialog;

    public ScraperPortadaView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Must be called once after construction, because the dialog, layout and click listener are
     * only set up here; a null title shows as empty text. The list load starts last, after the
     * listener is in place.
     */
    public void inicializar(String jsonUrl, String title){
        progressDialog = new ProgressDialogFullScreen(getContext());
        View scraperPortadaView = View.inflate(mContext, R.layout.scraper_portada_view, this);
        mTitleText = scraperPortadaView.findViewById(R.id.tv_titulo_scraper_portada);
        mTitleText.setText(title != null ? title : "");
        mScraperPortadaList = (AbsListView) scraperPortadaView.findViewById(R.id.scraper_portada_list);
        mScraperPortadaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is shown before any check; each branch below dismisses it, either
                // inline or from the worker thread once that thread finishes.
                progressDialog.show();
                if (view.getTag() != null && view.getTag() instanceof Item) {
                    final Item itemSelected = (Item) view.getTag();
                    if (itemSelected != null) {
                        // Fake items are not fetched from the API; they open their title URL in a
                        // custom tab, and the dialog closes at once.
                        if (itemSelected.getIsFake()) {
                            CustomTabsUtils.launchCustomTabItem(mContext, ((Item) view.getTag()).getTitleUrl());
                            progressDialog.dismiss();
                        } else {
                            // Network calls run off the UI thread; anything that starts an
                            // activity or touches the dialog is posted back with runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Tablet mode here comes from the isTablet boolean resource,
                                    // while the adapter choice in getItemRTVE uses
                                    // DeviceUtils.isTablet.
                                    boolean isTablet = getResources().getBoolean(R.bool.isTablet);
                                    if (mItemsList != null) {
                                        String idSelectedItem = itemSelected.getId();
                                        if (isTablet) {
                                            final int[] selected = {0};
                                            List<Object> todosLosItems = new ArrayList<>();
                                            Root itemFromContentId;
                                            for (int i2 = 0; i2 < mItemsList.size(); i2++) {
                                                if (mItemsList.get(i2).getId() != null && mItemsList.get(i2).getRequestContentType() != null) {
                                                    // The detail URL joins the API base, the item's
                                                    // request content type and its id with slashes.
                                                    itemFromContentId = CallsRtve.getItem("http://api.rtve.es/api/" + mItemsList.get(i2).getRequestContentType() + "/" + mItemsList.get(i2).getId());
                                                    if (null != itemFromContentId && null != itemFromContentId.page && null != itemFromContentId.page.items && !itemFromContentId.page.items.isEmpty()) {
                                                        // The first page item is serialised back to JSON and
                                                        // read again as NoticiaRtve when the content type is
                                                        // "noticia", otherwise as MediaRtve.
                                                        Gson gson = new Gson();
                                                        String json = gson.toJson(itemFromContentId.page.items.get(0));
                                                        Object objectJson;
                                                        if (mItemsList.get(i2).getContentType().equals("noticia")) {
                                                            objectJson = gson.fromJson(json, NoticiaRtve.class);
                                                        } else {
                                                            objectJson = gson.fromJson(json, MediaRtve.class);
                                                        }
                                                        todosLosItems.add(objectJson);
                                                        // selected counts positions in todosLosItems, and
                                                        // stays 0 when no loaded id matches.
                                                        if (idSelectedItem != null && mItemsList.get(i2).getId().equals(idSelectedItem)) {
                                                            selected[0] = todosLosItems.size() - 1;
                                                        }
                                                    }
                                                }
                                            }
                                            if (!todosLosItems.isEmpty()) {
                                                final Intent intent = new Intent();
                                                Bundle params = new Bundle();
                                                if (todosLosItems.size() > selected[0]) {
                                                    // The bundle key follows the tapped item's content
                                                    // type, not the runtime type of the stored object.
                                                    if (itemSelected.getContentType().equals("noticia")) {
                                                        params.putSerializable("com.sytenex.masterchef.KEY_DETALLE_NOTICIA", (Serializable) todosLosItems.get(selected[0]));
                                                    } else {
                                                        params.putSerializable("com.sytenex.masterchef.KEY_DETALLE_VIDEO", (Serializable) todosLosItems.get(selected[0]));
                                                    }
                                                }
                                                intent.putExtras(params);
                                                intent.setClass(mContext, DetalleActivityTablet.class);
                                                // The full list and the start index reach
                                                // DetalleActivityTablet through its static fields
                                                // rather than the intent; they are set here, before
                                                // the start is posted, so the new activity finds
                                                // them.
                                                DetalleActivityTablet.INITIAL_ITEM_SELECTED = selected[0];
                                                DetalleActivityTablet.ALL_ITEMS = todosLosItems;

                                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mContext.startActivity(intent);
                                                    }
                                                });
                                            }
                                        } else {
                                            // Phone path: only the tapped item is fetched, using
                                            // its own request content type and id.
                                            Root itemFromContentId = CallsRtve.getItem("http://api.rtve.es/api/" + itemSelected.getRequestContentType() + "/" + idSelectedItem);
                                            if (null != itemFromContentId && null != itemFromContentId.page && null != itemFromContentId.page.items && !itemFromContentId.page.items.isEmpty()) {
                                                Object objectJson;
                                                Gson gson = new Gson();
                                                String json = gson.toJson(itemFromContentId.page.items.get(0));
                                                if (itemSelected.getContentType().equals("noticia")) {
                                                    objectJson = gson.fromJson(json, NoticiaRtve.class);
                                                } else {
                                                    objectJson = gson.fromJson(json, MediaRtve.class);
                                                }
                                                final Intent intent = new Intent();
                                                Bundle params = new Bundle();

                                                if (itemSelected.getContentType().equals("noticia")) {
                                                    params.putSerializable("com.sytenex.masterchef.KEY_DETALLE_NOTICIA", (Serializable) objectJson);
                                                } else {
                                                    params.putSerializable("com.sytenex.masterchef.KEY_DETALLE_VIDEO", (Serializable) objectJson);
                                                }
                                                intent.putExtras(params);
                                                // If the fetch or the parse yields nothing, no
                                                // activity starts and only the dialog is closed
                                                // below.
                                                intent.setClass(mContext, DetalleActivity.class);

                                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mContext.startActivity(intent);
                                                    }
                                                });
                                            }
                                        }
                                    }

                                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs for every worker outcome, including a null
                                            // mItemsList or no activity started. It is posted
                                            // after any startActivity post from this thread, so
                                            // the UI thread runs them in that order.
                                            progressDialog.dismiss();
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                }else {
                    // A tapped view whose tag is not an Item only closes the dialog that was just
                    // shown.
                    progressDialog.dismiss();
                }
            }
        });

        getItemRTVE(jsonUrl);
    }

    /**
     * Obtenemos info de la api REST
     */
    private void getItemRTVE(final String url) {
        // Loads the list on a worker thread; mItemsList is replaced only when the response has a
        // page with an items list, and otherwise keeps its previous value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Root itemsRoot = CallsRtve.getItem(url);
                if (null != itemsRoot && null != itemsRoot.page && null != itemsRoot.page.items) {
                    mItemsList = new ArrayList<>();
                    Gson gson = new Gson();
                    // Each raw item is turned back into JSON and parsed as Item; an item that
                    // throws during conversion is dropped and the loop goes on.
                    for (Object listItem : itemsRoot.page.items) {
                        try {
                            String json = gson.toJson(listItem);
                            Item item = gson.fromJson(json, Item.class);
                            mItemsList.add(item);
                        }catch (Exception ex){
                            //ignore exeption
                        }
                    }

                    // With no parsed items the adapter is never set and the list stays blank.
                    // Otherwise the adapter is installed on the UI thread, with the tablet variant
                    // chosen by DeviceUtils.isTablet.
                    if (!mItemsList.isEmpty()) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mScraperPortadaList.setAdapter(DeviceUtils.isTablet(mContext) ? new ScraperPortadaAdapterTablet(mItemsList, mContext) : new ScraperPortadaAdapter(mItemsList, mContext));
                            }
                        });
                    }
                }
            }
        }).start();
    }
}
