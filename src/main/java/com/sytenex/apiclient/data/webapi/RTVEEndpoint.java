package com.sytenex.apiclient.data.webapi;

import retrofit.Endpoint;

/**
 * Base URL of the API requests, APIGlobals.ENDPOINT until changed.
 */
public class RTVEEndpoint implements Endpoint {

    private String url = APIGlobals.ENDPOINT;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getName() {
        return "api";
    }
}
