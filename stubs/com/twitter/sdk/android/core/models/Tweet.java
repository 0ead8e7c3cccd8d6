// Stand-in for Twitter Kit: a tweet as the statuses API returns it (text, author).
package com.twitter.sdk.android.core.models;

public class Tweet {
    public final String text;
    public final String userName;

    public Tweet(String text, String userName) {
        this.text = text;
        this.userName = userName;
    }
}
