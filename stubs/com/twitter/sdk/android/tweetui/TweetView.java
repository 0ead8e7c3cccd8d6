// Stand-in for Twitter Kit: shows a tweet's author and text.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

/**
 * Only the author name and text are shown, while Twitter Kit's view also draws the avatar and
 * media.
 */
public class TweetView extends LinearLayout {
    public TweetView(Context context, Tweet tweet) {
        super(context);
        setOrientation(VERTICAL);
        if (tweet.userName != null) {
            TextView author = new TextView(context);
            author.setTypeface(Typeface.DEFAULT_BOLD);
            author.setText(tweet.userName);
            addView(author);
        }
        TextView text = new TextView(context);
        text.setText(tweet.text);
        addView(text);
    }
}
