/*
 * Shows a video thumbnail in a recycler row and opens playback when it is tapped. setVideo stores
 * the media item and context, then loads a thumbnail sized to the image width with Glide. onClick
 * uses that stored state. It always notifies the listener first. Unless a cast session is
 * connected, it then packs the media fields into a VideoCore and starts the player activity for a
 * result.
 */
package com.sytenex.masterchef.widgets.detalle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sytenex.masterchef.PlayerCore.PlayerCoreActivity;
import com.sytenex.masterchef.PlayerCore.VideoCore;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.base.BaseActivity;
import com.sytenex.masterchef.chromecast.ChromecastHelper;
import com.sytenex.masterchef.chromecast.interfaces.ICastVideoClickListener;
import com.sytenex.masterchef.helpers.ImageResizerHelper;

public class ViewHolderVideo extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageVideo;
        MediaRtve mMediaRtve;
        private ICastVideoClickListener mVideoClickListener;
        /**
         * Set by setVideo and read by onClick, which casts it to BaseActivity, so it has to be
         * one.
         */
        private Context mContext;

        public ViewHolderVideo(View itemView, ICastVideoClickListener listener) {
            super(itemView);
            imageVideo = (ImageView) itemView.findViewById(R.id.img_video_detalle);
            imageVideo.setOnClickListener(this);

            mVideoClickListener=listener;

            // The height is overridden only on tablet configurations, using a size computed from
            // the default margin.
            if(itemView.getContext().getResources().getBoolean(R.bool.isTablet)) {
                imageVideo.getLayoutParams().height = ImageResizerHelper.getTabletHeight(itemView.getContext(),
                        (int)itemView.getResources().getDimension(R.dimen.default_margin));
            }
        }

        public void setVideo(final MediaRtve mediaRtve, final Context context){

            mMediaRtve = mediaRtve;
            mContext = context;

            // Posting waits until the view has been laid out, so getWidth returns the real width
            // rather than 0 when the resized image URL is built.
            imageVideo.post(new Runnable() {
                @Override
                public void run() {
                    String resizedUrl = ImageResizerHelper.getVideoImageUrlResizer(mediaRtve.contentId, imageVideo.getWidth());
                    Glide.with(context).load(resizedUrl).placeholder(R.drawable.noimagen).into(imageVideo);
                }
            });

        }


        @Override
        public void onClick(View view) {

            // The tap is ignored if no item is bound or the bound item has no contentId.
            if(mMediaRtve != null && mMediaRtve.contentId != null) {

                final BaseActivity baseActivity = (BaseActivity) mContext;
                mVideoClickListener.onVideoItemClick(mMediaRtve);
                // While a cast session is connected, the listener call above is the only handling
                // of the tap and no local player opens.
                if (!baseActivity.isCastConnected()) {

                    Intent intentMasterChef = new Intent(mContext, PlayerCoreActivity.class);
                    final VideoCore videoCore = new VideoCore();
                    videoCore.setVideoId(mMediaRtve.getContentId());
                    videoCore.setTitle(mMediaRtve.getTitle());
                    videoCore.setSubtitle(mMediaRtve.getLongTitle());
                    videoCore.setSubtitlesUrl(mMediaRtve.getSubtitleRef());
                    videoCore.setImageVideoUrl(mMediaRtve.getImageUrl());
                    videoCore.setVideoItem(mMediaRtve);
                    // The VideoCore travels under this key, and ChromecastHelper.REQUEST_CODE tags
                    // the result when the player returns.
                    intentMasterChef.putExtra("player_core.parameter_video_core", videoCore);

                    ((BaseActivity) mContext).startActivityForResult(intentMasterChef, ChromecastHelper.REQUEST_CODE);
                }
            }

        }
    }
