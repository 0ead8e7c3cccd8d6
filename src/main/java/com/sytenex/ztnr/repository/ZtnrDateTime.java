package com.sytenex.ztnr.repository;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import es.rtve.headinfolib.interfaces.RtveHttpClient;

import java.io.IOException;
import java.util.Date;

/**
 * The broadcaster's server time, read from the Date header of a HEAD request to its www host, so
 * that tokens do not depend on the device clock. Blocking.
 */
public class ZtnrDateTime {

    static final String SERVER_URL = "http://www.rtve.es/";

    private final RtveHttpClient httpClient;

    public ZtnrDateTime(RtveHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * @return seconds since the epoch on the server's clock
     */
    public long getServerTime() throws IOException {
        Request request = new Request.Builder().url(SERVER_URL).head().build();
        Response response = httpClient.getHttpClient().newCall(request).execute();
        response.body().close();
        Date date = response.headers().getDate("Date");
        if (date == null) {
            throw new IOException("No Date header from " + SERVER_URL);
        }
        return date.getTime() / 1000;
    }
}
