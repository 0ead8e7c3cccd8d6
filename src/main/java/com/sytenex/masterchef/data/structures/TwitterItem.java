/*
 * Holds one item parsed from a JSON object, with a comparator that orders items by their pos
 * value, lowest first.
 */
package com.sytenex.masterchef.data.structures;

import java.util.Comparator;

import org.json.JSONObject;

public class TwitterItem {

	public static class TwitterItemCoparator implements Comparator<TwitterItem>{
		@Override
		public int compare(TwitterItem _item1, TwitterItem _item2) {
			return _item1.pos - _item2.pos;
		}
	}

	public String name;
	public int pos;
	public String hash;
	public String img;
    public boolean selected = false;
    
    
    /**
     * Absent keys do not throw: strings become empty and pos becomes 0.
     */
    public TwitterItem(JSONObject _json){
    	this.name = _json.optString("name");
    	this.pos = _json.optInt("pos");
    	this.hash = _json.optString("hash");
    	this.img = _json.optString("img");
    }
    
}
