/*
 * Callback that receives a parsed list of items, or an error message.
 */
package com.sytenex.apiclient.interfaces;

import java.util.List;

public interface JsonParserListener {
    void onSuccess(List<?> list);

    void onError(String message);
}
