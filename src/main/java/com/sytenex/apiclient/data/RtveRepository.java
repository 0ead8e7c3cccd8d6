/*
 * Fetches multimedia records from a web API and hands them asynchronously to listener callbacks.
 * Each public method first points the shared APIRequester singleton at the given endpoint, then
 * requests a Multimedias response for a relative path. On success, page items are turned into
 * MultimediaDto objects by convertItemMultimediaDto. If Retrofit fails with a CONVERSION error,
 * the same URL (endpoint + "/" + path) is fetched again through JsonParser, with MultimediaDto as
 * the target class. Any other failure, or a failure of that second attempt, reaches the listener
 * as the original RetrofitError, and an empty result is reported as onSuccess(null), not as an
 * error.
 */
package com.sytenex.apiclient.data;

import android.content.Context;

import com.sytenex.apiclient.data.webapi.APIGlobals;
import com.sytenex.apiclient.data.webapi.APIRequester;
import com.sytenex.apiclient.interfaces.JsonParserListener;
import com.sytenex.apiclient.interfaces.ListMultimediaListener;
import com.sytenex.apiclient.interfaces.MultimediaListener;
import com.sytenex.apiclient.model.MultimediaDto;
import com.sytenex.apiclient.model.Multimedias;
import com.sytenex.apiclient.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RtveRepository {

    /**
     * Builds the path with the image helper, so id "7" requests "api/imagenes/7.json" relative to
     * the endpoint. Only the first item of the returned page is delivered.
     */
    public static void getMultimediaImageById(final Context ctx, final String endpoint, String idMultimedia, final MultimediaListener listener) {
        // The endpoint is held by the singleton shared by every caller, so it has to be set before
        // the request is issued or the call goes to whatever URL was set last.
        APIRequester.getInstance().setEndpoint(endpoint);
        APIRequester.getInstance().getMultimedias(APIGlobals.getGetMultimediaImagePath(idMultimedia) , new Callback<Multimedias>() {
            @Override
            public void success(Multimedias multimedias, Response response) {
                // Copies the page items into a fresh list; only its first element is used.
                ArrayList<Multimedias.Page.Item> list = new ArrayList<>();
                list.addAll(multimedias.getPage().getItems());
                if (!list.isEmpty()) {
                    listener.onSuccess(convertItemMultimediaDto(list.get(0)));
                } else {
                    // An empty page counts as success with a null value, so listeners must accept
                    // a null dto.
                    listener.onSuccess(null);
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                // Only CONVERSION, where a response arrived but could not be mapped to
                // Multimedias, triggers the second fetch; network and HTTP errors go straight to
                // the listener.
                if (error.getKind().equals(RetrofitError.Kind.CONVERSION)) {
                    // Rebuilds the absolute URL by joining endpoint and path with "/". For
                    // endpoint E and id "7" this gives E + "/api/imagenes/7.json". The class name
                    // string tells JsonParser which type to build.
                    JsonParser.getObjetosUrl(endpoint + "/" + APIGlobals.getGetMultimediaImagePath(idMultimedia), ctx, "com.sytenex.apiclient.model.MultimediaDto", new JsonParserListener() {
                        @Override
                        public void onSuccess(List<?> list) {
                            if (list != null && !list.isEmpty()) {
                                // The cast relies on JsonParser producing MultimediaDto instances
                                // for the class name it was given.
                                listener.onSuccess((MultimediaDto) list.get(0));
                            } else {
                                listener.onSuccess(null);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // The parser's message is dropped and the original RetrofitError is
                            // passed on, so listeners always receive the same error type whichever
                            // attempt failed.
                            listener.onError(error);
                        }
                    });
                } else {
                    listener.onError(error);
                }
            }
        });

    }

    /**
     * Same flow as getMultimediaImageById, but with the multimedia path, so id "7" requests
     * "api/multimedias/7.json".
     */
    public static void getMultimediaById(final Context ctx, final String endpoint, String idMultimedia, final MultimediaListener listener) {
        APIRequester.getInstance().setEndpoint(endpoint);
        APIRequester.getInstance().getMultimedias(APIGlobals.getGetMultimediaPath(idMultimedia) , new Callback<Multimedias>() {
            @Override
            public void success(Multimedias multimedias, Response response) {
                ArrayList<Multimedias.Page.Item> list = new ArrayList<>();
                list.addAll(multimedias.getPage().getItems());
                if (!list.isEmpty()) {
                    listener.onSuccess(convertItemMultimediaDto(list.get(0)));
                } else {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                if (error.getKind().equals(RetrofitError.Kind.CONVERSION)) {
                    JsonParser.getObjetosUrl(endpoint + "/" + APIGlobals.getGetMultimediaPath(idMultimedia), ctx, "com.sytenex.apiclient.model.MultimediaDto", new JsonParserListener() {
                        @Override
                        public void onSuccess(List<?> list) {
                            if (list != null && !list.isEmpty()) {
                                listener.onSuccess((MultimediaDto) list.get(0));
                            } else {
                                listener.onSuccess(null);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            listener.onError(error);
                        }
                    });
                } else {
                    listener.onError(error);
                }
            }
        });

    }

    /**
     * Takes a ready-made relative path. It is used unchanged for the Retrofit call and appended
     * after a "/" for the fallback URL.
     */
    public static void getMultimediaByPath(final Context ctx, final String endpoint, final String path, final MultimediaListener listener) {
        APIRequester.getInstance().setEndpoint(endpoint);
        APIRequester.getInstance().getMultimedias(path, new Callback<Multimedias>() {
            @Override
            public void success(Multimedias multimedias, Response response) {
                ArrayList<Multimedias.Page.Item> list = new ArrayList<>();
                list.addAll(multimedias.getPage().getItems());
                if (!list.isEmpty()) {
                    listener.onSuccess(convertItemMultimediaDto(list.get(0)));
                } else {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                if (error.getKind().equals(RetrofitError.Kind.CONVERSION)) {
                    JsonParser.getObjetosUrl(endpoint + "/" + path, ctx, "com.sytenex.apiclient.model.MultimediaDto", new JsonParserListener() {
                        @Override
                        public void onSuccess(List<?> list) {
                            if (list != null && !list.isEmpty()) {
                                listener.onSuccess((MultimediaDto) list.get(0));
                            } else {
                                listener.onSuccess(null);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            listener.onError(error);
                        }
                    });
                } else {
                    listener.onError(error);
                }
            }
        });

    }


    /**
     * List variant: every page item is converted in order, but an empty page is still delivered as
     * null rather than an empty list.
     */
    public static void getMultimediasByPath(final Context ctx, final String endpoint, final String path, final ListMultimediaListener listener) {
        APIRequester.getInstance().setEndpoint(endpoint);
        APIRequester.getInstance().getMultimedias(path, new Callback<Multimedias>() {
            @Override
            public void success(Multimedias multimedias, Response response) {
                ArrayList<MultimediaDto> multimediaDtos = new ArrayList<MultimediaDto>();
                for (Multimedias.Page.Item item : multimedias.getPage().getItems()) {
                    multimediaDtos.add(convertItemMultimediaDto(item));
                }
                if (!multimediaDtos.isEmpty()) {
                    listener.onSuccess(multimediaDtos);
                } else {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                if (error.getKind().equals(RetrofitError.Kind.CONVERSION)) {
                    JsonParser.getObjetosUrl(endpoint + "/" + path, ctx, "com.sytenex.apiclient.model.MultimediaDto", new JsonParserListener() {
                        @Override
                        public void onSuccess(List<?> list) {
                            if (list != null && !list.isEmpty()) {
                                // The parser's list is passed through unchanged under a
                                // List<MultimediaDto> cast; its elements are not checked here.
                                listener.onSuccess((List<MultimediaDto>) list);
                            } else {
                                listener.onSuccess(null);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            listener.onError(error);
                        }
                    });
                } else {
                    listener.onError(error);
                }
            }
        });

    }

    /**
     * Copies the item's fields into a new MultimediaDto one by one, with nulls copied as they are.
     * The sign is optional: when it is absent, firma is left unset instead of dereferencing null.
     */
    private static MultimediaDto convertItemMultimediaDto(Multimedias.Page.Item item){
        MultimediaDto multimediaDto = new MultimediaDto();
        multimediaDto.setContentType(item.getContentType());
        if(item.getSign()!= null){
            multimediaDto.setFirma(item.getSign().getFirma());
        }
        multimediaDto.setFoot(item.getFoot());
        multimediaDto.setId(item.getId());
        multimediaDto.setTitle(item.getTitle());
        multimediaDto.setShortTitle(item.getShortTitle());
        multimediaDto.setLongTitle(item.getLongTitle());
        multimediaDto.setImageSeo(item.getImageSEO());
        multimediaDto.setDuration(item.getDuration());

        return multimediaDto;
    }
}
