/*
 * Loads video items from a URL with a Volley GET on the shared VolleySingleton queue and reports
 * them to a VideosListener. The response must be an object whose "page" object holds an "items"
 * array, and Gson turns each element into a Video. Missing keys or a network error report false
 * with a null list, and a network error also shows a toast.
 */
package com.sytenex.player.models;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytenex.apiclient.model.Video;
import com.sytenex.player.customviews.utils.VolleyErrorHelper;
import com.sytenex.player.customviews.utils.VolleySingleton;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserVideo {
    /**
     * items holds Video objects typed as Object, and is null whenever success is false.
     */
    public interface VideosListener {
        void getVideos(boolean success, ArrayList<Object> items);
    }
    /**
     * Returns as soon as the request is queued; the result arrives later through a Volley
     * callback.
     */
    public static void getVideos(final VideosListener listener, final Context ctx, String url) {
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Throws JSONException when "page" or "items" is absent, which is reported as
                    // a failure.
                    JSONObject jo_page = response.getJSONObject("page");
                    JSONArray jArray;
                    jArray = jo_page.getJSONArray("items");
                    ArrayList<Object> products = new ArrayList<Object>();
                    Gson gson = new Gson();

                    for (int i = 0; i < jArray.length(); i++) {
                        Type type = new TypeToken<Video>() {
                        }.getType();
                        Video p = gson.fromJson(jArray.get(i).toString(), type);
                        // Elements that parse to null are dropped, so an empty list can still be
                        // reported as success.
                        if (p != null) {
                            products.add(p);
                        }
                    }
                    // The list is never null here, so only a null listener blocks the success
                    // report.
                    if (products != null && listener != null) {
                        listener.getVideos(true, products);
                    }
                } catch (JSONException e) {
                    listener.getVideos(false, null);
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is logged, reported as failure, and shown to the user as a
                        // short toast.
                        VolleyErrorHelper.getMessage(error, ctx);
                        VolleyLog.e("Error: ", error.getMessage());
                        error.printStackTrace();
                        listener.getVideos(false, null);
                        Toast.makeText(ctx, "Se ha producido un error", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        VolleySingleton.getInstance(ctx).addToRequestQueue(req);
    }

}
