/*
 * Feeds a RecyclerView grid of media items for tablets. onCreateViewHolder inflates the layout id
 * given by the caller and builds a holder, which fixes its image height once from the screen
 * width. onBindViewHolder hands the item and the shared click listener to the holder's bind, which
 * sets up the click and then fills the title, HTML description, duration, publication date and a
 * resized image. The holder is an inner class, so it reads the adapter's mContext for colours,
 * resources and Glide.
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
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.helpers.DateHelper;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.utils.ColorEditionHelper;
import com.sytenex.masterchef.utils.HtmlTagHandler;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class MediaTabletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept as passed, with no copy, and can be null, which getItemCount reports as
     * zero items.
     */
    private final List<MediaRtve> items;
    private final LayoutInflater inflater;
    private int mLayoutId;
    private final OnItemClickListener listener;
    private boolean mShowSmallItems = true;
    private Context mContext;

    public MediaTabletAdapter(List<MediaRtve> items, Context context, int layoutId, OnItemClickListener listener) {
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
        return new ViewHolderMediaTablet(v, mShowSmallItems);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds ViewHolderMediaTablet, as
        // there is a single view type.
        ViewHolderMediaTablet viewholder = (ViewHolderMediaTablet) holder;
        MediaRtve media = items.get(position);
        viewholder.bind(media,listener);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    /**
     * Non-static, so each holder reaches the outer mContext without keeping its own copy.
     */
    class ViewHolderMediaTablet extends RecyclerView.ViewHolder {

        @BindView(R.id.img_noticia)
        ImageView imgElemento;
        @BindView(R.id.tv_titulo_noticia)
        TextView tituloNoticia;
        @BindView(R.id.tv_descripcion)
        TextView descripcion;
        @BindView(R.id.tv_duracion_video)
        TextView duracionVideo;
        @BindView(R.id.tv_fecha_video)
        TextView fechaVideo;

        private boolean mShowSmallItems;

        ViewHolderMediaTablet(final View v, boolean showSmallItems) {
            super(v);
            ButterKnife.bind(this, itemView);
            this.mShowSmallItems = showSmallItems;
            // Runs once per holder, not per bind, because the height depends only on the screen
            // and not on the item. It must come after ButterKnife.bind, since it writes to
            // imgElemento's layout params.
            ajustarAltoImagen(mContext);
        }

        void setData(final MediaRtve media) {
            // The colours are set again on every bind, because a recycled holder may still carry
            // colours set earlier.
            tituloNoticia.setTextColor(ColorEditionHelper.getPrimaryEditionColor(mContext));
            duracionVideo.setTextColor(ColorEditionHelper.getPrimaryEditionColor(mContext));
            tituloNoticia.setText(media.title != null ? media.title : "");

            // The text shown comes from longTitle. When longTitle is null the view is cleared
            // so it does not keep what it showed before being recycled.
            if (media.longTitle != null) {
                descripcion.setText(Html.fromHtml(media.longTitle, null, new HtmlTagHandler()));
            } else {
                descripcion.setText("");
            }
            // The duration in milliseconds is split into hours, minutes and seconds. For 3,725,000
            // ms: hours 1, minutes 62 − 60 = 2, seconds 3725 − 3600 − 120 = 5, shown as
            // "01:02:05".
            long hours = TimeUnit.MILLISECONDS.toHours(media.duration);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(media.duration) - TimeUnit.HOURS.toMinutes(hours);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(media.duration) - TimeUnit.HOURS.toSeconds(hours)
                    - TimeUnit.MINUTES.toSeconds(minutes);

            String text = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            duracionVideo.setText(text);

            DateTime dtF = DateHelper.parsearFechaRtve(media.publicationDate);
            // The month is formatted in the default locale. When the name has at least three
            // characters, it is upper-cased and cut to three, so "sept." becomes "SEP", giving
            // text such as "5 SEP" followed by the year.
            String mes = dtF.toString("MMM");
            // The guard keeps substring(0, 3) from throwing when the month name is shorter than
            // three characters.
            if (mes != null && mes.length() >= 3) {
                mes = mes.toUpperCase().substring(0, 3);
                int dia = dtF.getDayOfMonth();
                int anyo = dtF.getYear();
                String fechaPublicacion = dia + " " + mes + " " + anyo;
                fechaVideo.setText(fechaPublicacion);
            }

            // Posting defers the work until the view has been laid out, so getWidth and getHeight
            // return measured sizes rather than zero. The resizer URL is built from those sizes.
            imgElemento.post(new Runnable() {
                @Override
                public void run() {
                    String url = ImageResizerHelper.getUrlResizer(
                            ImageResizerHelper.getUrlMedia(media),
                            imgElemento.getWidth(),
                            imgElemento.getHeight());

                    // When the load fails, the noimagen drawable is shown.
                    Glide.with(mContext).load(url).error(R.drawable.noimagen).into(imgElemento);
                }
            });

        }

        // Height of a 16:9 image in a three-column grid
        private void ajustarAltoImagen(Context context) {
            // screenWidthDp is in dp, and getDimension returns pixels, so the padding is divided
            // by density to work in dp throughout. The result is converted back to pixels at the
            // end.
            final float density = mContext.getResources().getDisplayMetrics().density;
            int ancho = mContext.getResources().getConfiguration().screenWidthDp;
            int padding = Math.round(context.getResources().getDimension(R.dimen.grid_item_tablet_padding) / density);
            // Example: screenWidthDp 1280, padding 8 dp, density 2. 1280/3 is 426 in integer
            // division, minus 16 gives 410, times 0.5625 gives 230.625. "%.0f" rounds this to
            // "231", and the height becomes 462 px.
            Integer alto = Integer.valueOf(String.format("%.0f", ((ancho / 3) - padding * 2) * 0.5625f));
            imgElemento.getLayoutParams().height = Math.round(alto * density);
        }

        public void bind(final MediaRtve item, final OnItemClickListener listener) {
            // A new listener is set on every bind, replacing the one from the row's earlier item,
            // so a click reports the item currently shown.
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
     * Implemented by the caller. It receives the item of the row that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(MediaRtve item);
    }
}
