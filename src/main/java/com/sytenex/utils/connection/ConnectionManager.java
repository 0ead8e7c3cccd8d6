/*
 * Fetches a URL over HttpURLConnection and returns the whole body as a string, disconnecting in
 * every case.
 */
package com.sytenex.utils.connection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionManager {

    /**
     * GET of url; the body as text (UTF-8). Blocking. useCaches lets the HTTP cache answer.
     */
    public static String getExecuteHttp(String url, boolean useCaches) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setUseCaches(useCaches);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any code other than 200, even another 2xx such as 204, throws with the code in the
            // message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the body.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Bytes are decoded only after all arrive, so a character split across chunks stays
            // intact.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
