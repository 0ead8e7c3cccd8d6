/*
 * Supplies Html.fromHtml with list rendering. Each opening li starts a new line containing a tab,
 * a bullet and a tab, and each closing ul or ol adds a line break. All other tags are ignored.
 */
package com.sytenex.masterchef.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {

    private static final String TAB = "\t";

    /**
     * This entity text is turned into its character by Html.fromHtml before it is appended.
     */
    private static final String BULLET_SYMBOL = "&#8226";

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        if (opening && tag.equals("li")) {
            output.append("\n" + TAB + Html.fromHtml(BULLET_SYMBOL) + TAB);
        }
        else if(!opening && (tag.equals("ul") || tag.equals("ol"))) {
            output.append("\n");
        }
    }
}
