package com.ixritor.entities.sdk.entities;

/** An event of the content Ixritor recognised, as its "past events" JSON gives it. */
public class IxritorEvent {
    public IxritorEventInfo ixritorEventInfo;

    /** The app and the content the event belongs to. */
    public static class IxritorEventInfo {
        public int app;
        public long contentId;
    }
}
