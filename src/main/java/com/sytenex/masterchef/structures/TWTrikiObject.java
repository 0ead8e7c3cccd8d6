/*
 * Plain holder for one question: its text, answer texts, correct answer value, image, tag and
 * state flags.
 */
package com.sytenex.masterchef.structures;

import java.util.ArrayList;

public class TWTrikiObject {
    
    public int okAnswer;
    public String questionText;
    public Integer referenceTag;
    public String detailedImaged;
    public ArrayList<String> answerText;
    public boolean isFixedObject;
    public boolean isOk;
    public boolean isFinish;
}
