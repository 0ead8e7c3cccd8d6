/*
 * Holds a multimedia answer as nested types: the answer has one Page, the Page a list of Item, and
 * each Item carries its texts, a duration and an optional Sign holding a firma string. Only
 * getters are declared, so nothing in these types sets the fields; they are filled from outside.
 */
package com.sytenex.apiclient.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Multimedia answer of the API: page.items.
 */
public class Multimedias {

    private Page page;

    public Page getPage() {
        return page;
    }

    public static class Page {
        /**
         * Starts as an empty list; getItems returns this same list, so changes made through it
         * change the Page.
         */
        private List<Item> items = new ArrayList<Item>();

        public List<Item> getItems() {
            return items;
        }

        public static class Item {
            private String contentType;
            private Sign sign;
            private String foot;
            private String id;
            private String title;
            private String shortTitle;
            private String longTitle;
            private String imageSEO;
            private long duration;

            public String getContentType() { return contentType; }
            public Sign getSign() { return sign; }
            public String getFoot() { return foot; }
            public String getId() { return id; }
            public String getTitle() { return title; }
            public String getShortTitle() { return shortTitle; }
            public String getLongTitle() { return longTitle; }
            public String getImageSEO() { return imageSEO; }
            public long getDuration() { return duration; }

            public static class Sign {
                private String firma;

                public String getFirma() {
                    return firma;
                }
            }
        }
    }
}
