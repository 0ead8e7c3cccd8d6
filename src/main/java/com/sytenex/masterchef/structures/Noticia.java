/*
 * Builds a news item from a JSON object and then exposes it read-only through getters. Titles are
 * resolved with fallbacks. The HTML text is flattened into a single-line preview of at most 200
 * characters plus " ...". An image value that is the literal "null" becomes a Java null.
 * setDescription must run before setDescriptionParsed, because the latter reads description.
 */
package com.sytenex.masterchef.structures;

import android.text.Html;
import android.text.Spanned;

import org.json.JSONObject;

public class Noticia {

	private String shortTitle;
	private String longTitle;
	private String image;
	private String id;
	private String description;
	private String descriptionParsed;
	
	public Noticia(JSONObject noticiaJson) {
		this.id = noticiaJson.optString("id");
		this.storeTitle(noticiaJson);
		
		this.setDescription(noticiaJson);
		this.setDescriptionParsed();
		
		// org.json's optString renders a JSON null as the text "null", so this compare maps it
		// back to null. A missing key gives "" and stays "".
		this.image = noticiaJson.optString("image").compareTo("null") == 0 ? 
				null : noticiaJson.optString("image");
	}
	
	private void setDescription(JSONObject noticiaJson) {
		this.description = noticiaJson.optString("text");
	}
	
	private void setDescriptionParsed() {
		String parsedText = parseHTML(this.description);
		// A 250-character text becomes its first 200 characters plus " ...", 204 characters in
		// all; text of 200 characters or fewer is kept whole.
		if (parsedText.length() > 200)
			this.descriptionParsed = parsedText.substring(0, 200).concat(" ...");
		else 
			this.descriptionParsed = parsedText;
	}
	
	private void storeTitle(JSONObject noticiaJson) {
		String longTitle = noticiaJson.optString("longTitle");
		String shortTitle = noticiaJson.optString("shortTitle");
		
		// Both "" and "null" count as absent. A usable shortTitle is kept, and longTitle falls
		// back to it; otherwise a usable longTitle fills both; otherwise both get the placeholder.
		// With shortTitle "" and longTitle "Gran final", both become "Gran final".
		if (shortTitle.compareTo("") != 0 && shortTitle.compareTo("null") != 0) {
			this.shortTitle = shortTitle;
			this.longTitle = (longTitle.compareTo("") != 0 && longTitle.compareTo("null") != 0) ? longTitle : shortTitle;
		} else {
			if (longTitle.compareTo("") != 0 && longTitle.compareTo("null") != 0) {
				this.shortTitle = longTitle;
				this.longTitle = longTitle;
			} else {
				this.shortTitle = "Sin t\u00edtulo";
				this.longTitle = "Sin t\u00edtulo";
			}
		}
			
	}
	
	private String parseHTML (String description) {
		// Html.fromHtml drops tags and decodes entities. Removing \n and \r afterwards keeps the
		// result on one line.
		Spanned spanned = Html.fromHtml(description);
		String spanedString = spanned.toString();
		String parseString = spanedString.replace("\n", "");
		parseString = parseString.replace("\r", "");
		return parseString;
	}
	
	public String getImage() {
		return image;
	}

	public String getId() {
		return id;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public String getLongTitle() {
		return longTitle;
	}

	public String getDescription() {
		return description;
	}
	
	public String getDescriptionParsed() {
		return descriptionParsed;
	}
}
