// Stand-in for the MD360Player renderer's bitmap texture (JitPack only, not served).
package com.asha.vrlib.texture;

import android.graphics.Bitmap;

public class MD360BitmapTexture {
    public interface Callback {
        void texture(Bitmap bitmap);
    }
}
