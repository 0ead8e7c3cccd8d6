/*
 * Builds the SQL that creates, inserts and updates rows of the CATEGORIES table from a category's
 * fields, and downloads its single optional icon file. Strings go into double-quoted literals
 * after null becomes empty and quotes are doubled. Numbers, the hierarchy type's value and the
 * isProgram flag as an int go in bare.
 */
package com.sytenex.masterchef.models;

import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.apis.SQLUtils;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class TWCategory extends TWChildObject {
	public int position;
	public int imageIconId;
	public boolean isProgram;
	
	public TWFile iconFile;
	
	public static String tableInformation(){
		return "CREATE TABLE IF NOT EXISTS CATEGORIES(ID INTEGER PRIMARY KEY AUTOINCREMENT, _ID INT, NAME TEXT, SUBNAME TEXT, POSITION INT, HASHTAG TEXT, CONTENTID INT, HIERARCHYTYPE INT, HIERARCHYREFERENCE INT, ISPROGRAM INT , COUNTREFERENCE INT)";
	}
	
	/**
	 * New rows start with COUNTREFERENCE 1, and imageIconId is stored in the CONTENTID column; the
	 * autoincrement ID is left to SQLite.
	 */
	public String insert(){
		return "INSERT INTO CATEGORIES(_ID ,NAME, SUBNAME , POSITION , HASHTAG , CONTENTID, HIERARCHYTYPE, HIERARCHYREFERENCE , ISPROGRAM , COUNTREFERENCE) VALUES ("+this._id+", \""+objectToString(this.name)+"\", \""+objectToString(this.subName)+"\","+position +", \""+objectToString(this.hashTag)+"\","+imageIconId+","+objectToInt(this.hierarchyType)+","+hierarchyReference+","+ SQLUtils.booleanToInt(isProgram)+",1)";
				
	}
				
	public TWCategory(int id, String name, String subName, String hashTag, int position, int imageIconId, Constants.HierarchyType hierarchyType, int hierarchyReference, boolean isProgram) {
		this._id = id;
		this.name = name;
		this.subName = subName;
		this.hashTag = hashTag;
		this.position = position;
		this.imageIconId = imageIconId;
		this.hierarchyType = hierarchyType;	
		this.hierarchyReference = hierarchyReference;
		this.isProgram = isProgram;
	}
	

	public void setIconFile(TWFile iconFile){
		this.iconFile = iconFile;
	}
	
	/**
	 * Holds the icon file when it is set, and nothing otherwise.
	 */
	public ArrayList<TWFile> mediaContents(){
		ArrayList<TWFile> mediaContents = new ArrayList<TWFile>();
		if(null != iconFile)mediaContents.add(iconFile);
		
		return mediaContents;
	}

	@Override
	public void downloadMediaContents() {
		for (TWFile mediaContent: this.mediaContents()) {
			mediaContent.downloadFile();
		}
	}

	public static String getTableName() {
		return "CATEGORIES";
	}

	/**
	 * Rows are matched on _ID, not on the autoincrement ID, and COUNTREFERENCE is left untouched.
	 */
	public String update() {
		return "UPDATE CATEGORIES SET NAME = \""+objectToString(this.name)+"\" , SUBNAME = \""+objectToString(this.subName)+"\" , POSITION = "+this.position+" , HASHTAG = \""+objectToString(this.hashTag)+"\" , CONTENTID = "+this.imageIconId+" , HIERARCHYTYPE = "+objectToInt(this.hierarchyType) +" , HIERARCHYREFERENCE = "+ this.hierarchyReference +" , ISPROGRAM = "+ SQLUtils.booleanToInt(isProgram)+ " WHERE _ID = "+ this._id;
	}
	
	/**
	 * A null hierarchy type is stored as 0.
	 */
	private int objectToInt(Constants.HierarchyType hierarchyType) {
		if(null == hierarchyType){
			return 0;
		}
		return hierarchyType.getValue();
	}
	
	/**
	 * Null becomes an empty string, and for example She said "hi" comes out as She said ""hi"".
	 */
	private String objectToString(String stringValue) {
		if(null == stringValue){
			return "";
		}
		
		// double quotes are doubled so the value stays inside its quoted SQL literal
		return stringValue.replace("\"", "\"\"");
	}

	@Override
	public String getTable() {
		return getTableName();
	}

}
