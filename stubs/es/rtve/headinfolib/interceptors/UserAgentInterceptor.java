// Stand-in for the broadcaster's headinfolib (private, not served): sets the User-Agent header of
// every request to the device's HTTP agent.
package es.rtve.headinfolib.interceptors;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class UserAgentInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        String agent = System.getProperty("http.agent");
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", agent == null || agent.isEmpty() ? "Android" : agent)
                .build());
    }
}
