/*
 * Callback that receives a list of MultimediaDto items, or the RetrofitError of a failed call.
 */
package com.sytenex.apiclient.interfaces;

import com.sytenex.apiclient.model.MultimediaDto;

import java.util.List;

import retrofit.RetrofitError;

public interface ListMultimediaListener {
    void onSuccess(List<MultimediaDto> multimedias);

    void onError(RetrofitError error);
}
