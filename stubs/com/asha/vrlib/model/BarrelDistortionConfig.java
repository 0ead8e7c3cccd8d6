// Stand-in for the MD360Player renderer's barrel distortion settings (JitPack only, not served);
// the flat stand-in renderer draws no distortion, so the settings are not kept.
package com.asha.vrlib.model;

public class BarrelDistortionConfig {
    public BarrelDistortionConfig setDefaultEnabled(boolean defaultEnabled) {
        return this;
    }

    public BarrelDistortionConfig setScale(float scale) {
        return this;
    }
}
