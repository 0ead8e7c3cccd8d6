package com.zalsanor.core.models;

import com.zalsanor.core.enums.EventType;

import org.json.JSONObject;
import org.parceler.Parcel;

import java.util.Arrays;
import java.util.Collections;

/** An interactive event of a campaign, shown by an event screen when it is dispatched. */
@Parcel
public class Event {
    public int id;
    public String name;
    public String subName;
    public EventType eventType;
    public int campaignRef;
    /** Id of the module the event is kept in once shown. */
    public int fatherId;
    /** Seconds of the campaign's content at which the event starts. */
    public int start;
    /** Free text: a micro event's script, a live message, a chooser title. */
    public String textTag;
    public boolean loadInStreamming;
    public boolean canShare;
    public boolean shareSelected;
    public boolean likeButton;
    public boolean shakeReaktor;
    public boolean avoidSave;
    public String condition;
    public String[] savedTags;
    public TWFile eventContentFile;
    public TWFile eventThumbnailFile;

    public Event() {
    }

    public Event(EventType eventType) {
        this.eventType = eventType;
    }

    public Event(int id, EventType eventType) {
        this.id = id;
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getExtraInfo() {
        return textTag;
    }

    public boolean isStreamming() {
        return loadInStreamming || eventType == EventType.VIDEO_STREAMING;
    }

    public Iterable<String> getSavedTags() {
        return savedTags == null ? Collections.<String>emptyList() : Arrays.asList(savedTags);
    }

    /** The event in the back office's JSON (null gives null); a micro event has no files. */
    public static Event getEventFromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        Event event = new Event(json.optInt("Id"), EventType.fromInt(json.optInt("EventType")));
        event.name = json.optString("Name");
        event.subName = json.optString("Description");
        event.campaignRef = json.optInt("CampaignRef");
        event.start = json.optInt("Start");
        event.textTag = json.optString("TextTag");
        event.condition = json.optString("Condition");
        event.canShare = json.optInt("AllowsSharing") != 0;
        event.likeButton = json.optInt("LikeButton") != 0;
        event.shakeReaktor = json.optInt("ShakeReactor") != 0;
        JSONObject parent = json.optJSONObject("Parent");
        if (parent != null) {
            event.fatherId = parent.optInt("Reference");
        }
        if (event.eventType != EventType.MICRO_EVENT) {
            JSONObject file = json.optJSONObject("File");
            JSONObject thumbnail = json.optJSONObject("ThumbnailFile");
            event.eventContentFile = file == null ? null : TWFile.getFileFromJson(file);
            event.eventThumbnailFile = thumbnail == null ? null : TWFile.getFileFromJson(thumbnail);
        }
        return event;
    }
}
