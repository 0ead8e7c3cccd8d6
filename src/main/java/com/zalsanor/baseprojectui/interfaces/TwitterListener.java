package com.zalsanor.baseprojectui.interfaces;

/** Result of posting a tweet. */
public interface TwitterListener {
    void onTweetSuccess();

    void onTweetDuplicated();

    void onTweetFailed();
}
