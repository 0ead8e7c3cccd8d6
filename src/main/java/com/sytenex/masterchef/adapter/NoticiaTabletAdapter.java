/*
 * Backs a RecyclerView grid of news items for tablets, using a layout id chosen by the caller.
 * Each holder gets a fixed image height when it is created, computed from the screen width. On
 * every bind it gets a click listener for its item and fresh text for the title, the HTML
 * description and the date. A resized image load runs once the view has been measured. The inner
 * holder shares the adapter's mContext for colours, resources and Glide.
 */
package com.sytenex.masterchef.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.apiRtve.rtveObjects.NoticiaRtve;
import com.sytenex.masterchef.helpers.DateHelper;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.utils.ColorEditionHelper;
import com.sytenex.masterchef.utils.HtmlTagHandler;

import java.util.List;

import org.joda.time.DateTime;

public class NoticiaTabletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is used as given. A null list yields a count of zero.
     */
    private final List<NoticiaRtve> items;
    private final LayoutInflater inflater;
    private int mLayoutId;
    private final OnItemClickListener listener;
    private boolean mShowSmallItems = true;
    private Context mContext;

    public NoticiaTabletAdapter(List<NoticiaRtve> items, Context context, int layoutId, OnItemClickListener listener) {
        this.mContext = context;
        this.items = items;
        this.listener = listener;
        this.mLayoutId = layoutId;
        mShowSmallItems = true;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(mLayoutId, parent, false);
        return new ViewHolderNoticiaTablet(v, mShowSmallItems);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe to cast because onCreateViewHolder creates only this holder type.
        ViewHolderNoticiaTablet viewholder = (ViewHolderNoticiaTablet) holder;
        NoticiaRtve noticia = items.get(position);
        viewholder.bind(noticia,listener);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    /**
     * An inner class, so the outer mContext is available inside it.
     */
    class ViewHolderNoticiaTablet extends RecyclerView.ViewHolder {
        @BindView(R.id.img_noticia)
        ImageView imgElemento;
        @BindView(R.id.tv_titulo_noticia)
        TextView tituloNoticia;
        @BindView(R.id.tv_descripcion)
        TextView descripcion;
        @BindView(R.id.tv_fecha_video)
        TextView fechaVideo;

        private boolean mShowSmallItems;

        ViewHolderNoticiaTablet(final View v, boolean showSmallItems) {
            super(v);
            ButterKnife.bind(this, itemView);
            this.mShowSmallItems = showSmallItems;
            // Called after ButterKnife.bind, because it sets imgElemento's layout height. It is
            // done once per holder, since the height does not vary by item.
            ajustarAltoImagen(mContext);
        }

        void setData(final NoticiaRtve noticia) {
            tituloNoticia.setTextColor(ColorEditionHelper.getPrimaryEditionColor(mContext));
            // A null title becomes empty text, so the recycled view does not show the previous
            // title.
            tituloNoticia.setText(noticia.title != null ? noticia.title : "");

            // The description shows longTitle, and is cleared when longTitle is null.
            if (noticia.longTitle != null) {
                descripcion.setText(Html.fromHtml(noticia.longTitle, null, new HtmlTagHandler()));
            } else {
                descripcion.setText("");
            }
            DateTime dtF = DateHelper.parsearFechaRtve(noticia.publicationDate);
            // The month name is formatted in the default locale. When it has at least three
            // characters, it is upper-cased and shortened to three, which the guard keeps from
            // throwing.
            String mes = dtF.toString("MMM");
            if (mes != null && mes.length() >= 3) {
                mes = mes.toUpperCase().substring(0, 3);
                int dia = dtF.getDayOfMonth();
                int anyo = dtF.getYear();
                String fechaPublicacion = dia + " " + mes + " " + anyo;
                fechaVideo.setText(fechaPublicacion);
            }
            // The colour is set on every bind, even when the date text is left unchanged.
            fechaVideo.setTextColor(ColorEditionHelper.getPrimaryEditionColor(mContext));

            // The post waits for layout, so imgElemento's width and height are real sizes when the
            // resizer URL is built from noticia.image.
            imgElemento.post(new Runnable() {
                @Override
                public void run() {
                    String url = ImageResizerHelper.getUrlResizer(noticia.image, imgElemento.getWidth(), imgElemento.getHeight());
                    // The noimagen drawable is used if the load fails.
                    Glide.with(mContext).load(url).error(R.drawable.noimagen).into(imgElemento);
                }
            });

        }

        // Height of a 16:9 image in a three-column grid
        private void ajustarAltoImagen(Context context) {
            // The screen width is in dp and the dimension is in pixels, so the padding is brought
            // into dp by dividing by density.
            final float density = mContext.getResources().getDisplayMetrics().density;
            int ancho = mContext.getResources().getConfiguration().screenWidthDp;
            int padding = Math.round(context.getResources().getDimension(R.dimen.grid_item_tablet_padding) / density);
            // Worked case: screenWidthDp 1280, padding 8 dp, density 2. 426 − 16 = 410, and 410 ×
            // 0.5625 = 230.625. This formats as "231" and becomes a height of 462 px.
            Integer alto = Integer.valueOf(String.format("%.0f", ((ancho / 3) - padding * 2) * 0.5625f));
            imgElemento.getLayoutParams().height = Math.round(alto * density);
        }

        public void bind(final NoticiaRtve item, final OnItemClickListener listener) {
            // The listener is rebuilt for each bind, so a recycled row reports its current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
            setData(item);
        }

    }

    /**
     * The caller's callback for a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(NoticiaRtve item);
    }
}
