/*
 * Models one event that is built from server JSON in getEventFromJSON, turned back into the same
 * JSON keys by getJson, and written to the EVENTS table through the SQL strings from
 * tableInformation, insert and update. The constructor maps the integer event type to a file type
 * and clears the ask and sharing flags for types that do not use them. Content and thumbnail files
 * are attached after construction, and downloadMediaContents downloads whichever of the two are
 * set. Tag arrays are stored as one joined string per column, and strings are quoted with doubled
 * quotes.
 */
package com.sytenex.masterchef.models;

import android.util.Log;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.apis.SQLUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class TWEvent extends TWChildObject {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Id of the campaign the event belongs to, read from CampaignRef and stored in CAMPAIGNREF.
	 */
	public int campaignRef;	
	public int start;
	public int end;
	
	/**
	 * Ids of the content and thumbnail files, stored in the CONTENTID and THUMBNAILID columns;
	 * getJson writes them back as the FileTag and Thumbnail strings.
	 */
	public int eventContentId;
	public int eventThumbnailId;
	public Constants.FileType fileType;	
	public String textTag;	
	public boolean likeButton;	
	public boolean askButton;
	/**
	 * Set from the ask-button flag passed in, before the event type switch can clear askButton.
	 */
	public boolean loadInStreamming;	
	public String downloadQuestion;	
	public boolean allowsSharing;
        
        public boolean shareSelected = false;
	public boolean awakeUpFromDB;
	public boolean avoidSave = false;

        
	public long timestamp;
	public int parentID;

	public boolean shakeReaktor;
	public boolean requireFatherOpen = false;
    /**
     * Module id taken from the Parent object's requireFatherOpen key; any nonzero value also sets
     * requireFatherOpen.
     */
    public int requieredModuleIdOpened;
	
	public TWFile eventContentFile;
	public TWFile eventThumbnailFile;

	public static String tableInformation(){
		return "CREATE TABLE IF NOT EXISTS EVENTS(ID INTEGER PRIMARY KEY AUTOINCREMENT, _ID INT, NAME TEXT,DESCRIPTION TEXT, START INT, END INT, EVENTTYPE INT,HIERARCHYTYPE INT, HIERARCHYREFERENCE INT, CONTENTID INT, TEXTTAG TEXT, LIKEBUTTON INT, ASKBUTTON INT, ALLOWSHARING INT, CAMPAIGNREF INT, TAGV TEXT,TAGG TEXT,TAGC TEXT,TAGN TEXT,TAGE TEXT, CONDITION TEXT, HASHTAG TEXT, THUMBNAILID INT, TIMESTAMP INT)";
	}

	/**
	 * Copies the arguments, where fileTag and thumnbnailTag become the content and thumbnail file
	 * ids and subName holds the description, then derives fileType from eventType. The files
	 * themselves are not attached here.
	 */
	public TWEvent(int id,
			String name,
			String subName,
			int start,
			int end,
			int fileTag,
			int thumnbnailTag,
			String textTag,
			boolean likeButton,
			boolean askButton,
			String downloadQuestion,
			boolean allowsSharing,
			int eventType,
			int campaignRef,
			Constants.HierarchyType hierarchyType,
			int hierarchyReference,
			String[] tagV,
			String[] tagG,
			String[] tagC,
			String[] tagN,
			String[] tagE,
			String hashTag) {
		
		this._id = id;
		this.name = name;
		this.subName = subName;
		
		this.campaignRef = campaignRef;
		
		this.start = start;
		this.end = end;
		
		this.eventContentId = fileTag;
		this.eventThumbnailId = thumnbnailTag;
		
		this.textTag = textTag;
		this.likeButton = likeButton;
		this.askButton = askButton;
		this.loadInStreamming = askButton;
		// downloadQuestion is kept only if askButton was passed true, and this check runs before
		// the switch, so eventType 3 with askButton true keeps the question and loadInStreamming
		// true while askButton ends false.
		if (this.askButton) {
			this.downloadQuestion = downloadQuestion;
		}
		this.allowsSharing = allowsSharing;
		this.hierarchyType = hierarchyType;	
		this.hierarchyReference = hierarchyReference;
		
		this.tagV = tagV;
		this.tagG = tagG;
		this.tagC = tagC;
		this.tagN = tagN;
		this.tagE = tagE;
		this.hashTag = hashTag;
		
		// Types 1 to 14 map to named file types; every type except 1, 2 and 4 also forces
		// askButton off, and 6, 11, 13 and any unlisted value force allowsSharing off too.
		switch (eventType) {
		case 1:
			this.fileType = Constants.FileType.kFileTypeImagen;
			break;
			
		case 2:
			this.fileType = Constants.FileType.kFileTypeVideo;
			break;
			
		case 3:
			this.fileType = Constants.FileType.kFileTypeAudio;
			this.askButton = false;
			break;
			
		case 4:
			this.fileType = Constants.FileType.kFileTypeUrl;
			break;
			
		case 5:
			this.fileType = Constants.FileType.kFileTypeZip;
			this.askButton = false;
			break;
			
		case 6: 	this.fileType = Constants.FileType.kFileTypeLiveMessage;
			this.allowsSharing = false;
			this.askButton = false;
			break;
			
		case 7: this.fileType = Constants.FileType.kFileTypeBlow;
			this.askButton = false;
			break;
			
		case 8: this.fileType = Constants.FileType.kFileTypePinata;
			this.askButton = false;
			break;
			
		case 9: this.fileType = Constants.FileType.kFileTypeKaraoke;
			this.askButton = false;
			break;
			
		case 10: this.fileType = Constants.FileType.kFileTypeLlamada;
			this.askButton = false;
			break;
                case 11: 	this.fileType = Constants.FileType.kFileTypeStopper;
			this.allowsSharing = false;
			this.askButton = false;
			break;
                        
                case 12: this.fileType = Constants.FileType.kFileTypeShake;
			this.askButton = false;
			break;
                        
                        case 13: this.fileType = Constants.FileType.kFileTypeMicroEvent;
			this.allowsSharing = false;
			this.askButton = false;
                        // getEventFromJSON overwrites parentID from EventParent right after
                        // construction.
                        this.parentID = 1277;
			break;
                        
                case 14: this.fileType = Constants.FileType.kFileTypeTriki;
                                this.askButton = false;
                        break;
		default:
			this.fileType = Constants.FileType.fromInteger(eventType);
			this.allowsSharing = false;
			this.askButton = false;
		}
		
		
	}
	
	
	/**
	 * Produces one INSERT for all EVENTS columns except the autoincrement ID. The file type and
	 * hierarchy type go in as ints with null as 0, booleans go in as ints, and tag arrays go in as
	 * joined strings. TIMESTAMP is the clock time when the string is built, not the timestamp
	 * field.
	 */
	public String insert(){
		String insertQuery = "INSERT INTO EVENTS(_ID ,NAME,DESCRIPTION,START,END ,EVENTTYPE,HIERARCHYTYPE ,HIERARCHYREFERENCE,CONTENTID , TEXTTAG, LIKEBUTTON, ASKBUTTON, ALLOWSHARING, CAMPAIGNREF, TAGV, TAGG , TAGC, TAGN, TAGE , CONDITION, HASHTAG, THUMBNAILID, TIMESTAMP) "+
				"VALUES ("+this._id+", \""+objectToString(this.name)+"\","+
				" \""+objectToString(this.subName)+"\","+
				start+","+end+","+objectToInt(this.fileType)+","+objectToInt(this.hierarchyType) +","+hierarchyReference+","+eventContentId+","+" \""+objectToString(this.textTag)+"\","+SQLUtils.booleanToInt(likeButton)+","+SQLUtils.booleanToInt(askButton)+","+SQLUtils.booleanToInt(allowsSharing)+","+
				campaignRef+","+" \""+objectToString(this.tagV)+"\","+" \""+objectToString(this.tagG)+"\","+" \""+objectToString(this.tagC)+"\","+" \""+objectToString(this.tagN)+"\","+" \""+objectToString(this.tagE)+"\","+" \""+objectToString(condition)+"\","+" \""+objectToString(this.hashTag)+"\","+this.eventThumbnailId +","+System.currentTimeMillis()+")";
		
		// Logs the whole statement under the SQL tag before returning it.
		Log.d("SQL",insertQuery);
		
		return insertQuery;
				
	}
	
	private int objectToInt(Constants.FileType eventType) {
		if(null == eventType){
			return 0;
		}
		
		return eventType.getValue();
	}


	private int objectToInt(Constants.HierarchyType hierarchyType) {
		if(null == hierarchyType){
			return 0;
		}
		return hierarchyType.getValue();
	}


	private String objectToString(String stringValue) {
		if(null == stringValue){
			return "";
		}
		
		// double quotes are doubled so the value stays inside its quoted SQL literal
		return stringValue.replace("\"", "\"\"");
	}
	
	/**
	 * A null array becomes an empty string; otherwise the array is joined by
	 * SQLUtils.arrayToString and then quote-escaped like any string.
	 */
	private String objectToString(String[] stringValue) {
		if(null == stringValue){
			return "";
		}
		
		return objectToString(SQLUtils.arrayToString(stringValue));
	}


	
	public void setEventContentFile(TWFile eventContentFile){
		this.eventContentFile = eventContentFile;
	}
	
	public void setEventThumbnailFile(TWFile eventThumnailFile){
		this.eventThumbnailFile = eventThumnailFile;
	}
	
	/**
	 * The content file comes first, then the thumbnail, and unset ones are left out.
	 */
	public ArrayList<TWFile> mediaContents(){
		ArrayList<TWFile> mediaContents = new ArrayList<TWFile>();
		if(null != eventContentFile)mediaContents.add(eventContentFile);
		if(null != eventThumbnailFile)mediaContents.add(eventThumbnailFile);
		
		return mediaContents;
	}

	@Override
	public void downloadMediaContents() {
		for (TWFile mediaContent: this.mediaContents()) {
			mediaContent.downloadFile();
		}
	}	
	
	/**
	 * Uses the org.json opt accessors, so a missing number reads as 0 and a missing string as an
	 * empty string instead of throwing. The event's hashTag starts empty, and
	 * addHasgtagWithCampaingHastag can fill it later.
	 */
	public static TWEvent getEventFromJSON(JSONObject jEvent) {
		JSONObject aJEvent = jEvent;
		
		int campaignId = aJEvent.optInt("CampaignRef");
		int id = aJEvent.optInt("Id");
		String name = aJEvent.optString("Name");
		String description = aJEvent.optString("Description");
		int start = aJEvent.optInt("Start");
		int end = aJEvent.optInt("End");
		int eventType = aJEvent.optInt("EventType");
		String textTag = aJEvent.optString("TextTag");
		// FileTag and Thumbnail arrive as strings and are turned into ids with stringToInt.
		int fileTag = ApplicationUtils.stringToInt(aJEvent.optString("FileTag"));
		boolean likeButton = ApplicationUtils.intToBoolean(aJEvent.optInt("LikeButton"));
		boolean askButton = ApplicationUtils.intToBoolean(aJEvent.optInt("AskButton"));
		boolean allowsSharing = ApplicationUtils.intToBoolean(aJEvent.optInt("AllowsSharing"));
		boolean shakeReaktor = ApplicationUtils.intToBoolean(aJEvent.optInt("ShakeReactor"));
		String downloadQuestion = aJEvent.optString("DownloadQuestion");
		String tagV = aJEvent.optString("TagV");
		String tagG = aJEvent.optString("TagG");
		String tagC = aJEvent.optString("TagC");
		String tagN = aJEvent.optString("TagN");
		String tagE = aJEvent.optString("TagE");
		// Each tag string is split into an array by stringToArray.
		String[] aTagV = ApplicationUtils.stringToArray(tagV);
		String[] aTagG = ApplicationUtils.stringToArray(tagG);
		String[] aTagC = ApplicationUtils.stringToArray(tagC);
		String[] aTagN = ApplicationUtils.stringToArray(tagN);
		String[] aTagE = ApplicationUtils.stringToArray(tagE);
		int thumnail = ApplicationUtils.stringToInt(aJEvent.optString("Thumbnail"));
		
		// Without a Parent object the event stays at kHierarchyNone with reference 0.
		Constants.HierarchyType hierarchyType = Constants.HierarchyType.kHierarchyNone;
		int hierarchyReference = 0;
		
		JSONObject parent = aJEvent.optJSONObject("Parent");
		if (parent != null) {
			// Integer.valueOf throws NumberFormatException when Type or Reference is missing or
			// not a decimal integer, because optString then gives an empty string or the raw text.
			hierarchyType = Constants.HierarchyType.fromInteger(Integer.valueOf(parent.optString("Type")));
			hierarchyReference = Integer.valueOf(parent.optString("Reference"));
		}
		
		// The description goes in as subName.
		TWEvent object = new TWEvent(id, name, description, start, end, fileTag,thumnail,textTag, likeButton, askButton, downloadQuestion,allowsSharing, eventType, campaignId, hierarchyType, hierarchyReference, 
				aTagV, aTagG, aTagC, aTagN, aTagE, "");
		
		object.condition = aJEvent.optString("Condition");
                object.parentID = ApplicationUtils.stringToInt(aJEvent.optString("EventParent"));
		object.shakeReaktor = shakeReaktor;
                
        // requireFatherOpen is read from inside Parent, and is 0 when there is no Parent.
        object.requieredModuleIdOpened = parent != null ? parent.optInt("requireFatherOpen") : 0;
        
        if(object.requieredModuleIdOpened != 0){
            object.requireFatherOpen = true;
        }
		
		JSONObject eventContentFileJson = aJEvent.optJSONObject("File");
		// Micro events never get a content or thumbnail file, even when the JSON has one. The
		// three-argument TWFile constructor works out isZipContent from the Url.
		if (eventType != Constants.FileType.kFileTypeMicroEvent.getValue() && eventContentFileJson != null) {
			String url = eventContentFileJson.optString("Url");
			Constants.FileType type = Constants.FileType.fromInteger(eventContentFileJson.optInt("Type"));
			int anId = eventContentFileJson.optInt("Id");
			
			TWFile fileContent = new TWFile(anId,url,type);
			object.setEventContentFile(fileContent);
		}
		
		JSONObject eventThumbFileJson = aJEvent.optJSONObject("ThumbnailFile");
		if (eventType != Constants.FileType.kFileTypeMicroEvent.getValue() && eventThumbFileJson != null) {
			String url = eventThumbFileJson.optString("Url");
			Constants.FileType type = Constants.FileType.fromInteger(eventThumbFileJson.optInt("Type"));
			int anId = eventThumbFileJson.optInt("Id");
			
			TWFile fileContent = new TWFile(anId,url,type);
			object.setEventThumbnailFile(fileContent);
		}

		return object;
	}
        
	    /**
	     * Only events with hierarchyReference 0 take the campaign hashtag; every other event, and
	     * any event given null, has its hashtag cleared to an empty string.
	     */
	    public void addHasgtagWithCampaingHastag(String campaingHashtag){
	        if (this.hierarchyReference == 0 && campaingHashtag != null) {
	            this.hashTag = campaingHashtag;
	        }
	        else{
	            this.hashTag = "";
	        }
	    }
		


	/**
	 * Matches the row on _ID and rewrites every column that insert sets except _ID and TIMESTAMP,
	 * so the stored insert time is kept.
	 */
	public String update() {
		return "UPDATE EVENTS SET NAME = \""+objectToString(this.name)+"\" , DESCRIPTION = \""+objectToString(this.subName)+"\" , START = "+
		this.start+" , END = "+this.end+" , EVENTTYPE = "+objectToInt(this.fileType)+" , HIERARCHYTYPE = "+objectToInt(this.hierarchyType) +" , HIERARCHYREFERENCE = "+ this.hierarchyReference +
		" , CONTENTID = "+this.eventContentId + " , TEXTTAG = "+ "\""+objectToString(this.textTag)+"\" , LIKEBUTTON = "+ SQLUtils.booleanToInt(this.likeButton) +" , ASKBUTTON = "+ SQLUtils.booleanToInt(this.askButton) +" , " +
		"ALLOWSHARING = "+ SQLUtils.booleanToInt(this.allowsSharing) +" , CAMPAIGNREF = "+ this.campaignRef+ " , TAGV = \""+objectToString(SQLUtils.arrayToString(this.tagV))+"\" , TAGG = \""+objectToString(SQLUtils.arrayToString(this.tagG))+"\" , TAGC = \""+objectToString(SQLUtils.arrayToString(this.tagC)) +"\" , TAGN = \""+objectToString(SQLUtils.arrayToString(this.tagN))+"\" , TAGE = \""+objectToString(SQLUtils.arrayToString(this.tagE))+"\" , CONDITION = \""+objectToString(this.condition)+"\" , HASHTAG = \""+objectToString(this.hashTag)+
		"\" , THUMBNAILID = "+this.eventThumbnailId +" WHERE _ID = "+ this._id;
	}


	@Override
	public String getTable() {
		return getTableName();
	}
	
	public static String getTableName(){
		return "EVENTS";
	}


    /**
     * Writes the event back under the same keys getEventFromJSON reads, with ids and Parent values
     * as strings so that stringToInt and Integer.valueOf can parse them again. On a JSONException
     * the stack trace is printed and the object is returned with the keys put so far.
     */
    public JSONObject getJson() {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("CampaignRef", this.campaignRef);
            eventJson.put("Id", this._id);
            eventJson.put("Name", this.name);
            eventJson.put("Description", this.subName);
            eventJson.put("Start", this.start);
            eventJson.put("End", this.end);
            eventJson.put("EventType", this.fileType.getValue());
            eventJson.put("TextTag", this.textTag);
            eventJson.put("FileTag", String.valueOf(this.eventContentId));
            eventJson.put("LikeButton", ApplicationUtils.booleanToInt(this.likeButton));
            eventJson.put("AskButton", ApplicationUtils.booleanToInt(this.askButton));
            eventJson.put("AllowsSharing", ApplicationUtils.booleanToInt(this.allowsSharing));
            eventJson.put("ShakeReactor", ApplicationUtils.booleanToInt(this.shakeReaktor));
            eventJson.put("DownloadQuestion", this.downloadQuestion);
            eventJson.put("TagV", ApplicationUtils.arrayToString(this.tagV));
            eventJson.put("TagG", ApplicationUtils.arrayToString(this.tagG));
            eventJson.put("TagC", ApplicationUtils.arrayToString(this.tagC));
            eventJson.put("TagN", ApplicationUtils.arrayToString(this.tagN));
            eventJson.put("TagE", ApplicationUtils.arrayToString(this.tagE));
            eventJson.put("Condition", this.condition);
            eventJson.put("Thumbnail", String.valueOf(this.eventThumbnailId));

            // Parent is always written, even for kHierarchyNone, so reading the result back gives
            // the same hierarchy type and reference.
            JSONObject parentJSON = new JSONObject();
            parentJSON.put("Type", String.valueOf(this.hierarchyType.getValue()));
            parentJSON.put("Reference", String.valueOf(this.hierarchyReference));
            eventJson.put("Parent", parentJSON);
            
            TWFile file = this.eventContentFile;
            JSONObject fileJSON = new JSONObject();
            fileJSON.put("Url", file.fileTag);
            fileJSON.put("Type", file.fileType.getValue());
            fileJSON.put("Id", file._id);
            eventJson.put("File", fileJSON);
            
            // The ThumbnailFile object is added only when a thumbnail file is attached.
            if (this.eventThumbnailFile != null) {
                file = this.eventThumbnailFile;
                fileJSON = new JSONObject();
                fileJSON.put("Url", file.fileTag);
                fileJSON.put("Type", file.fileType.getValue());
                fileJSON.put("Id", file._id);
                eventJson.put("ThumbnailFile", fileJSON);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventJson;
    }

}
