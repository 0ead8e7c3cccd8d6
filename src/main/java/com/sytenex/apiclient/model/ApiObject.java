package com.sytenex.apiclient.model;

/**
 * An item of the API with the request that brought it (URL and time in ms). Only the declared
 * fields of the subclasses are filled from the JSON.
 */
public abstract class ApiObject {

    private String urlPetition;
    private long lastPetition;

    public String getUrlPetition() {
        return urlPetition;
    }

    public void setUrlPetition(String urlPetition) {
        this.urlPetition = urlPetition;
    }

    public long getLastPetition() {
        return lastPetition;
    }

    public void setLastPetition(long lastPetition) {
        this.lastPetition = lastPetition;
    }
}
