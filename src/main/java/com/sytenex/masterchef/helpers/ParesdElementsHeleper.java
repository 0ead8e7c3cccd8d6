/*
 * Hands HTML content to the parser library's getParsedElements, registering blockquote and h2 as
 * custom tags. The static method does not read or set the instance fields.
 */
package com.sytenex.masterchef.helpers;

import es.rtve.parserlib.ParsedElement;
import es.rtve.parserlib.Parser;

import java.util.ArrayList;

public class ParesdElementsHeleper {

    private String content;
    private ParsedElement.ParsedElementType type;
    private String htmlClass;
    private String tagName;

    public static ArrayList<ParsedElement> getParsedElements(String content) {
        // A fresh tag list is built on every call.
        ArrayList<String> customTags = new ArrayList<String>();
        customTags.add("blockquote");
        customTags.add("h2");

        return Parser.getParsedElements(content, customTags);
    }

}
