/*
 * Callback that receives one MultimediaDto, or the RetrofitError of a failed call.
 */
package com.sytenex.apiclient.interfaces;

import com.sytenex.apiclient.model.MultimediaDto;

import retrofit.RetrofitError;

public interface MultimediaListener {
    void onSuccess(MultimediaDto multimedia);

    void onError(RetrofitError error);
}
