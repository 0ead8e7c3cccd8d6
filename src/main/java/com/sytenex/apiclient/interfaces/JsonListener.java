/*
 * Callback for one request: a parsed JSON object on success, or an error message.
 */
package com.sytenex.apiclient.interfaces;

import org.json.JSONObject;

public interface JsonListener {
    void onSuccess(JSONObject jsonObject);

    void onError(String error);
}
