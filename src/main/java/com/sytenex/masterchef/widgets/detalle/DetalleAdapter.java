/*
 * Turns a list of DetalleItem rows into RecyclerView rows, choosing a layout and a holder for each
 * item. getItemViewType first checks the item's integer type against the six codes from 101
 * upward. Only when none of them match does it look at the parser element type: text, image, video
 * or audio. onCreateViewHolder inflates the layout for that code, and onBindViewHolder repeats the
 * same two-stage test to cast the holder and pass it the payload. A payload is handed over only
 * when its class fits: a String for text, embeds and recipes, a MediaRtve for audio and video; any
 * other payload leaves the row unbound.
 */
package com.sytenex.masterchef.widgets.detalle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.chromecast.interfaces.ICastVideoClickListener;

import es.rtve.parserlib.ParsedElement;

import java.util.ArrayList;
import java.util.List;

public class DetalleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Codes 1 to 4 are for items whose kind comes from the parser element type rather than from
     * the integer type field.
     */
    private static final int TEXTO = 1;
    private static final int IMAGEN = 2;
    private static final int AUDIO = 3;
    private static final int VIDEO = 4;
    private static final int NO_VALIDO = VIDEO;

    // View types for the items produced from the HTML text
    private static final int TEXTO_HTML = 101;
    private static final int TWITTER = 102;
    private static final int INSTAGRAM = 103;
    private static final int SPOTIFY = 104;
    private static final int RECETA = 105;
    private static final int FACEBOOK = 106;

    /**
     * The constructor keeps the caller's list itself, not a copy.
     */
    private List<DetalleItem> detalleItems = new ArrayList<>();
    private Context mContext;

    /**
     * If any video row is shown, the context must implement ICastVideoClickListener, because
     * onCreateViewHolder casts it for the video holder; text rows also need it to be an Activity.
     */
    public DetalleAdapter(List<DetalleItem> _detalleItems, Context context){
        detalleItems = _detalleItems;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Codes taken from the HTML text are checked first; TEXTO_HTML and TEXTO share the same
        // text layout and holder class.
        if(TEXTO_HTML == viewType){
            View v = inflater.inflate(R.layout.detalle_texto, parent, false);
            return new ViewHolderTexto(v);
        } else if(TWITTER == viewType){
            View v = inflater.inflate(R.layout.detalle_twitter, parent, false);
            return new ViewHolderTwitter(v);
        } else if(INSTAGRAM == viewType){
            View v = inflater.inflate(R.layout.detalle_instagram, parent, false);
            return new ViewHolderInstagram(v);
        }else if(SPOTIFY == viewType) {
            View v = inflater.inflate(R.layout.detalle_spotify, parent, false);
            return new ViewHolderSpotify(v);
        }else if(FACEBOOK == viewType){
            View v = inflater.inflate(R.layout.detalle_facebook_video, parent, false);
            return new ViewHolderFacebookVideo(v);
        }else if(RECETA == viewType){
            View v = inflater.inflate(R.layout.detalle_receta, parent, false);
            return new ViewHolderReceta(v);
        }

        // Each holder created here is the class that onBindViewHolder casts to for the same code.
        if(TEXTO == viewType){
            View v = inflater.inflate(R.layout.detalle_texto, parent, false);
            return new ViewHolderTexto(v);
        }else if(IMAGEN == viewType){
            View v = inflater.inflate(R.layout.detalle_imagen, parent, false);
            return new ViewHolderImagen(v);
        }else if(VIDEO == viewType){
            View v = inflater.inflate(R.layout.detalle_video, parent, false);
            // The cast throws if the context does not implement the cast listener interface.
            return new ViewHolderVideo(v, (ICastVideoClickListener) mContext);
        }else if(AUDIO == viewType){
            View v = inflater.inflate(R.layout.detalle_audio, parent, false);
            return new ViewHolderAudio(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tests below run in the same order as in getItemViewType, so each cast matches the
        // holder created for this position. Changing one method without the other gives a
        // ClassCastException.
        DetalleItem detalleItem = detalleItems.get(position);

        if(-1 != detalleItem.type && TEXTO_HTML == detalleItem.type){
            if(detalleItem.datos instanceof String) {
                ((ViewHolderTexto) holder).setTexto((String) detalleItem.datos, mContext);
            }

        }else if(-1 != detalleItem.type && TWITTER == detalleItem.type){
            if(detalleItem.datos instanceof String) {
                ((ViewHolderTwitter) holder).setTweetId((String) detalleItem.datos, mContext);
            }

        }else if(-1 != detalleItem.type && INSTAGRAM == detalleItem.type){
            if(detalleItem.datos instanceof String) {
                ((ViewHolderInstagram) holder).setInstagramIdentifier((String) detalleItem.datos, mContext);
            }

        }else if(-1 != detalleItem.type && SPOTIFY == detalleItem.type){
            if(detalleItem.datos instanceof String) {
                String spotifyUrl = (String) detalleItem.datos;
                ((ViewHolderSpotify) holder).setSpotifyUrl(spotifyUrl, mContext);
            }
        }else if(-1 != detalleItem.type && FACEBOOK == detalleItem.type){
            if(detalleItem.datos instanceof String) {
                String facebookUrl = (String) detalleItem.datos;
                ((ViewHolderFacebookVideo) holder).setFacebookUrl(facebookUrl, mContext);
            }
        }else if(-1 != detalleItem.type && RECETA == detalleItem.type){
            if(detalleItem.datos instanceof String) {
                String recetaHtml = (String) detalleItem.datos;
                ((ViewHolderReceta) holder).setRecetaHtml(recetaHtml, mContext);
            }
        }else if(null != detalleItem.tipo) {
            if (detalleItem.tipo.equals(ParsedElement.ParsedElementType.TEXT)) {
                if (detalleItem.datos instanceof String) {
                    ((ViewHolderTexto) holder).setTexto((String) detalleItem.datos, mContext);
                }
            } else if (detalleItem.tipo.equals(ParsedElement.ParsedElementType.IMAGE)) {
                if (detalleItem.datos instanceof String) {
                    ((ViewHolderImagen) holder).setImage((String) detalleItem.datos, mContext);

                }
            } else if (detalleItem.tipo.equals(ParsedElement.ParsedElementType.AUDIO)) {
                // Audio and video payloads are the MediaRtve objects that DetalleView fetched in
                // the background; any other payload is skipped.
                if (detalleItem.datos instanceof MediaRtve) {
                    ((ViewHolderAudio) holder).setAudio((MediaRtve) detalleItem.datos, mContext);
                }
            } else if (detalleItem.tipo.equals(ParsedElement.ParsedElementType.VIDEO)) {
                if (detalleItem.datos instanceof MediaRtve) {
                    ((ViewHolderVideo) holder).setVideo((MediaRtve) detalleItem.datos, mContext);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return detalleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item with type 102 returns TWITTER; an item with type -1 and tipo IMAGE
        // returns IMAGEN, which is 2.
        DetalleItem detalleItem = detalleItems.get(position);

        if(-1 != detalleItem.type && TEXTO_HTML == detalleItem.type){
            return TEXTO_HTML;
        }else if(-1 != detalleItem.type && TWITTER == detalleItem.type){
            return TWITTER;
        }else if(-1 != detalleItem.type && INSTAGRAM == detalleItem.type){
            return INSTAGRAM;
        }else if(-1 != detalleItem.type && SPOTIFY == detalleItem.type){
            return SPOTIFY;
        }else if(-1 != detalleItem.type && FACEBOOK == detalleItem.type){
            return FACEBOOK;
        }else if(-1 != detalleItem.type && RECETA == detalleItem.type){
            return RECETA;
        }else if(null != detalleItem.tipo) {
            if (detalleItem.tipo.equals(ParsedElement.ParsedElementType.TEXT)) {
                return TEXTO;
            } else if (detalleItem.tipo.equals(ParsedElement.ParsedElementType.IMAGE)) {
                return IMAGEN;
            }else if (detalleItem.tipo.equals(ParsedElement.ParsedElementType.VIDEO)) {
                return VIDEO;
            }else if (detalleItem.tipo.equals(ParsedElement.ParsedElementType.AUDIO)) {
                return AUDIO;
            }
        }

        return NO_VALIDO;
    }
}
