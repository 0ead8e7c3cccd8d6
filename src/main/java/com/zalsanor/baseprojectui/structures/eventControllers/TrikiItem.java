package com.zalsanor.baseprojectui.structures.eventControllers;

import org.parceler.Parcel;

import java.util.List;

/** A cell of the tic-tac-toe board: its image and its question; okAnswer counts answers from 1. */
@Parcel
public class TrikiItem {
    public String trikiImage;
    public String questionText;
    public List<String> answerText;
    public int okAnswer;
}
