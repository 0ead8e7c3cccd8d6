// Stand-in for the MD360Player renderer's director factory (JitPack only, not served).
package com.asha.vrlib;

public abstract class MD360DirectorFactory {
    public abstract MD360Director createDirector(int index);
}
