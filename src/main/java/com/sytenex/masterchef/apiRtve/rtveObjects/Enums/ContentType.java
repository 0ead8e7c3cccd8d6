/*
 * Maps media kinds and item content types onto the string values the API code sends.
 * getRtveApiContentTypeFrom turns a MediaType int into an ApiTypes string, while Types lists the
 * singular content-type strings items carry and ApiTypes the plural collection names.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects.Enums;

import androidx.annotation.StringDef;

public class ContentType {

    /**
     * Any value other than TELEVISION or RADIO returns the empty string, because the switch has no
     * default and the initial value is kept.
     */
    public static String getRtveApiContentTypeFrom(@MediaType int mediaTypeRequest){
        String contentType = "";
        switch (mediaTypeRequest){
            case MediaType.TELEVISION:
                contentType = ApiTypes.VIDEOS;
                break;
            case MediaType.RADIO:
                contentType = ApiTypes.AUDIOS;
                break;
        }
        return contentType;
    }

    /**
     * StringDef only lets lint check arguments at build time; at runtime any String is accepted.
     */
    @StringDef(value = {Types.NONE, Types.IMAGE, Types.PROGRAM, Types.AUDIO, Types.VIDEO, Types.NOTICIA, Types.MULTIMEDIAS, Types.LINK})
    public @interface Types {
        String NONE = "";
        String IMAGE = "imagen";
        String PROGRAM = "programa";
        String AUDIO = "audio";
        String VIDEO = "video";
        String NOTICIA = "noticia";
        String MULTIMEDIAS = "multimedias";
        String LINK = "link";

    }

    @StringDef(value = {ApiTypes.VIDEOS, ApiTypes.AUDIOS, ApiTypes.LINKS, ApiTypes.MULTIMEDIAS})
    public @interface ApiTypes {
        String VIDEOS = "videos";
        String AUDIOS = "audios";
        String LINKS = "links";
        String MULTIMEDIAS = "multimedias";

    }
}
