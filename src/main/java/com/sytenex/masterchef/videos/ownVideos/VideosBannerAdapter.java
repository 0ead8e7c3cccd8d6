/*
 * Feeds a RecyclerView with one ad banner row at position 0 followed by one row per entry of a
 * SparseArray of Video objects, so every video row reads key position - 1. getItemViewType picks
 * the row kind from the position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder either fills a video row or starts the banner ad load once per holder. Tapping
 * a video row logs an analytics event and posts an OpenIntent for VideoPlayer on the shared
 * EventBus instead of starting the activity itself.
 */
package com.sytenex.masterchef.videos.ownVideos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.enums.BannerType;
import com.sytenex.masterchef.data.structures.Video;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

final class VideosBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows and, cast to Activity, to post ad callbacks to the UI thread, so it
     * must be an Activity or the banner callback throws ClassCastException.
     */
    final Context context;
    /**
     * SparseArray.get looks up by key, not by index, so binding relies on keys 0 to size() - 1
     * being present; a missing key returns null to onBindViewHolder.
     */
    private SparseArray<Video> videos;
    /**
     * Sent as the "modulo" parameter of the click analytics event.
     */
    private final String title;
    private EventBus eventBus;
    private Config config;
    /**
     * Passed to loadAd as the banner's page identifier.
     */
    private final String videosId;

    VideosBannerAdapter(Context context, SparseArray<Video> videos, String title, EventBus eventBus, Config config, String id) {
        this.context = context;
        this.videos = videos;
        this.title = title;
        this.eventBus = eventBus;
        this.config = config;
        this.videosId = id;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // viewType is a BannerType ordinal from getItemViewType; any value other than NORMAL gets
        // the banner layout.
        if (BannerType.NORMAL.ordinal() == viewType) {
            View v1 = LayoutInflater.from(context).inflate(R.layout.videos_row, parent, false);
            viewHolder = new ViewHolder(v1);
        } else {
            View v1 = LayoutInflater.from(context).inflate(R.layout.recycler_row_banner, parent, false);
            viewHolder = new BannerViewHolder(v1);
        }
        return viewHolder;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Reset only runs for a banner holder that was never bound, because onBindViewHolder sets
        // loaded before loading; a bound banner keeps its ad when it is scrolled off and reused.
        if (holder instanceof BannerViewHolder) {
            final BannerViewHolder bannerHolder = (BannerViewHolder) holder;
            if(!bannerHolder.loaded) {
                bannerHolder.banner.reset();
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Position 0 is the banner, so every other position is a video row shifted by one:
        // position 3 shows the video under key 2.
        if (BannerType.NORMAL.ordinal() == getItemViewType(position)) {

            final ViewHolder holder = (ViewHolder) viewHolder;

            // get element from your dataset at this position and replace the
            // contents of the view with that element
            final Video video = videos.get(position - 1);

            // Display video's title
            holder.titulo.setText(video.title);

            // Display video's description
            holder.descrip.setText(video.descrip);

            // Display video's thumbnail
            Utils.displayImage(video.thumb, holder.imagen, R.drawable.int_thumb_img_list_m, null, config);

            // Set onClickListener
            holder.fondo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records which module and which video were tapped before the player is
                    // opened.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("modulo", title);
                    params.put("video", video.title);
                    FlurryAgent.logEvent("FLURRYMODULOVIDEOS", params);
                    // The intent goes out as an OpenIntent event carrying the stream URL under
                    // "extra_url"; the EventBus subscriber for OpenIntent is what actually starts
                    // it.
                    Intent intent = new Intent(context, VideoPlayer.class);
                    intent.putExtra("extra_url", video.url);
                    eventBus.post(new OpenIntent(intent));
                }
            });
        } else {

            final BannerViewHolder bannerHolder = (BannerViewHolder) viewHolder;
            // loaded is set before the request so later binds of the same holder, for example
            // after scrolling back to the top, skip loadAd and keep the current ad.
            if(!bannerHolder.loaded) {
                bannerHolder.loaded = true;

                SASAdView.setBaseUrl("http://mobile.smartadserver.com");
                bannerHolder.banner.loadAd(156026,
                        this.videosId, 55801, true, "", new SASAdView.AdResponseHandler() {
                            // The visibility changes are posted through runOnUiThread so they run
                            // on the main thread whatever thread the handler is called on; the
                            // background, container and banner only become visible after a
                            // successful load.
                            public void adLoadingCompleted(SASAdElement sasAdElement) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        bannerHolder.backgroundImage.setVisibility(View.VISIBLE);
                                        bannerHolder.bannerLayout.setVisibility(View.VISIBLE);
                                        bannerHolder.banner.setVisibility(View.VISIBLE);
                                    }
                                });

                            }

                            // A failed load leaves the banner views with whatever visibility the
                            // row layout gives them.
                            public void adLoadingFailed(Exception e) {
                            }
                        });

                bannerHolder.banner.addStateChangeListener(new SASAdView.OnStateChangeListener() {
                    @Override
                    public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
                       // Only for state events of type 1, and only on Android 4.4 (KITKAT), the
                       // banner's loader view is removed.
                       if(stateChangeEvent.getType() == 1) {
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
        // One extra row for the banner; an empty SparseArray still gives a count of 1, showing the
        // banner alone.
        return videos.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // The BannerType ordinals double as the view-type ids that onCreateViewHolder compares
        // against.
        return position == 0 ? BannerType.BANNER.ordinal() : BannerType.NORMAL.ordinal();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public RelativeLayout fondo;
        public CircleImageView imagen;
        public TextView titulo;
        public TextView descrip;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            fondo = (RelativeLayout) view.findViewById(R.id.videos_row_fondo);
            imagen = (CircleImageView) view.findViewById(R.id.videos_row_img);
            titulo = (TextView) view.findViewById(R.id.videos_row_titulo);
            descrip = (TextView) view.findViewById(R.id.videos_row_descrip);
        }
    }

    /**
     * loaded lives on the holder, so each newly created banner holder requests its own ad once.
     */
    final class BannerViewHolder extends RecyclerView.ViewHolder {
        SASBannerView banner;
        RelativeLayout bannerLayout;
        ImageView backgroundImage;
        boolean loaded = false;

        BannerViewHolder(View view) {
            super(view);
            this.banner = (SASBannerView) view.findViewById(R.id.banner);
            this.bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_banner);
            this.backgroundImage = (ImageView) view.findViewById(R.id.banner_background);
        }
    }


}
