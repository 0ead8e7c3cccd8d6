/*
 * Builds the SQL for the TAGS table. insert adds the escaped tag text with its type value, and
 * update changes the type of every row whose TAG matches. typeValue stores a null type as 0.
 */
package com.sytenex.masterchef.models;

import android.database.DatabaseUtils;

import com.sytenex.masterchef.Constants;

/**
 * A user tag in TAGS; tags other than scores are keyed by their text.
 */
public class TWTag {

	public String tag;
	public Constants.TagType tagType;

	public static String tableInformation() {
		return "CREATE TABLE IF NOT EXISTS TAGS(ID INTEGER PRIMARY KEY AUTOINCREMENT, TAG TEXT, TAGTYPE INT)";
	}

	public static String getTableName() {
		return "TAGS";
	}

	public String insert() {
		return "INSERT INTO TAGS(TAG, TAGTYPE) VALUES (" + DatabaseUtils.sqlEscapeString(tag) + ", " + typeValue() + ")";
	}

	public String update() {
		return "UPDATE TAGS SET TAGTYPE = " + typeValue() + " WHERE TAG = " + DatabaseUtils.sqlEscapeString(tag);
	}

	private int typeValue() {
		return tagType == null ? 0 : tagType.getValue();
	}
}
