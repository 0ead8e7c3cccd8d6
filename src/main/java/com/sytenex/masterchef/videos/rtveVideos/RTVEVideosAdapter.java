/*
 * Backs the RTVEVideos list: row 0 is an ad banner and each later row shows one VideoItem from the
 * list shared with the activity, read at index position - 1. getItemViewType picks the row kind
 * from the position, onCreateViewHolder inflates the matching layout, and onBindViewHolder either
 * fills title, date, duration and thumbnail or starts the banner ad load once per holder. The
 * activity appends to the list and calls notifyDataSetChanged; row taps are handled by the
 * activity's touch listener.
 */
package com.sytenex.masterchef.videos.rtveVideos;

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
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.enums.BannerType;
import com.sytenex.masterchef.data.structures.VideoItem;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

final class RTVEVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be an Activity, because the ad callback casts it to post work to the UI thread.
     */
    Context context;
    /**
     * The same list instance the activity appends to; the adapter only reads from it.
     */
    List<VideoItem> videos;
    private Config config;
    /**
     * Banner page identifier passed to loadAd; the activity picks it from its complete-programs
     * flag.
     */
    private String pageId;

    RTVEVideosAdapter(Context context, List<VideoItem> videos, Config config, String pageId) {
        this.context = context;
        this.videos = videos;
        this.config = config;
        this.pageId = pageId;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // create a new view
        RecyclerView.ViewHolder viewHolder;
        // viewType is a BannerType ordinal from getItemViewType; anything other than NORMAL gets
        // the banner layout.
        if (BannerType.NORMAL.ordinal() == viewType) {
            View v1 = LayoutInflater.from(context).inflate(R.layout.programa_videos_row, parent, false);
            viewHolder = new ViewHolder(v1);
        } else {
            // Banner rows inflate with the parent's context, while video rows use the stored
            // context.
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_row_banner, parent, false);
            viewHolder = new BannerViewHolder(v1);
        }

        return viewHolder;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Reset only happens for a banner holder that was never bound, since binding sets loaded
        // first; a bound banner keeps its ad across recycling.
        if (holder instanceof BannerViewHolder) {
            final BannerViewHolder bannerHolder = (BannerViewHolder) holder;
            if(!bannerHolder.loaded) {
                bannerHolder.banner.reset();
            }
        }
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (BannerType.NORMAL.ordinal() == getItemViewType(position)) {

            // cast viewHolder to our holder
            final ViewHolder holder = (ViewHolder) viewHolder;

            // get element from your dataset at this position and replace the
            // contents of the view with that element
            final VideoItem video = videos.get(position - 1);

            // Display video's title
            if(video.shortTitle == null || video.shortTitle.isEmpty() || video.shortTitle.equals("null")) {
                // longTitle is used when shortTitle is null, empty or the literal text "null".
                holder.title.setText(video.longTitle);
            } else {
                holder.title.setText(video.shortTitle);
            }

            // Display video's day
            holder.date.setText(video.dateOfEmission);

            // Display video's duration
            int hours;
            int min;
            int sec;
            // duration is in milliseconds, and a positive value gets one extra second added before
            // the split. Example: 3,725,000 ms becomes 3,726,000, i.e. 3726 s, shown as 01:02:06;
            // 0 stays 00:00:00.
            long duration = video.duration;
            if (duration > 0) {
                duration += 1000;
            }
            long seconds = duration / 1000;
            sec = (int) seconds % 60;
            min = (int) (seconds / 60 % 60);
            // Hours wrap at 24, so a 25-hour duration shows as 01:00:01.
            hours = (int) (seconds / 3600 % 24);
            holder.duration.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, min, sec));

            // Display video's thumbnail; a null URL shows the placeholder and cancels the row's
            // previous load
            Utils.displayImage(video.thumbnail, holder.thumbnail, R.drawable.ic_thumb_modules, null, config);

        } else {
            // BANNER
            final BannerViewHolder bannerHolder = (BannerViewHolder) viewHolder;
            // loaded is set before the request so rebinding the same holder, for example after
            // scrolling back up, skips loadAd and keeps the current ad.
            if(!bannerHolder.loaded) {
                bannerHolder.loaded = true;

                SASAdView.setBaseUrl("http://mobile.smartadserver.com");
                bannerHolder.banner.loadAd(156026,
                        this.pageId, 55801, true, "", new SASAdView.AdResponseHandler() {
                            // The visibility changes are posted through runOnUiThread so they run
                            // on the main thread whatever thread the handler is called on; the
                            // banner views only become visible after a successful load.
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
        // one extra row for the banner at position 0
        return videos.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // The BannerType ordinals double as the view-type ids that onCreateViewHolder compares
        // against.
        return position == 0 ? BannerType.BANNER.ordinal() : BannerType.NORMAL.ordinal();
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

    /**
     * Looks up the row's views once when the holder is created, so each bind only sets their
     * contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        CircleImageView thumbnail;
        TextView title;
        TextView date;
        TextView duration;
        ImageView playIcon;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.thumbnail = (CircleImageView)view.findViewById(R.id.videoPreviewImage);
            this.title = (TextView)view.findViewById(R.id.videoTitleLabel);
            this.date = (TextView)view.findViewById(R.id.videoFecha);
            this.duration = (TextView)view.findViewById(R.id.videoDuration);
            this.playIcon = (ImageView)view.findViewById(R.id.videoPreviewImagePlay);
        }
    }


}
