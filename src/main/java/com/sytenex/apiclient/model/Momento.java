package com.sytenex.apiclient.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Item of the API, filled by ParseoObjetosApi from the JSON keys of the same names; avatar is the
 * one shown, chosen from avatars.
 */
public class Momento extends ApiObject {

    private String id;
    private List<Avatar> avatars = new ArrayList<Avatar>();
    private Avatar avatar;

    public List<Avatar> getAvatars() {
        return avatars;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }
}
