/*
 * Int constants telling television from radio, checked by lint through IntDef.
 */
package com.sytenex.masterchef.apiRtve.rtveObjects.Enums;

import androidx.annotation.IntDef;

@IntDef(value = {MediaType.TELEVISION, MediaType.RADIO})
public @interface MediaType {

    int TELEVISION = 0;
    int RADIO = 1;

}
