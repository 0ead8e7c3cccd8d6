/*
 * Common view of grid entries, either GIF images or a footer marker.
 */
package com.sytenex.masterchef.gifs;

import com.sytenex.masterchef.data.structures.GifsImages;

public interface GifInterface {
    GifsImages getImages();
    boolean isFooter();
}
