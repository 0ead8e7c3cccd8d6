/*
 * Feeds a RecyclerView with topicalities in two layouts, chosen by each entry's bannerType.
 * getItemViewType returns that enum's ordinal. onCreateViewHolder inflates a banner row for the
 * BANNER ordinal and a topicality row for any other. onBindViewHolder then tells the two apart by
 * holder class. A banner holder requests its ad once and reveals its views when the ad arrives.
 * The list passed in is read directly, so changes to it must be followed by the usual adapter
 * notifications.
 */
package com.sytenex.masterchef.home.startTab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.sytenex.masterchef.MCConstants;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.enums.BannerType;
import com.sytenex.masterchef.data.structures.Topicality;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.Config;

import java.util.List;

/**
 * The home topicality list: an entry of type BANNER is an ad of the home page, the others show their
 * image and title. Taps are handled by the list's click support.
 */
public class TopicalitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, not copied; every position indexes straight into it.
     */
    private final List<Topicality> topicalities;
    private final Config config;

    public TopicalitiesAdapter(Context context, List<Topicality> topicalities, Config config) {
        this.context = context;
        this.topicalities = topicalities;
        this.config = config;
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry needs a non-null bannerType, because its ordinal is read here to choose the
        // view type.
        return topicalities.get(position).bannerType.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than BANNER's ordinal falls through to the plain topicality row.
        if (viewType == BannerType.BANNER.ordinal()) {
            return new BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_row_banner, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_topicality_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holder class matches the view type chosen in onCreateViewHolder, so checking it picks
        // the right bind path.
        if (holder instanceof ViewHolder) {
            Topicality topicality = topicalities.get(position);
            ((ViewHolder) holder).title.setText(topicality.getTitle());
            Utils.displayImage(topicality.img, ((ViewHolder) holder).image, R.drawable.int_thumb_img_list_m, null, config);
        } else {
            // A recycled banner holder keeps its adLoaded flag, so when it is bound at another
            // banner position it does not request a new ad.
            final BannerViewHolder banner = (BannerViewHolder) holder;
            if (!banner.adLoaded) {
                // Marked before the request, so rebinding the holder never asks for a second ad.
                banner.adLoaded = true;
                // The base URL is set on SASAdView statically before each request, so it applies
                // to all ad views, not just this one.
                SASAdView.setBaseUrl(MCConstants.SMART_ADSERVER_DOMAIN);
                banner.banner.loadAd(MCConstants.SMART_ADSERVER_SITE_ID, MCConstants.SMART_ADSERVER_PAGE_ID_HOME, MCConstants.SMART_ADSERVER_FORMAT_ID_BANNER,
                        true, MCConstants.SMART_ADSERVER_TARGET, new SASAdView.AdResponseHandler() {
                            @Override
                            public void adLoadingCompleted(SASAdElement adElement) {
                                // The visibility changes are posted to the row's view so that they
                                // run on the UI thread.
                                banner.itemView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        banner.bannerLayout.setVisibility(View.VISIBLE);
                                        banner.banner.setVisibility(View.VISIBLE);
                                    }
                                });
                            }

                            // On failure nothing changes: the banner views keep the visibility
                            // from the layout, and adLoaded stays true, so this holder never
                            // retries.
                            @Override
                            public void adLoadingFailed(Exception e) {
                            }
                        });
            }
        }
    }

    @Override
    public int getItemCount() {
        return topicalities.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.home_topicality_img);
            title = (TextView) view.findViewById(R.id.home_topicality_title);
        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        final SASBannerView banner;
        final View bannerLayout;
        /**
         * False for a new holder. It is set once, just before the first request, and never reset.
         */
        boolean adLoaded;

        BannerViewHolder(View view) {
            super(view);
            banner = (SASBannerView) view.findViewById(R.id.banner);
            bannerLayout = view.findViewById(R.id.rl_banner);
        }
    }
}
