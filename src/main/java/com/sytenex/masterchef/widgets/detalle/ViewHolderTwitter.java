/*
 * Shows one embedded tweet in a recycler row. setTweetId clears the container and starts a
 * background thread that fetches the tweet by id through TweetUtils. On success, the Activity
 * passed as context posts a TweetView back onto the UI thread. A per-call token shared with the
 * callback lets only the latest request add its view.
 */
package com.sytenex.masterchef.widgets.detalle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.masterchef.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetUtils;
import com.twitter.sdk.android.tweetui.TweetView;

public class ViewHolderTwitter extends RecyclerView.ViewHolder {


    LinearLayout mTweetLayout;

    /**
     * Marks the latest load. Each call stores a fresh object, so older callbacks can be spotted by
     * reference comparison.
     */
    private Object mLoadToken;

    public ViewHolderTwitter (View view) {
        super(view);
        mTweetLayout = (LinearLayout) view.findViewById(R.id.tweetLayout);
    }


    public void setTweetId(final String id, final Context context){
        try {
            if (mTweetLayout != null) {
                mTweetLayout.removeAllViews();
                final Object token = new Object();
                mLoadToken = token;


                if (id != null && context != null) {
                    // The id must parse as a decimal long. A value such as "abc" throws inside the
                    // thread, is caught there, and the container stays empty.
                    Thread thread = new Thread(() -> {
                        try {
                            TweetUtils.loadTweet(Long.parseLong(id), new Callback<Tweet>() {
                                @Override
                                public void success(Result<Tweet> result) {

                                    if (result != null && result.data != null) {

                                        ((Activity) context).runOnUiThread(() -> {
                                            // If the holder was rebound before this tweet arrived,
                                            // mLoadToken now holds a newer object and this tweet
                                            // is dropped.
                                            if (token == mLoadToken) {
                                                mTweetLayout.addView(new TweetView(context, result.data));
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void failure(TwitterException exception) {
                                }

                            });
                        } catch (Exception exception) {
                        }
                    });
                    thread.start();
                }
            }
        } catch (Exception exception) {

        }
    }
}
