/*
 * Shows a horizontally paged set of featured items, each page an inflated view with an image and a
 * title. Each list entry arrives as a Gson-parsed map. instantiateItem turns it back into JSON and
 * re-reads it as a news item when its "contentType" is "noticia", or as a media item otherwise,
 * then loads the image once the view has a size. Taps are forwarded with the page position to the
 * supplied portada view, which also supplies the pager height used to size pages on tablets.
 */
package com.sytenex.masterchef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.utils.DeviceUtils;
import com.sytenex.masterchef.widgets.ContenidoDestacadoPortadaView;

import java.util.List;

public class ContenidoDestacadoPageAdapter extends PagerAdapter {

    /**
     * Backing list shared with the caller; getCount, getItemByPosition and getContenidoDestacado
     * all read this same list.
     */
    private List<Object> mContenidoDestacado;
    Context mContext;
    /**
     * Reassigned on every instantiateItem, so it refers only to the title view of the page built
     * most recently.
     */
    TextView mTituloContenido;
    private ContenidoDestacadoPortadaView mContenidoDestacadoPortadaView;
    public ContenidoDestacadoPageAdapter(List<Object> contenidoDestacado, Context context, ContenidoDestacadoPortadaView contenidoDestacadoPortadaView) {
        mContenidoDestacado = contenidoDestacado;
        mContext = context;
        mContenidoDestacadoPortadaView = contenidoDestacadoPortadaView;
    }

    /**
     * instantiateItem returns the page view itself as the key, so an identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.contenido_destacado_item, container, false);
        // position is captured as final, so each page reports its own index when tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               mContenidoDestacadoPortadaView.tapPagerItem(position);
            }
        });
        final ImageView imageContenido = (ImageView) view.findViewById(R.id.img_contenido_destacado);
        mTituloContenido = (TextView) view.findViewById(R.id.tv_contenido_destacado);

        Object objectTree = mContenidoDestacado.get(position);
        Gson gSon =   new Gson();
        // Round-tripping through JSON lets Gson map the generic tree onto the typed NoticiaRtve or
        // MediaRtve class.
        String jsonObject = gSon.toJson(objectTree);

        LinkedTreeMap linkedTreeMap = (LinkedTreeMap) objectTree;
        if(linkedTreeMap.containsKey("contentType") && linkedTreeMap.get("contentType").equals("noticia")) {
            final  NoticiaRtve noticiaRtve = gSon.fromJson(jsonObject,NoticiaRtve.class);
            // Posting defers the work until after layout, when getWidth and getHeight return the
            // measured size sent to the resizer; before layout they are zero.
            imageContenido.post(new Runnable() {
                @Override
                public void run() {
                    String urlImagen = ImageResizerHelper.getUrlResizer(noticiaRtve.image,imageContenido.getWidth(), imageContenido.getHeight());
                    Glide.with(mContext)
                            .load(urlImagen)
                            .error(R.drawable.noimagen)
                            .centerCrop()
                            .into(imageContenido);
                }
            });
            mTituloContenido.setText(noticiaRtve.longTitle);


        }else{
            final MediaRtve mediaRtve = gSon.fromJson(jsonObject,MediaRtve.class);

            imageContenido.post(new Runnable() {
                @Override
                public void run() {
                    // Video images are resized from the content id and the width only.
                    String urlImagen = ImageResizerHelper.getVideoImageUrlResizer(mediaRtve.contentId,imageContenido.getWidth());
                    Glide.with(mContext)
                            .load(urlImagen)
                            .error(R.drawable.noimagen)
                            .centerCrop()
                            .into(imageContenido);
                }
            });
            mTituloContenido.setText(mediaRtve.longTitle);

        }

        // The pager does not attach the page itself, so it is added here; destroyItem removes the
        // same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mContenidoDestacado.size();
    }
    public Object getItemByPosition(int position){
       return mContenidoDestacado.get(position);
    }
    /**
     * POSITION_NONE makes the pager drop and re-create every page on each notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    @Override
    public float getPageWidth(int position) {
        // Example: a 300 dp pager on an 800 dp wide screen gives 800 × 0.5625 = 450, then 300/450
        // × 100 truncated to 66, then 66/130 ≈ 0.51, so about two pages are visible at once.
        // Phones keep the default full width.
        if (DeviceUtils.isTablet(mContext)) {
            // Page width relative to the pager height and a 16:9 screen width
            int pagerHeightPercent = (int) ((mContenidoDestacadoPortadaView.getHeighPagerDp() / (mContext.getResources().getConfiguration().screenWidthDp * 0.5625f)) * 100);
            return pagerHeightPercent / 130.0f;
        } else {
            return super.getPageWidth(position);
        }
    }

    /**
     * Returns the backing list itself rather than a copy.
     */
    public List<Object> getContenidoDestacado() {
        return mContenidoDestacado;
    }
}
