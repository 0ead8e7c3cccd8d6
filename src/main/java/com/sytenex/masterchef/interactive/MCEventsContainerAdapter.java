/*
 * Recycler adapter that shows an ad banner at position 0 followed by one row per event, so event
 * rows read events at position minus one. View types come from BannerType ordinals: position 0
 * gets the banner layout and every other position gets the event row layout. A banner holder
 * requests an ad only on its first bind, tracked by its loaded flag, and makes the banner views
 * visible once loading completes. onViewRecycled resets the banner view only for a holder whose
 * loaded flag is still false.
 */
package com.sytenex.masterchef.interactive;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.enums.BannerType;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.List;

/**
 * Adaptador de recycler que muestra el banner como primer elemento.
 */
final class MCEventsContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Config config;
    private List<Event> events;
    Context context;
    /**
     * Page id passed to loadAd. MCEventsContainer supplies the banner's android value here.
     */
    private String pageId;

    final class BannerViewHolder extends RecyclerView.ViewHolder {
        SASBannerView banner;
        RelativeLayout bannerLayout;
        ImageView backgroundImage;
        /**
         * Set on the first bind, so later binds of the same holder do not issue another ad
         * request.
         */
        boolean loaded = false;

        BannerViewHolder(View v) {
            super(v);
            banner = (SASBannerView) v.findViewById(R.id.banner);
            bannerLayout = (RelativeLayout) v.findViewById(R.id.rl_banner);
            backgroundImage = (ImageView) v.findViewById(R.id.banner_background);
        }
    }

    MCEventsContainerAdapter(List<Event> events, Config config, Context context, String pageId) {
        this.events = events;
        this.config = config;
        this.context = context;
        this.pageId = pageId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than NORMAL's ordinal inflates the banner row.
        if (BannerType.NORMAL.ordinal() == viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.eventos_row, viewGroup, false);
            holder = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_row_banner, viewGroup, false);
            holder = new BannerViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerHolder = (BannerViewHolder) holder;
            // A holder whose ad request has already started keeps its banner content. The reset
            // applies only while loaded is still false.
            if (!bannerHolder.loaded) {
                bannerHolder.banner.reset();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder listViewHolder, int i) {
        if (BannerType.NORMAL.ordinal() == getItemViewType(i)) {
            ViewHolder holder = (ViewHolder) listViewHolder;
            // Position 1 maps to events index 0, because position 0 is taken by the banner.
            Event event = events.get(i - 1);

            // The campaign label is hidden on every event row in this list.
            holder.campaign.setVisibility(View.GONE);

            holder.title.setText(event.name);
            holder.description.setText(event.subName);
            Utils.displayImage(R.drawable.module_container_image, event, holder.imagen, config);
        } else {
            final BannerViewHolder bannerHolder = (BannerViewHolder) listViewHolder;

            if (!bannerHolder.loaded) {
                // The flag is set before loadAd. A load that ends in adLoadingFailed therefore
                // still leaves it true, and that holder never requests again.
                bannerHolder.loaded = true;

                SASAdView.setBaseUrl("http://mobile.smartadserver.com");
                int siteid = 156026;
                int format = 55801;

                // Loads the ad with the fixed site and format ids, this adapter's page id and the
                // response handler. On completion the handler posts its view changes through
                // runOnUiThread, which requires context to be an Activity or the cast fails.
                bannerHolder.banner.loadAd(siteid, pageId, format, true, "", new SASAdView.AdResponseHandler() {
                    @Override
                    public void adLoadingCompleted(SASAdElement sasAdElement) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the background, the layout and the banner together once
                                // the ad has loaded.
                                bannerHolder.backgroundImage.setVisibility(View.VISIBLE);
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
                    public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
                        // Only on KitKat, and only for state events of type 1, is the banner's
                        // loader view removed.
                        if (stateChangeEvent.getType() == 1
                                && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            bannerHolder.banner.removeLoaderView(bannerHolder.banner.getLoaderView());
                        }
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the banner, so an empty events list still produces a single row: the
        // banner.
        return events.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? BannerType.BANNER.ordinal() : BannerType.NORMAL.ordinal();
    }

    /**
     * Holds the views of one event row. campaign is looked up here but is always hidden in
     * onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public ImageView imagen;
        TextView title;
        TextView description;
        TextView campaign;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            imagen = (ImageView) view.findViewById(R.id.events_row_img);
            title = (TextView) view.findViewById(R.id.events_row_title);
            description = (TextView) view.findViewById(R.id.events_row_desc);
            campaign = (TextView) view.findViewById(R.id.events_row_campaign);
        }
    }
}
