package com.zalsanor.baseprojectui.structures.eventControllers;

import org.parceler.Parcel;

/** A message of a chat event, sent by the user (mine) or by the other side. */
@Parcel
public class ChatMessage {
    public String text;
    public boolean mine;
}
