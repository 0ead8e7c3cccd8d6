/*
 * Records whether a tweet is favorited or retweeted, and stores that state in the TWEETS table.
 * getContentValues and getTweetStatusFromCursor round-trip the tweet id and both flags. The row ID
 * is neither written nor read.
 */
package com.sytenex.masterchef.structures;

import android.content.ContentValues;
import android.database.Cursor;

import com.sytenex.masterchef.ApplicationUtils;

public class TweetStatus {

	public static String tableInformation(){
        return "CREATE TABLE IF NOT EXISTS TWEETS(ID INTEGER PRIMARY KEY AUTOINCREMENT, TWEETID TEXT, FAVORITED INT, RETWEETED INT)";
    }
	
	public long tweetId = -1;
	public boolean favorited = false;
	public boolean retweeted = false;
	
	public TweetStatus(long _id){
		this.tweetId = _id;
	}

	public ContentValues getContentValues(){
		ContentValues _cv = new ContentValues();

		_cv.put("TWEETID", this.tweetId);
		// Flags are stored as integers through ApplicationUtils and converted back with
		// intToBoolean when read.
		_cv.put("FAVORITED", ApplicationUtils.booleanToInt(this.favorited));
		_cv.put("RETWEETED", ApplicationUtils.booleanToInt(this.retweeted));

        return _cv;
	}
	
	public static TweetStatus getTweetStatusFromCursor(Cursor _cursor){
        // TWEETID has TEXT affinity, so the long is kept as text and getLong converts it back.
        long _tweetId = _cursor.getLong(_cursor.getColumnIndex("TWEETID"));
        TweetStatus _status = new TweetStatus(_tweetId);
        
        _status.favorited = ApplicationUtils.intToBoolean(_cursor.getInt(_cursor.getColumnIndex("FAVORITED")));
        _status.retweeted = ApplicationUtils.intToBoolean(_cursor.getInt(_cursor.getColumnIndex("RETWEETED")));

        return _status;
    }
	
}
