/*
 * Adapter that shows one ad banner row followed by one row per competitor. Position 0 is always
 * the banner, so competitor i sits at position i + 1 and the item count is the list size plus one.
 * Holders are chosen by view type: competitor rows fill in name, description and image and open
 * CompetitorDetail on tap. The banner holder requests its ad once and becomes visible when loading
 * completes. onViewRecycled resets banners that never requested an ad.
 */
package com.sytenex.masterchef.competitors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.competitors.competitorsDetail.CompetitorDetail;
import com.sytenex.masterchef.data.enums.BannerType;
import com.sytenex.masterchef.data.enums.CompetitorState;
import com.sytenex.masterchef.data.structures.Competitor;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

final class CompetitorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, display images and start the detail screen; the banner callback casts
     * it to Activity, so it must be one.
     */
    Context                context;

    private List<Competitor> competitors;
    /**
     * Sent to CompetitorDetail as the "name" extra; the constructor sets it to null.
     */
    private String           name;
    private Config           config;

    @Override
    public final int getItemViewType(int position) {
        // The banner takes only the first position, whatever the list length.
        return position == 0 ? BannerType.BANNER.ordinal() : BannerType.NORMAL.ordinal();
    }

    @Override 
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder;

        // Any type other than NORMAL gets a banner holder.
        if (BannerType.NORMAL.ordinal() == type) {
            holder = new CompetitorsAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.program_competitor_row, viewGroup, false));                        
        } else {
            holder = new CompetitorsAdapter.BannerHolder(LayoutInflater.from(context).inflate(R.layout.recycler_row_banner, viewGroup, false));
        }
        return holder;
    }

    
    /* 
     * Reset recycled banners that have not requested an ad yet.
     */
    @Override
    public final void onViewRecycled(final RecyclerView.ViewHolder listViewHolder) {
        super.onViewRecycled(listViewHolder);
        
    	if (listViewHolder instanceof BannerHolder) {
    	    BannerHolder bannerHolder = (BannerHolder)listViewHolder;
    	    
    	    // A holder whose ad was already requested keeps its banner, because binding will not
    	    // request another one.
    	    if (!bannerHolder.adRequested) {
                bannerHolder.banner.reset();
    	    }
    	}
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder listViewHolder, int position)
    {
        ViewHolder         holder;
        BannerHolder       bannerHolder;
        final Competitor   competitor;

        if (BannerType.NORMAL.ordinal() == getItemViewType(position)) {
            holder     = (CompetitorsAdapter.ViewHolder)listViewHolder;
            // Subtracting one skips the banner row, so position 1 shows competitors.get(0).
            competitor = competitors.get(position - 1);

            // Judges show only the first word of their name: "A B" shows as "A", and a name with
            // no space is shown whole.
            if (competitor.esJurado()) {
                int spaceIndex = competitor.getNombre().indexOf(' ');
                holder.nombre.setText(spaceIndex < 0 ? competitor.getNombre() : competitor.getNombre().substring(0, spaceIndex));
            } else {
                holder.nombre.setText(competitor.getNombre());
            }

            if (competitor.esJurado()) {
                holder.descripcion.setText(competitor.getDescripcionParsed());

                Utils.displayImage(competitor.getImagen(), holder.imagen, R.drawable.int_thumb_img_list_m, null, this.config);
            } else {
                String ciudad   = competitor.getCiudad();
                String distrito = competitor.getOptionalText();

                // Optional text that is empty or "0" leaves only the city; otherwise, with
                // district "D" and city "C", the row shows "D, C".
                if (competitor.getOptionalText().isEmpty() || competitor.getOptionalText().equals("0")) {
                    holder.descripcion.setText(ciudad);
                } else {
                    holder.descripcion.setText(String.format("%s, %s", distrito, ciudad));
                }

                // Competitors still competing get the normal image; any other state uses the
                // separate eliminated-image display.
                if (competitor.getState() == CompetitorState.COMPETING) {
                    Utils.displayImage(competitor.getImagen(), holder.imagen, R.drawable.int_thumb_img_list_m, null, this.config);
                } else {
                    Utils.displayImageEliminados(competitor.getImagen(), holder.imagen, R.drawable.int_thumb_img_list_m, this.config);                    
                }
            }

            // The listener is set again on every bind, so a recycled row opens the competitor it
            // currently shows.
            holder.fondo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    HashMap<String, String> parameters;
                    Intent                  intent;

                    intent = new Intent(context, CompetitorDetail.class);
                    // The competitor travels to the detail screen wrapped with Parcels, and a
                    // profile-view analytics event with its name is logged before the activity
                    // starts.
                    intent.putExtra(CompetitorDetail.EXTRA_COMPETITOR, Parcels.wrap(competitor));
                    intent.putExtra("name", name);
                    
                    parameters = new HashMap<>();
                    parameters.put("NOMBRE", competitor.getNombre());
                    FlurryAgent.logEvent("FLURRYVERPERFIL", parameters);

                    context.startActivity(intent);
                }

            });
        } else {
            bannerHolder = (CompetitorsAdapter.BannerHolder)listViewHolder;
            // The flag makes each banner holder load its ad only once, even when it is bound
            // again.
            if (!bannerHolder.adRequested) {
                bannerHolder.adRequested = true;
                
                SASAdView.setBaseUrl("http://mobile.smartadserver.com");
                bannerHolder.banner.loadAd(156026, "834810", 55801, true, "", new SASAdView.AdResponseHandler() {
                    @Override
                    public void adLoadingCompleted(SASAdElement arg0) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bannerHolder.bannerBackground.setVisibility(View.VISIBLE);
                                bannerHolder.bannerContainer.setVisibility(View.VISIBLE);
                                bannerHolder.banner.setVisibility(View.VISIBLE);
                            }
                        });
                    }
        
                    @Override
                    public void adLoadingFailed(Exception exception) {
                    }
                });

                bannerHolder.banner.addStateChangeListener(new SASAdView.OnStateChangeListener() {
                    @Override
                    public void onStateChanged(SASAdView.StateChangeEvent arg0) {
                        // Only for a state change of type 1 on API 19 (KitKat) devices is the
                        // banner's loader view removed.
                        if (arg0.getType() == 1) {
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                                bannerHolder.banner.removeLoaderView(bannerHolder.banner.getLoaderView());
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public final int getItemCount() {
        // With no competitors the count is 1, showing just the banner.
        return competitors.size() + 1;
    }

    final class BannerHolder extends RecyclerView.ViewHolder
    {
        SASBannerView banner;
        RelativeLayout bannerContainer;
        ImageView bannerBackground;
        /**
         * Set when binding first requests an ad; onBindViewHolder and onViewRecycled both check
         * it.
         */
        boolean           adRequested = false;
        
        BannerHolder(View view) {
            super(view);

            banner          = (SASBannerView)view.findViewById(R.id.banner);
            bannerContainer = (RelativeLayout)view.findViewById(R.id.rl_banner);
            bannerBackground = (ImageView)view.findViewById(R.id.banner_background); 
        }
    }

    CompetitorsAdapter(Context context, List<Competitor> competitors, Config config) {
        this.context        = context;
        this.competitors    = competitors;
        this.name           = null;
        this.config         = config;
    }

    /**
     * Caches the competitor row's views so that binding doesn't look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;

        public CircleImageView imagen;
        public TextView nombre;
        public TextView descripcion;
        public RelativeLayout fondo;

        public ViewHolder(View view) {
            super(view);
            
            this.view        = view;
            imagen           = (CircleImageView)view.findViewById(R.id.listview_row_imagen);
            nombre           = (TextView)view.findViewById(R.id.listview_row_titulo);
            descripcion      = (TextView)view.findViewById(R.id.listview_row_desc);
            fondo            = (RelativeLayout)view.findViewById(R.id.listview_row_fondo);
        }
    }
}
