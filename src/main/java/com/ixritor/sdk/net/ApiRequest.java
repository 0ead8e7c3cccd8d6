/*
 * Builds one HTTP request on an HttpURLConnection opened at construction. Headers go straight to
 * the connection, while send, form, part and textPart append bytes to an in-memory body. Nothing
 * goes over the network until code() or body() runs. code() closes any multipart body, writes the
 * buffered bytes, reads the status and the whole response text, and disconnects. It caches the
 * result, so later calls return it without a second request. All header and body calls must
 * therefore come before the first code() or body().
 */
package com.ixritor.sdk.net;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Fluent HTTP request: headers, then a JSON, form or multipart body; code() sends it. I/O errors
 * are thrown as UncheckedIOException.
 */
public class ApiRequest {

    /**
     * One fixed boundary for every request; startPart opens each part with it and code() closes
     * the body with it.
     */
    private static final String BOUNDARY = "----ixritor-part-boundary";

    private final HttpURLConnection connection;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private boolean multipart;
    /**
     * -1 means "not yet sent"; code() replaces it with the real status and uses it as its
     * send-once guard.
     */
    private int code = -1;
    private String response;

    private ApiRequest(String url, String method) {
        try {
            // openConnection does not connect yet, so the method and headers can still be set
            // until code() runs.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ApiRequest post(String url) {
        return new ApiRequest(url, "POST");
    }

    public static ApiRequest get(String url) {
        return new ApiRequest(url, "GET");
    }

    public ApiRequest header(String name, String value) {
        connection.setRequestProperty(name, value);
        return this;
    }

    public ApiRequest basicAuth(String user, String password) {
        // Credentials are joined as user:password, encoded as UTF-8 and then Base64 without line
        // breaks; LocalBlockStore passes an empty password, which sends "key:".
        return header("Authorization", "Basic " + Base64.encodeToString(bytes(user + ":" + password), Base64.NO_WRAP));
    }

    public ApiRequest send(String json) {
        header("Content-Type", "application/json; charset=UTF-8");
        write(json);
        return this;
    }

    /**
     * Entries are joined as key=value with & between them, both sides URL-encoded in the given
     * charset, and appended to the body; e.g. {a: "x y"} in UTF-8 gives a=x+y. A charset the
     * platform lacks ends in UncheckedIOException.
     */
    public ApiRequest form(Map<String, String> values, String charset) {
        header("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
        try {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> value : values.entrySet()) {
                text.append(text.length() > 0 ? "&" : "").append(URLEncoder.encode(value.getKey(), charset))
                        .append('=').append(URLEncoder.encode(value.getValue(), charset));
            }
            byte[] encoded = text.toString().getBytes(charset);
            body.write(encoded, 0, encoded.length);
        } catch (UnsupportedEncodingException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /**
     * Streams content into the body buffer until end of stream; the stream itself is not closed
     * here.
     */
    public ApiRequest part(String name, String fileName, String contentType, InputStream content) {
        startPart(name, fileName, contentType);
        try {
            copy(content, body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public ApiRequest textPart(String name, String fileName, String contentType, String value) {
        startPart(name, fileName, contentType);
        write(value);
        return this;
    }

    /**
     * The first part sets the multipart Content-Type header, and each later part first writes CRLF
     * to end the previous part's data. Then come the boundary line, Content-Disposition (with
     * filename only when it is non-null), an optional Content-Type line, and the blank line that
     * separates the headers from the data.
     */
    private void startPart(String name, String fileName, String contentType) {
        if (!multipart) {
            multipart = true;
            header("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        } else {
            write("\r\n");
        }
        write("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName != null ? "; filename=\"" + fileName + "\"" : "") + "\r\n"
                + (contentType != null ? "Content-Type: " + contentType + "\r\n" : "") + "\r\n");
    }

    private void write(String text) {
        byte[] encoded = bytes(text);
        body.write(encoded, 0, encoded.length);
    }

    /**
     * Copies until read returns -1, so the whole content ends up in memory.
     */
    private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    private static byte[] bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int code() {
        // Only the first call sends; later calls and body() return the cached code and response.
        if (code == -1) {
            try {
                // The closing "--boundary--" line is written here, at send time, so parts can be
                // added right up to the send.
                if (multipart) {
                    write("\r\n--" + BOUNDARY + "--\r\n");
                }
                // With an empty body no output stream is opened, so a GET goes out without a body.
                if (body.size() > 0) {
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(body.toByteArray());
                }
                code = connection.getResponseCode();
                // Status 400 and above is read from the error stream, which may be null; in that
                // case the response stays an empty string.
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (in != null) {
                    copy(in, out);
                    in.close();
                }
                // The response is decoded as UTF-8, whatever charset the server declared.
                response = out.toString("UTF-8");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                // Runs on success and on failure alike, releasing the connection either way.
                connection.disconnect();
            }
        }
        return code;
    }

    /**
     * Calls code() first, so body() alone is enough to perform the request.
     */
    public String body() {
        code();
        return response;
    }
}
