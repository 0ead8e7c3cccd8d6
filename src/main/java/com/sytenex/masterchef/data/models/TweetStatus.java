/*
 * Records whether a tweet id is favorited and retweeted, and converts that record to and from a
 * TWEETS table row. tableInformation gives the create statement, getContentValues builds a row for
 * insert, and getTweetStatusFromCursor reads one back. The booleans are stored as ints through
 * ApplicationUtils.
 */
package com.sytenex.masterchef.data.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalsanor.core.utils.ApplicationUtils;

public class TweetStatus {
	public long tweetId;
	public boolean favorited;
	public boolean retweeted;

    public TweetStatus(long tweetId){
        super();
        favorited = false;
        retweeted = false;
        this.tweetId = tweetId;
    }

    public static String tableInformation(){
        return "CREATE TABLE IF NOT EXISTS TWEETS(ID INTEGER PRIMARY KEY AUTOINCREMENT, TWEETID TEXT, FAVORITED INT, RETWEETED INT)";
    }

    public static TweetStatus getTweetStatusFromCursor(Cursor c)
    {
        // Reads only the cursor's current row, so the caller must position the cursor first.
        long tweetId = c.getLong(c.getColumnIndex("TWEETID"));
        TweetStatus result = new TweetStatus(tweetId);
        result.favorited = ApplicationUtils.intToBoolean(c.getInt(c.getColumnIndex("FAVORITED")));
        result.retweeted = ApplicationUtils.intToBoolean(c.getInt(c.getColumnIndex("RETWEETED")));
        return result;
    }
    public ContentValues getContentValues(){
        ContentValues cv = new ContentValues();
        // ID is left out so SQLite assigns it on insert.
        cv.put("TWEETID",tweetId);
        cv.put("FAVORITED",ApplicationUtils.booleanToInt(favorited));
        cv.put("RETWEETED",ApplicationUtils.booleanToInt(retweeted));

        return  cv;
    }
}
