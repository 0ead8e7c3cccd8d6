package com.sytenex.masterchef.apiRtve.rtveObjects.Scraper;

import java.io.Serializable;

/**
 * Gson model of an item's "statistics" object; the app reads none of its keys.
 */
public class Statistics implements Serializable {
    private final static long serialVersionUID = 1L;
}
