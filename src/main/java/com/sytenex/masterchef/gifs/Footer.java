package com.sytenex.masterchef.gifs;

import com.sytenex.masterchef.data.structures.GifsImages;

/** The item after the last gif: the end of the list, with no image. */
public class Footer implements GifInterface {

    @Override
    public GifsImages getImages() {
        return null;
    }

    @Override
    public boolean isFooter() {
        return true;
    }
}
