package com.zalsanor.core.models;

import java.util.ArrayList;
import java.util.List;

/** A broadcast the app synchronises with: its audio content id and its timed events. */
public class Campaign {
    public int id;
    public String name;
    public long contentID;
    public List<Event> events = new ArrayList<>();
}
