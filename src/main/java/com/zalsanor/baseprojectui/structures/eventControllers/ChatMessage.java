package com.zalsanor.baseprojectui.structures.eventControllers;

import org.parceler.Parcel;

/** A message of a chat event's configuration. */
@Parcel
public class ChatMessage {
}
