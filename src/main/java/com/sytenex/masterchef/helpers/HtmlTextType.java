/*
 * Holds one content block: a type code from the constants below and a value, which is HTML, an
 * embed source or an extracted id depending on the type.
 */
package com.sytenex.masterchef.helpers;

public class HtmlTextType {

    /**
     * Type codes run from 101 to 106, and HtmlTextTypeHelper picks among them.
     */
    public final static int TYPE_HTML = 101;
    public final static int TYPE_TWEET = 102;
    public final static int TYPE_INSTAGRAM = 103;
    public final static int TYPE_SPOTIFY = 104;
    public final static int TYPE_RECETA = 105;
    public final static int TYPE_FACEBOOK_VIDEO = 106;

    private int mType;
    private String mValue;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public HtmlTextType(int type, String value) {
        mType = type;
        mValue = value;
    }

    public HtmlTextType() {}
}
