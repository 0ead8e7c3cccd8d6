package com.sytenex.masterchef.data.structures;

/** The new like state of an item of the given type ("recipe", "competition", a plate type). */
public class LikeResponse {
    public String type;
    public String id;
    public boolean isVoted;

    public LikeResponse(String type, String id, boolean isVoted) {
        this.type = type;
        this.id = id;
        this.isVoted = isVoted;
    }
}
