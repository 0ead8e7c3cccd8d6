/*
 * Holds a friend's id, name and optional profile details.
 */
package com.sytenex.masterchef.structures;

public class TWFriend {
	
	/**
	 * Leaves is_silhouette true and picture and gender empty.
	 */
	public TWFriend(String _id, String _name) {
		this.userID = _id;
		this.name = _name;
	}
	
	/**
	 * Unlike TWFacebookUser, a null picture or gender is kept as null.
	 */
	public TWFriend(String _id, String _name, boolean _is_silhouette, String _picture, String _gender) {
		this.userID = _id;
		this.name = _name;
		this.is_silhouette = _is_silhouette;
		this.picture = _picture;
		this.gender = _gender;
	}
	
	public String userID;
    public String name;
    public boolean is_silhouette = true;
    public String picture = ""; 
    public String gender = ""; 
}
