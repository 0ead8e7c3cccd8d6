/*
 * Binds twitter4j statuses to list rows and sends favourite and retweet actions from them. The
 * list lives in a static field that the constructor and sortTweets replace, and that SocialReply
 * indexes by the row position it receives in its intent. Each row's icons are read from
 * SQLAppManager; a tap runs the Twitter call on a new thread, then writes the database and redraws
 * the icons on the UI thread.
 */
package com.sytenex.masterchef.social;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.zalsanor.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Rows of the hashtag timeline: author, text and age of each tweet, with favourite and retweet
 * buttons whose state the app keeps in its database. A tap on a row opens SocialReply on that
 * tweet, which it reads from the static list shown here.
 */
public class TweetAdapter extends BaseAdapter {

    /**
     * Static so the reply screen can look a tweet up by its position; whichever constructor or
     * sort ran last decides the list every reader sees.
     */
    public static List<Status> tweets;

    private final Activity activity;
    private final SQLAppManager sqlAppManager;

    /** twitter may be null yet: favourites and retweets use SocialTwitter's shared client, which a login or a fetch replaces. */
    public TweetAdapter(Activity activity, List<Status> tweets, Twitter twitter, SQLAppManager sqlAppManager) {
        TweetAdapter.tweets = tweets;
        this.activity = activity;
        this.sqlAppManager = sqlAppManager;
    }

    /** Newest first; the sorted list becomes the one shown. */
    public static void sortTweets(List<Status> list) {
        Collections.sort(list, new Comparator<Status>() {
            @Override
            public int compare(Status a, Status b) {
                // The arguments are swapped to sort descending, so a tweet created later comes
                // before one created earlier.
                return b.getCreatedAt().compareTo(a.getCreatedAt());
            }
        });
        tweets = list;
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Object getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The tweet's own id, so a row's id stays the same when the list is re-sorted.
        return tweets.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row gets every text, image and listener set again below, so nothing from its
        // previous tweet is left.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.module_socialtwitter_tweet, parent, false);
        final Status tweet = tweets.get(position);
        ((TextView) view.findViewById(R.id.tweetUserName)).setText(tweet.getUser().getName());
        ((TextView) view.findViewById(R.id.tweetText)).setText(tweet.getText());
        ((TextView) view.findViewById(R.id.tweetDate)).setText(DateUtils.getRelativeTimeSpanString(tweet.getCreatedAt().getTime()));
        Utils.displayImage(tweet.getUser().getBiggerProfileImageURL(), (ImageView) view.findViewById(R.id.tweetUserImage), R.drawable.launcher_icon, null);

        final ImageView favImage = (ImageView) view.findViewById(R.id.socialFavImage);
        final ImageView retImage = (ImageView) view.findViewById(R.id.socialRetImage);
        // The icons come from the database rather than from the status itself, so they show what
        // this app has recorded.
        showState(tweet.getId(), favImage, retImage);
        view.findViewById(R.id.socialFavLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(tweet.getId(), true, favImage, retImage);
            }
        });
        view.findViewById(R.id.socialRetLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A recorded retweet blocks another one; this button never undoes a retweet.
                if (sqlAppManager.isRetweeted(tweet.getId())) {
                    Toast.makeText(activity, "Este tweet ya ha sido retwitteado", Toast.LENGTH_SHORT).show();
                } else {
                    send(tweet.getId(), false, favImage, retImage);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index travels in the intent; the reply screen reads the tweet from the
                // static list, so it sees whatever list is current when it opens.
                activity.startActivity(new Intent(activity, SocialReply.class).putExtra("position", position));
            }
        });
        return view;
    }

    private void showState(long tweetId, ImageView favImage, ImageView retImage) {
        favImage.setImageResource(sqlAppManager.isFavorited(tweetId) ? R.drawable.module_socialtwitter_fav_on : R.drawable.module_socialtwitter_fav_off);
        retImage.setImageResource(sqlAppManager.isRetweeted(tweetId) ? R.drawable.module_socialtwitter_ret_on : R.drawable.module_socialtwitter_ret_off);
    }

    /** Toggles the favourite (favourite true) or retweets, on Twitter first and then in the database. */
    private void send(final long tweetId, final boolean favourite, final ImageView favImage, final ImageView retImage) {
        // Read at tap time rather than kept from the constructor, so a client replaced by a later
        // login or fetch is the one used.
        final Twitter twitter = SocialTwitter.twitter;
        if (twitter == null) {
            Toast.makeText(activity, "Conecta con Twitter primero", Toast.LENGTH_SHORT).show();
            return;
        }
        // The Twitter calls are network I/O and run off the UI thread; views are touched only
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!favourite) {
                        // Each database write follows its Twitter call, so a TwitterException
                        // skips it and the database keeps its previous value.
                        twitter.retweetStatus(tweetId);
                        sqlAppManager.retweetTweet(tweetId);
                    } else if (sqlAppManager.isFavorited(tweetId)) {
                        twitter.destroyFavorite(tweetId);
                        sqlAppManager.favoriteTweet(tweetId);
                    } else {
                        twitter.createFavorite(tweetId);
                        sqlAppManager.favoriteTweet(tweetId);
                    }
                } catch (TwitterException e) {
                    // the state stays as Twitter has it
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "No se pudo completar la acción en Twitter", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // Runs after success and after a TwitterException alike, so in both cases the
                // icons end up matching the database.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showState(tweetId, favImage, retImage);
                    }
                });
            }
        }).start();
    }
}
