package com.zalsanor.baseprojectui.events;

/**
 * Bus event for user image update.
 */
public class ImageUser {
    /**
     * Image of the user
     */
    public String userImage;

    /**
     * Constructor for this microevent
     * @param userImage image of the user
     */
    public ImageUser(String userImage) {
        // The value is stored as passed, with no null check.
        this.userImage = userImage;
    }
}
