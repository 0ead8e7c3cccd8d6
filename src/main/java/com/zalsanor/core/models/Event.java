package com.zalsanor.core.models;

import com.zalsanor.core.enums.EventType;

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
}
