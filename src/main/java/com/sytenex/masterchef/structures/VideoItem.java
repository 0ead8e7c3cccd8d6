package com.sytenex.masterchef.structures;

import com.sytenex.masterchef.InterAppTionSDK;

import org.json.JSONObject;

public class VideoItem {
    private String id;
    private String dateOfEmission;
    private String thumbnail;
    private String image;
    private String shortTitle;
    private String longTitle;
    private String description;
    private int duration;
    
    
	public VideoItem(JSONObject _json) {
		// id is set first because setThumbnail and setImage build their URLs from it.
		this.id = _json.optString("id");
		this.storeTitle(_json);
		this.storeDescription(_json);
		
		String _dateOfEmission = _json.optString("dateOfEmission");
		// Keep only the date part before the first space, if there is one
		int _spaceIndex = _dateOfEmission.indexOf(' ');
		this.dateOfEmission = _spaceIndex >= 0 ? _dateOfEmission.substring(0, _spaceIndex) : _dateOfEmission;
		
		this.setThumbnail(_json);
		this.setImage(_json);
		this.duration = _json.optInt("duration");
	}
	
	/**
	 * Collects the info about the thumbnail url. It uses the id to generate the real url of the thumbnail.
	 * @param _json
	 */
	private void setThumbnail(JSONObject _json) {
        // Thumbnail size is fixed at 200x200 whatever the screen.
        int _width = 200;
        int _height = 200;
        String _approximateurl = "http://img.irtve.es/v/%s/?w=%d&h=%d&/%s0.jpg";
        this.thumbnail = String.format(_approximateurl, this.id, _width, _height, this.id);
	}
    
	
	/**
	 * Collects the info about the image url. It uses the id to generate the real url of the image.
	 * @param _json
	 */
	private void setImage(JSONObject _json) {
		int _width = InterAppTionSDK.getScreenWidth();
        // Height keeps a 1.775:1 ratio, truncated. A 1080 px screen gives 1080/1.775 = 608.45, so
        // 608.
        int _height = (int)(_width/1.775f);
        String _approximateurl = "http://img.irtve.es/v/%s/?w=%d&h=%d&/%s.jpg";
        this.image = String.format(_approximateurl, this.id, _width, _height, this.id);
	}
	
	/**
	 * Collects the title from the video item or generates a standard one in any other case.
	 */
	private void storeTitle(JSONObject _json) {
		String _str1 = _json.optString("longTitle");
        String _str2 = _json.optString("shortTitle");
        String _errorStr = "Sin t\u00edtulo";
        
        // optString turns a JSON null into the text "null", so it counts as missing like "". Each
        // title falls back to the other, then to the placeholder.
        if (_str2.compareTo("") == 0 || _str2.compareTo("null") == 0) {
        	if (_str1.compareTo("") == 0 || _str1.compareTo("null") == 0) {
        		this.shortTitle = _errorStr;
        		this.longTitle = _errorStr;
        	} else {
        		this.shortTitle = _str1;
        		this.longTitle = _str1;
        	}
        } else {
        	this.shortTitle = _str2;
        	
        	if (_str1.compareTo("") == 0 || _str1.compareTo("null") == 0) {
        		this.longTitle = _str2;
        	} else {
        		this.longTitle = _str1;
        	}
        }
	}
	
	
	/**
	 * Collects the description from the video item or generates a standard one in any other case.
	 */
	private void storeDescription(JSONObject _json) {
		String _str1 = _json.optString("longDescription");
		String _str2 = _json.optString("description");
		String _errorStr = "Descripci\u00f3n no disponible";
		
		// longDescription wins over description. If both are missing or "null", the placeholder is
		// used.
		if (_str1.compareTo("") == 0 || _str1.compareTo("null") == 0) {
			if (_str2.compareTo("") == 0 || _str2.compareTo("null") == 0) {
				this.description = _errorStr;
			} else {
				this.description = _str2;
			}
		} else {
			this.description = _str1;
		}
	}
	
	
	public int getDuration() {
		return this.duration;
	}
	
	public String getDateOfEmission() {
		return this.dateOfEmission;
	}
	
	public String getThumbnail() {
		return this.thumbnail;
	}
	
	public String getImage() {
		return this.image;
	}
	
	public String getId() {
		return this.id;
	}
	public String getShortTitle() {
		return this.shortTitle;
	}
	public String getLongTitle() {
		return this.longTitle;
	}
	public String getDescription() {
		return this.description;
	}
}
