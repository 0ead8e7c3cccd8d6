package unnamed;

import com.sytenex.masterchef.data.structures.GifsImages;
import com.sytenex.masterchef.gifs.GifInterface;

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
