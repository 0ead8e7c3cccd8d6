/*
 * Feeds a RecyclerView with a single ad banner at position 0, followed by one row per news item.
 * Row types are the ordinals of BannerType. News position p shows newsList[p - 1], because of the
 * banner offset. Each banner holder requests its ad only on its first bind, which its adLoaded
 * flag tracks. A recycled holder whose flag is still false has its banner reset. Tapping a news
 * row opens ModuleTopicallityNewsDetail with the wrapped Noticia and the module title.
 */
package com.sytenex.masterchef.program;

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

import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.enums.BannerType;
import com.sytenex.masterchef.data.structures.Noticia;
import com.sytenex.masterchef.home.startTab.topicallityNews.ModuleTopicallityNewsDetail;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.parceler.Parcels;

final class ProgramTopicallityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;

    /**
     * Read at bind time rather than copied, so the owner can append to it and then call
     * notifyDataSetChanged.
     */
    java.util.List<Noticia> newsList;

    private String title;

    private Config config;

    ProgramTopicallityAdapter(Context context, java.util.List<Noticia> newsList, String title, Config config){
        this.context = context;
        this.newsList = newsList;
        this.title = title;
        this.config = config;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any view type other than NORMAL gets the banner layout.
        if(BannerType.NORMAL.ordinal() == viewType){
            View viewRow = LayoutInflater.from(context).inflate(R.layout.programa_actualidad_row,parent,false);
            viewHolder = new ViewHolder(viewRow);
        }else{
            View viewRow = LayoutInflater.from(context).inflate(R.layout.recycler_row_banner,parent,false);
            viewHolder = new BannerViewHolder(viewRow);
        }
        return viewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if(holder instanceof BannerViewHolder){
            BannerViewHolder bannerHolder = (BannerViewHolder)holder;
            // adLoaded becomes true before loadAd is called, so this reset only affects banner
            // holders that were never bound.
            if(!bannerHolder.adLoaded) bannerHolder.banner.reset();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if(BannerType.NORMAL.ordinal() == getItemViewType(i)) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // Shifted by one for the banner row; for example, position 3 shows newsList[2].
            final Noticia noticia = newsList.get(i - 1);

            holder.title.setText(noticia.getShortTitle());
            holder.description.setText(noticia.getDescriptionParsed());

            // With no image, the row shows the placeholder thumbnail.
            if (noticia.image != null) {
                Utils.displayImage(noticia.image, holder.image, R.drawable.int_thumb_img_list_m, null, config);
            } else {
                holder.image.setImageResource(R.drawable.int_thumb_img_list_m);
            }
            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen receives the Noticia wrapped with Parcels under
                    // EXTRA_NEWS, plus the module title under "name".
                    final Intent i = new Intent(context, ModuleTopicallityNewsDetail.class);
                    i.putExtra(ModuleTopicallityNewsDetail.EXTRA_NEWS, Parcels.wrap(noticia));
                    i.putExtra("name", title);
                    context.startActivity(i);
                }
            });
        }else{
            final BannerViewHolder bannerHolder = (BannerViewHolder)viewHolder;
            // The flag lives on the holder, so rebinding the same holder skips the request; a
            // newly created banner holder loads again.
            if(!bannerHolder.adLoaded){
                bannerHolder.adLoaded = true;
                SASAdView.setBaseUrl("http://mobile.smartadserver.com");
                bannerHolder.banner.loadAd(156026, "834744", 55801, true, "", new SASAdView.AdResponseHandler() {
                    @Override
                    public void adLoadingCompleted(SASAdElement sasAdElement) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The banner views become visible only after a successful load; a
                                // failed load leaves them as the layout defines them.
                                bannerHolder.bannerImage.setVisibility(View.VISIBLE);
                                bannerHolder.bannerLayout.setVisibility(View.VISIBLE);
                                bannerHolder.banner.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void adLoadingFailed(Exception e) {

                    }
                });
                bannerHolder.banner.addStateChangeListener(new SASAdView.OnStateChangeListener() {
                    @Override
                    public void onStateChanged(final SASAdView.StateChangeEvent stateChangeEvent) {
                        // The loader view is removed only for state type 1, and only on API 19
                        // (KitKat).
                        if (stateChangeEvent.getType() == 1) {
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
    public int getItemCount() {
        // One extra item for the banner, so an empty news list still yields a count of 1, showing
        // only the banner.
        return newsList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a banner; every later position is a news row.
        return position == 0 ? BannerType.BANNER.ordinal() : BannerType.NORMAL.ordinal();
    }

    public static class ViewHolder extends  RecyclerView.ViewHolder{
        public final View view;
        CircleImageView image;
        TextView title, description;
        RelativeLayout background;

        public ViewHolder(View view) {
            super(view);
            this.view = view;

            image = (CircleImageView)this.view.findViewById(R.id.listview_row_imagen);
            title = (TextView)this.view.findViewById(R.id.listview_row_titulo);
            description = (TextView)this.view.findViewById(R.id.listview_row_desc);
            background = (RelativeLayout) this.view.findViewById(R.id.listview_row_fondo);

        }
    }

    /**
     * Inner, non-static class, so each holder keeps its own adLoaded flag for the lifetime of that
     * holder.
     */
    final class BannerViewHolder extends RecyclerView.ViewHolder {

        SASBannerView banner;
        RelativeLayout bannerLayout;
        boolean  adLoaded = false;
        ImageView bannerImage;

        BannerViewHolder(View itemView) {
            super(itemView);

            banner = (SASBannerView)itemView.findViewById(R.id.banner);
            bannerLayout = (RelativeLayout)itemView.findViewById(R.id.rl_banner);
            bannerImage = (ImageView)itemView.findViewById(R.id.banner_background);
        }
    }
}
