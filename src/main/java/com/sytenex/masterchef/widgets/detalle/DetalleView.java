/*
 * A RecyclerView that shows an HTML content string as a vertical list of typed blocks.
 * setContenido clears the items, parses the string with the parserlib Parser, and installs a fresh
 * adapter at once. A background task then looks up media metadata for each video and audio element
 * and splits text into typed pieces. When it finishes, it swaps in the new list and installs
 * another adapter. setContenido must run on the main thread, since it touches the view and starts
 * an AsyncTask.
 */
package com.sytenex.masterchef.widgets.detalle;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sytenex.masterchef.apiRtve.CallsRtveMedia;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.Root;
import com.sytenex.masterchef.helpers.HtmlTextType;
import com.sytenex.masterchef.helpers.HtmlTextTypeHelper;

import es.rtve.parserlib.ParsedElement;
import es.rtve.parserlib.Parser;

import java.util.ArrayList;
import java.util.List;

public class DetalleView extends RecyclerView {
    /**
     * When the background task finishes, this field is pointed at a new list rather than changed
     * in place, so each adapter keeps the list it was built with.
     */
    List<DetalleItem> detalleItemList = new ArrayList<>();

    Context mContext;
    /**
     * Holds the latest content string; each background task compares against it to drop stale
     * results.
     */
    String mContenido;

    public DetalleView(Context context) {
        super(context);
        mContext = context;
    }
    public DetalleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setContenido(String contenido) {
        // The adapter installed just after is built on this emptied list, so the view shows
        // nothing until the background task delivers its items.
        detalleItemList.clear();
        mContenido = contenido;
        analizarContenido(contenido);
        configRecyclerView();
    }

    private void configRecyclerView(){
        this.setNestedScrollingEnabled(false);
        // Builds a new adapter on each call, bound to whatever list detalleItemList refers to at
        // that moment.
        this.setAdapter(new DetalleAdapter(detalleItemList, mContext));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.setLayoutManager(linearLayoutManager);
    }

    private void analizarContenido(String contenido) {
        ArrayList<String> paragraphsList = new ArrayList<>();

        // Null content leaves the list empty and starts no task.
        if(null != contenido){
            ArrayList<ParsedElement> datosTemporales = Parser.getParsedElements(contenido, paragraphsList);
            ObtenerElementosMedia obtenerElementosMedia = new ObtenerElementosMedia(datosTemporales);
            obtenerElementosMedia.execute();
        }
    }

    class ObtenerElementosMedia extends AsyncTask<Void, Void, Void> {
        ArrayList<ParsedElement> elementos;
        List<DetalleItem> items = new ArrayList<>();
        /**
         * Captured when the task is created, which is right after setContenido stored the new
         * content.
         */
        String contenido = mContenido;

        public ObtenerElementosMedia(ArrayList<ParsedElement> _elementos){
            elementos = _elementos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected Void doInBackground(Void... params) {
            Gson gson = new Gson();

            for(ParsedElement parsedElement:elementos){
                // Elements of unknown type are treated as video, so they go through the media
                // lookup below.
                if(parsedElement.getType().equals(ParsedElement.ParsedElementType.UNKNOWN)){
                    parsedElement.setType(ParsedElement.ParsedElementType.VIDEO);
                }

                if(parsedElement.getType().equals(ParsedElement.ParsedElementType.VIDEO) ||
                        parsedElement.getType().equals(ParsedElement.ParsedElementType.AUDIO)){
                    // Makes one blocking network call per video or audio element on the background
                    // thread, using the element content as the media id in the URL.
                    Root root = CallsRtveMedia.getMultimedia("http://api.media.example/api/multimedias/" + parsedElement.getContent() + ".json");

                    // A failed or empty response drops the element without adding any row.
                    if(null != root && null != root.page
                            && null != root.page.items
                            && root.page.items.size() > 0){
                        // Only the first item is used; the Gson round trip converts it into a
                        // MediaRtve.
                        MediaRtve mediaRtve = gson.fromJson(gson.toJson(root.page.items.get(0)), MediaRtve.class);

                        // The media is kept only when its contentType matches the element kind.
                        // For example, an unknown element whose media turns out to be audio was
                        // relabelled as video, so it is dropped.
                        if((parsedElement.getType().equals(ParsedElement.ParsedElementType.AUDIO) && mediaRtve.contentType.equals("audio"))
                                || (parsedElement.getType().equals(ParsedElement.ParsedElementType.VIDEO) && mediaRtve.contentType.equals("video"))
                        ){
                            DetalleItem detalleItem = new DetalleItem();
                            detalleItem.tipo = parsedElement.getType();
                            detalleItem.datos = mediaRtve;
                            items.add(detalleItem);
                        }
                    }
                }else if (parsedElement.getType().equals(ParsedElement.ParsedElementType.IMAGE)){
                    DetalleItem detalleItem = new DetalleItem();
                    detalleItem.tipo = parsedElement.getType();
                    // For images, the element content is passed on as the URL that
                    // ViewHolderImagen loads.
                    detalleItem.datos = parsedElement.getContent();
                    items.add(detalleItem);
                }else if (parsedElement.getType().equals(ParsedElement.ParsedElementType.TEXT)){
                    // One text element can yield several items. Each leaves tipo null and takes
                    // its integer type from the helper, which the adapter matches against its
                    // codes 101 to 106.
                    List<HtmlTextType> htmlTextTypeList = HtmlTextTypeHelper.getHtmlTextTypes(parsedElement.getContent());

                    for(HtmlTextType htmlTextType:htmlTextTypeList){
                        DetalleItem detalleItem = new DetalleItem();
                        detalleItem.type = htmlTextType.getType();
                        detalleItem.datos = htmlTextType.getValue();
                        items.add(detalleItem);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // This is a reference comparison. If setContenido has stored a different string object
            // since this task was created, these items are discarded, so an older task cannot
            // replace newer content.
            if (contenido != mContenido) return;
            detalleItemList = items;
            configRecyclerView();
        }
    }
}
