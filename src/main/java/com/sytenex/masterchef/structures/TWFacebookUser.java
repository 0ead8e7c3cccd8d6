/*
 * Keeps a Facebook user's id, name, silhouette flag, picture and gender, and builds the SQL text
 * that inserts that user into the FacebookUsers table.
 */
package com.sytenex.masterchef.structures;

import com.sytenex.masterchef.apis.SQLUtils;

public class TWFacebookUser {

	public TWFacebookUser(String _id, String _name, boolean _is_silhouette, String _picture, String _gender) {
		this.userID = _id;
		this.name = _name;
		this.is_silhouette = _is_silhouette;
		this.picture = _picture;
		this.gender = _gender;
		// A null picture or gender is stored as an empty string.
		if (this.picture == null) this.picture = "";
		if (this.gender == null) this.gender = "";
	}

	public static String tableInformation(){
        return "CREATE TABLE IF NOT EXISTS FacebookUsers(ID INTEGER PRIMARY KEY AUTOINCREMENT, USERID TEXT, NAME TEXT,IS_SILHOUETTE INT, PICTURE TEXT, GENDER TEXT)";
    }
	
	public String userID;
    public String name;
    public boolean is_silhouette = false;
    public String picture; 
    public String gender; 
    
    public String insert(){

        // Each text value is wrapped in double quotes after escaping, so a value a"b is written as
        // "a""b".
        String insert = "INSERT INTO FacebookUsers(USERID ,NAME ,IS_SILHOUETTE, PICTURE, GENDER) VALUES ( \"";
        insert += objectToString(userID ) + "\" ,\"";
        insert += objectToString(name ) + "\" ,";
        insert += SQLUtils.booleanToInt(is_silhouette )+ " ,\"";
        insert += objectToString(picture ) + "\" ,\"";
        insert += objectToString(gender ) + "\")";
        return insert;
    }
	
	
	// Escapes double quotes so the value stays inside its quoted literal
	private String objectToString(String _str){
		// Null turns into an empty quoted value.
		if(_str == null) _str = "";
		return _str.replace("\"", "\"\"");
	}
}
