/*
 * Shows a sectioned list loaded from a scraper URL and opens the detail screen for a tapped entry.
 * inicializar inflates the layout and sets the click listener, then starts getItemRTVE.
 * getItemRTVE fetches the sections on a worker thread and flattens them into one list of header
 * items and content items. It also records each section's content items by section index in
 * mScraperHashMap. A tap on a fake item opens its title URL in a custom tab. Other items go to
 * getItems with their section's list; getItems fetches full content on a new thread and starts
 * DetalleActivity on phones or DetalleActivityTablet on tablets.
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

import com.google.gson.Gson;
import com.sytenex.masterchef.DetalleActivity;
import com.sytenex.masterchef.DetalleActivityTablet;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.adapter.ScraperPortadaSeccionesAdapter;
import com.sytenex.masterchef.adapter.ScraperPortadaSeccionesAdapterTablet;
import com.sytenex.masterchef.apiRtve.CallsRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.Root;
import com.sytenex.masterchef.apiRtve.rtveObjects.Scraper.Item;
import com.sytenex.masterchef.apiRtve.rtveObjects.Scraper.Scraper;
import com.sytenex.masterchef.apiRtve.rtveObjects.Scraper.Section;
import com.sytenex.masterchef.utils.CustomTabsUtils;
import com.sytenex.masterchef.utils.DeviceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScraperSeccionesPortadaView extends FrameLayout {

    private Context mContext;
    private AbsListView mScraperPortadaSeccionesList;

    /**
     * Flattened list given to the adapter: for each kept section, a header Item followed by that
     * section's content items. getItemRTVE only ever appends to it.
     */
    private List<Item> mScraperItemList = new ArrayList<>();

    /**
     * Maps a section index to that section's content items. It is built by getItemRTVE and stays
     * null until then, and while null, taps on non-fake items do nothing. When two sections share
     * an index, the map keeps only the later list.
     */
    private HashMap<Integer, List<Item>> mScraperHashMap;

    /**
     * Created in inicializar; getItems creates a new one if it is null.
     */
    private ProgressDialogFullScreen progressDialog;

    public ScraperSeccionesPortadaView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Must be called once after construction; it sets up the dialog, layout and listener before
     * starting the load.
     */
    public void inicializar(String jsonUrl){
        progressDialog = new ProgressDialogFullScreen(mContext);
        View scraperSeccionesPortadaView = View.inflate(mContext, R.layout.scraper_portada_secciones_view, this);
        mScraperPortadaSeccionesList = (AbsListView) scraperSeccionesPortadaView.findViewById(R.id.scraper_secciones_portada_list);
        mScraperPortadaSeccionesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on views whose tag is not an Item are ignored. No dialog is shown here;
                // getItems shows it.
                if (view.getTag() != null && view.getTag() instanceof Item) {
                    if (((Item) view.getTag()).getIsFake()) {
                        CustomTabsUtils.launchCustomTabItem(mContext, ((Item) view.getTag()).getTitleUrl());
                    } else {
                        if (mScraperHashMap != null) {
                            // The tapped item's section index picks which list is fetched, so on
                            // tablets the detail screen pages only through that section. An index
                            // missing from the map passes null, and the tablet path then starts
                            // nothing.
                            getItems(mScraperHashMap.get(((Item) view.getTag()).getSectionIndex()),((Item) view.getTag()));
                        }
                    }
                }
            }
        });

        getItemRTVE(jsonUrl);
    }

    private void getItems(final List<Item> scraperItems, final Item item){
        // Tablet mode is read from the isTablet boolean resource, whereas the adapter choice uses
        // DeviceUtils.isTablet.
        final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (null == progressDialog) {
            progressDialog = new ProgressDialogFullScreen(mContext);
        }
        // Any exception from showing the dialog is swallowed so the fetch still goes ahead.
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception ex) {
            //ignore exeption
        }

        if (isTablet) {
            new Thread(new Runnable() {
                public void run() {
                    if (scraperItems != null && item != null) {
                        Root itemFromContentId;
                        Gson gson;
                        List<Object> todosLosItems = new ArrayList<>();
                        // This loop variable hides the item parameter only inside the loop; after
                        // the loop, item again means the tapped entry.
                        for (Item item : scraperItems) {
                            Object objectJson;
                            if (item.getId() != null && item.getRequestContentType() != null) {
                                itemFromContentId = CallsRtve.getItem("http://api.rtve.es/api/" + item.getRequestContentType() + "/" + item.getId());
                                if (null != itemFromContentId && null != itemFromContentId.page && null != itemFromContentId.page.items && !itemFromContentId.page.items.isEmpty()) {
                                    gson = new Gson();
                                    String json = gson.toJson(itemFromContentId.page.items.get(0));
                                    // The first page item, re-serialised to JSON, is parsed as
                                    // NoticiaRtve for content type "noticia" and as MediaRtve for
                                    // anything else.
                                    if (item.getContentType().equals("noticia")) {
                                        objectJson = gson.fromJson(json, NoticiaRtve.class);
                                    } else {
                                        objectJson = gson.fromJson(json, MediaRtve.class);
                                    }
                                    todosLosItems.add(objectJson);
                                }
                            }
                        }
                        if (!todosLosItems.isEmpty()) {
                            // The start index comes from matching the tapped id against each
                            // loaded object's content id. The last match wins, and no match leaves
                            // 0. Example: loaded contents X, Y, Z with Y tapped gives selected 1.
                            int indice = 0;
                            int selected = 0;
                            for (Object object : todosLosItems) {
                                if (object instanceof NoticiaRtve) {
                                    NoticiaRtve noticiaRtve = (NoticiaRtve) object;
                                    if (null != noticiaRtve.getContentId() && item.getId().equals(noticiaRtve.getContentId()))
                                        selected = indice;
                                } else if (object instanceof MediaRtve) {
                                    MediaRtve mediaRtve = (MediaRtve) object;
                                    if (null != mediaRtve.getContentId() && item.getId().equals(mediaRtve.getContentId()))
                                        selected = indice;
                                }
                                indice++;
                            }

                            final Intent intent = new Intent();
                            Bundle params = new Bundle();
                            if (todosLosItems.size() > selected) {
                                // The bundle key follows the runtime type of the selected object
                                // rather than the tapped item's content type.
                                if (todosLosItems.get(selected) instanceof NoticiaRtve) {
                                    params.putSerializable("com.sytenex.masterchef.KEY_DETALLE_NOTICIA", (Serializable) todosLosItems.get(selected));
                                } else if (todosLosItems.get(selected) instanceof MediaRtve) {
                                    params.putSerializable("com.sytenex.masterchef.KEY_DETALLE_VIDEO", (Serializable) todosLosItems.get(selected));
                                }
                            }
                            intent.putExtras(params);
                            intent.setClass(mContext, DetalleActivityTablet.class);
                            // The full list and the start index pass to DetalleActivityTablet
                            // through its static fields, and are set before the start is posted.
                            DetalleActivityTablet.INITIAL_ITEM_SELECTED = selected;
                            DetalleActivityTablet.ALL_ITEMS = todosLosItems;
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                    }
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissal is posted after any startActivity post from this thread,
                            // so the UI thread runs them in that order; it also runs when nothing
                            // was loaded.
                            if(null != progressDialog) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                public void run() {
                    // Phone path: only the tapped item is fetched. A missing id or request content
                    // type skips straight to dismissing the dialog.
                    if (item != null && item.getRequestContentType() != null && item.getId() != null) {
                        Root itemFromContentId = CallsRtve.getItem("http://api.rtve.es/api/" + item.getRequestContentType() + "/" + item.getId());
                        if (null != itemFromContentId && null != itemFromContentId.page && null != itemFromContentId.page.items && !itemFromContentId.page.items.isEmpty()) {
                            Object objectJson;
                            Gson gson = new Gson();
                            String json = gson.toJson(itemFromContentId.page.items.get(0));
                            if (item.getContentType().equals("noticia")) {
                                objectJson = gson.fromJson(json, NoticiaRtve.class);
                            } else {
                                objectJson = gson.fromJson(json, MediaRtve.class);
                            }
                            final Intent intent = new Intent();
                            Bundle params = new Bundle();

                            // The bundle key here follows the item's content type, matching the
                            // class chosen for parsing above.
                            if (item.getContentType().equals("noticia")) {
                                params.putSerializable("com.sytenex.masterchef.KEY_DETALLE_NOTICIA", (Serializable) objectJson);
                            } else {
                                params.putSerializable("com.sytenex.masterchef.KEY_DETALLE_VIDEO", (Serializable) objectJson);
                            }
                            intent.putExtras(params);
                            intent.setClass(mContext, DetalleActivity.class);
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                    }
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(null != progressDialog) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Obtenemos info de la api REST
     */
    private void getItemRTVE(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scraper response is read on a worker thread, and the list is built only when
                // the response has at least one section.
                Scraper itemsRoot = CallsRtve.getScraperCall(url);
                if (null != itemsRoot && null != mScraperItemList && null != itemsRoot.getSections() && itemsRoot.getSections().size() > 0) {
                    mScraperHashMap = new HashMap<>();
                    for (Section s : itemsRoot.getSections()) {
                        List<Item> tempScraperItems = new ArrayList<>();
                        // Header entry for the section, marked with setSection(true) and carrying
                        // only the title.
                        Item sectionItem = new Item();
                        sectionItem.setSection(true);
                        sectionItem.setTitle(s.getTitle());

                        if (s.getItems() != null && s.getItems().size() > 0) {
                            for (Item i : s.getItems()) {
                                // Items with a null or empty id are left out. Each kept item is
                                // stamped with its section's index so a tap can find its siblings
                                // in mScraperHashMap.
                                if (i.getId() != null && !i.getId().isEmpty()) {
                                    i.setSectionIndex(s.getIndex());
                                    tempScraperItems.add(i);
                                }
                            }
                        }

                        // A section with no kept items adds neither a header nor a map entry.
                        if (!tempScraperItems.isEmpty()) {
                            mScraperItemList.add(sectionItem);
                            mScraperItemList.addAll(tempScraperItems);
                            mScraperHashMap.put(s.getIndex(), tempScraperItems);
                        }
                    }
                }
                // An empty list leaves the adapter unset. Otherwise the tablet or phone adapter,
                // chosen by DeviceUtils.isTablet, is installed on the UI thread.
                if (null != mScraperItemList && !mScraperItemList.isEmpty()) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mScraperPortadaSeccionesList.setAdapter(DeviceUtils.isTablet(mContext) ? new ScraperPortadaSeccionesAdapterTablet(mScraperItemList, mContext)
                            : new ScraperPortadaSeccionesAdapter(mScraperItemList, mContext));
                        }
                    });
                }
            }
        }).start();
    }
}
