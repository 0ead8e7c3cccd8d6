package com.bribenia.markcollector.model;

/**
 * A tag the server wants measured in the current view: its event, and for "Timed" events the
 * period in milliseconds.
 */
public class ActiveTag {

    private String id;
    private Event event;

    public String getId() {
        return id;
    }

    public Event getEvent() {
        return event;
    }

    public static class Event {
        private String eventName;
        private String eventType;
        private int periodicity;

        public String getEventName() {
            return eventName;
        }

        public String getEventType() {
            return eventType;
        }

        public int getPeriodicity() {
            return periodicity;
        }

        public void setPeriodicity(int periodicity) {
            this.periodicity = periodicity;
        }
    }
}
