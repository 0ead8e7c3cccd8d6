// Stand-in for Twitter Kit: a tweet as the statuses API returns it (id, text, author).
package com.twitter.sdk.android.core.models;

public class Tweet {
    public final long id;
    public final String text;
    public final String userName;

    public Tweet(long id, String text, String userName) {
        this.id = id;
        this.text = text;
        this.userName = userName;
    }
}
