package com.sytenex.masterchef.apiRtve.rtveObjects.Scraper;

import java.io.Serializable;

/**
 * Gson model of an item's "data" object; the app reads none of its keys.
 */
public class Data implements Serializable {
    private final static long serialVersionUID = 1L;
}
