// Stand-in for the broadcaster's headinfolib (private, not served): gives the OkHttp 2 client that
// players and stream resolvers use.
package es.rtve.headinfolib.interfaces;

import com.squareup.okhttp.OkHttpClient;

public interface RtveHttpClient {
    OkHttpClient getHttpClient();
}
