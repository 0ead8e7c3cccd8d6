/*
 * RecyclerView adapter for a list of section options, using a row layout id chosen by the caller.
 * onCreateViewHolder inflates that layout into a ViewHolderSubsection whose views are bound by
 * ButterKnife. onBindViewHolder hands the holder the option at that position together with the
 * shared click listener. The holder sets the title, colours it with the edition's secondary
 * colour, loads the image after layout, and reports a tap on the row to the listener with the
 * bound option.
 */
package com.sytenex.masterchef.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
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
import com.sytenex.masterchef.api.objects.estructura.OpcionSeccion;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import java.util.List;

public class SubsectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private boolean mShowSmallItems = true;
        private final List<OpcionSeccion> items;
        private final OnItemClickListener listener;
        /**
         * The layout must contain tvSubsecction and img_item, because the holder's binding
         * requires both.
         */
        private int mLayoutId;
        private final LayoutInflater inflater;

        public interface OnItemClickListener {
            void onItemClick(OpcionSeccion item);
        }

        /**
         * Inner rather than static, so it can read the adapter's mContext for colours and Glide.
         */
        class ViewHolderSubsection extends RecyclerView.ViewHolder {

            @BindView(R.id.tvSubsecction)
            TextView tvSubsecction;
            @BindView(R.id.img_item)
            ImageView imageView;

            private boolean mShowSmallItems;

            ViewHolderSubsection(View itemView, boolean smallItems) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                mShowSmallItems = smallItems;
            }

            /**
             * Every field is set on each call, so no value from an earlier option survives
             * recycling.
             */
            void setData(final OpcionSeccion subseccion) {
                tvSubsecction.setText(subseccion.titulo);
                tvSubsecction.setTextColor(ColorEditionHelper.getSecundaryEditionColor(mContext));
                // The load is posted to run after layout. With a null URL the view is reset to the
                // placeholder so a recycled image does not stay.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (subseccion.urlImagen!=null) {
                            Glide
                                    .with(mContext)
                                    .load(subseccion.urlImagen)
                                    .placeholder(R.drawable.noimagen)
                                    .centerCrop()
                                    .into(imageView);
                        } else {
                            Glide
                                    .with(mContext)
                                    .load((String) null)
                                    .placeholder(R.drawable.noimagen)
                                    .into(imageView);
                        }
                    }
                });

            }

            private void ajustarAltoImagenPares(Context context){
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int margenDim = (int) context.getResources().getDimension(R.dimen.margen_listado_recetas);
                int ancho = displayMetrics.widthPixels - (margenDim * 3);

                int numColumnas = 2;
                if (mContext.getResources().getBoolean(R.bool.isTablet)) {
                    numColumnas = 3;
                }
                imageView.getLayoutParams().height = ancho / numColumnas;
            }

            /**
             * The click listener is replaced on every bind, so a recycled row reports the option
             * it shows now, not the one it was created for.
             */
            public void bind(final OpcionSeccion item , final OnItemClickListener listener) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        listener.onItemClick(item);
                    }
                });
                setData(item);
            }
        }

        public SubsectionAdapter(List<OpcionSeccion> items, Context context, int layout, OnItemClickListener listener) {
            mContext = context;
            this.items = items;
            this.listener = listener;
            this.mLayoutId = layout;
            mShowSmallItems = true;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every holder is of the same type whatever the viewType, which keeps the cast in
            // onBindViewHolder valid. Inflating with attachToRoot false applies the parent's
            // layout params and leaves attaching to RecyclerView.
            return new ViewHolderSubsection(inflater.inflate(mLayoutId, parent, false), mShowSmallItems);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ViewHolderSubsection holder = (ViewHolderSubsection) viewHolder;
            holder.bind(items.get(position), listener);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of failing here.
            return items != null ? items.size() : 0;
        }

    }
