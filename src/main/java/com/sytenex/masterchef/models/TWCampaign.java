/*
 * Holds a campaign's fields plus its optional base and back-image files and its events. The
 * setters attach those objects after construction. mediaContents collects whichever files are set,
 * and downloadMediaContents downloads each of them in turn.
 */
package com.sytenex.masterchef.models;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class TWCampaign extends TWMediaContent {
	
	public long contentID;
	public int baseId;
	public int backImageId;
	public boolean isActive;
	
	public TWFile baseFile;
	
	public TWFile backImageFile;
	
	public ArrayList<TWEvent> events;

	public TWCampaign(int id, String name, long contentId, boolean isActive, String hashTag, int baseId, int backImageId) {
		this._id = id;
		this.name = name;
		this.contentID = contentId;
		this.isActive = isActive;
		this.hashTag = hashTag;
		this.baseId = baseId;
		this.backImageId = backImageId;
	}

	public void setBaseFile(TWFile baseFile){
		this.baseFile = baseFile;
	}
	
	public void setBackImageFile(TWFile backImageFile){
		this.backImageFile = backImageFile;
	}
	
	public void setEvents(ArrayList<TWEvent> events){
		this.events = events;
	}
	
	/**
	 * The back image comes before the base file, and unset files are skipped, so the list may be
	 * empty.
	 */
	public ArrayList<TWFile> mediaContents(){
		ArrayList<TWFile> mediaContents = new ArrayList<TWFile>();
		if(null != backImageFile)mediaContents.add(backImageFile);
		if(null != baseFile)mediaContents.add(baseFile);
		
		return mediaContents;
	}

	@Override
	public void downloadMediaContents() {
		for (TWFile mediaContent: this.mediaContents()) {
			mediaContent.downloadFile();
		}
	}

	/**
	 * Returns an empty table name instead of a table such as the one the other models use.
	 */
	@Override
	public String getTable() {
		return "";
	}

}
