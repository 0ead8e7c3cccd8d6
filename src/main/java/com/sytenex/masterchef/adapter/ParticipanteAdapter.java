/*
 * Feeds a RecyclerView of participants, each shown with a name and a photo. onBindViewHolder
 * passes the item and listener to bind, which sets the click and calls setData. On phones with
 * small items on, setData sizes the photo as a grid thumbnail on every bind. After layout, it
 * loads a resized photo whose height comes from either the photo view or the root layout.
 */
package com.sytenex.masterchef.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.api.objects.estructura.Participante;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.utils.DeviceUtils;

import java.util.List;

public class ParticipanteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Participante> items;
    private final LayoutInflater inflater;
    private int mLayoutId;
    private final OnItemClickListener listener;
    private boolean mShowSmallItems = true;
    /**
     * Read by the inner holder for device checks, resources and dimensions.
     */
    private Context mContext;

    public ParticipanteAdapter(List<Participante> items, Context context, int layoutId, OnItemClickListener listener) {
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
        return new ViewHolderParticipante(v, mShowSmallItems);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The only holder type created, so the cast holds.
        ViewHolderParticipante viewholder = (ViewHolderParticipante) holder;
        Participante modeloParticipante = items.get(position);
        viewholder.bind(modeloParticipante,listener);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    class ViewHolderParticipante extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_root_participante)
        LinearLayout rootView;
        @BindView(R.id.tv_nombre_artista)
        TextView nombreArtista;
        @BindView(R.id.img_participante)
        ImageView imgParticipante;

        private boolean mShowSmallItems;

        ViewHolderParticipante(final View v, boolean showSmallItems) {
            super(v);
            ButterKnife.bind(this, itemView);
            this.mShowSmallItems = showSmallItems;
        }

        void setData(final Participante participante) {
            // Thumbnail sizing applies only when small items are on and DeviceUtils reports a
            // phone.
            if (mShowSmallItems && ! DeviceUtils.isTablet(mContext) ) {
                ajustarAltoImagenPares(mContext);
            }
            this.nombreArtista.setText(participante.nombre);
            imgParticipante.post(new Runnable() {
                @Override
                public void run() {
                    int widthImg = imgParticipante.getWidth();
                    // With thumbnail sizing, the photo view's own height is used. Otherwise the
                    // row's height is used.
                    int heightImg = mShowSmallItems && ! DeviceUtils.isTablet(mContext) ? imgParticipante.getHeight() : rootView.getHeight();
                    String url = ImageResizerHelper.getUrlResizer(participante.urlFoto, widthImg, heightImg);
                    // Glide takes rootView's context, and falls back to noimagen when the load
                    // fails.
                    Glide.with(rootView.getContext()).load(url).error(R.drawable.noimagen).into(imgParticipante);
                }
            });
        }

        // Thumbnail size for the grid, with a 3:4 aspect ratio
        private void ajustarAltoImagenPares(Context context) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int ancho = displayMetrics.widthPixels;
            // getDimension returns pixels, and widthPixels is in pixels too, so the arithmetic
            // stays in one unit.
            int margin = (int) context.getResources().getDimension(R.dimen.margen_listado_participantes);
            int columnas = 4;
            // The column count comes from a boolean resource here, not from DeviceUtils.
            if (!mContext.getResources().getBoolean(R.bool.isTablet)) {
                columnas = 2;
            }
            // The division is done in integers before it is stored as a float. For example, 1080
            // px wide, a 16 px margin and 2 columns give (1080 − 48) / 2 = 516.
            final float anchoMiniatura = (ancho - margin * 3) / columnas;
            // With a width of 516, the height is 516 / 0.75 = 688 px.
            imgParticipante.getLayoutParams().height = Math.round(anchoMiniatura / 0.75f);
            imgParticipante.getLayoutParams().width = Math.round(anchoMiniatura);
        }

        public void bind(final Participante item, final OnItemClickListener listener) {
            // Replaced on each bind, so a tap reports the item currently shown in the row.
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
     * Called with the participant whose row was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(Participante item);
    }
}
