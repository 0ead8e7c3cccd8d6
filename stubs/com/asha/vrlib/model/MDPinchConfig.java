// Stand-in for the MD360Player renderer's pinch zoom settings (JitPack only, not served); the flat
// stand-in renderer does not zoom, so the settings are not kept.
package com.asha.vrlib.model;

public class MDPinchConfig {
    public MDPinchConfig setMin(float min) {
        return this;
    }

    public MDPinchConfig setMax(float max) {
        return this;
    }

    public MDPinchConfig setDefaultValue(float defaultValue) {
        return this;
    }
}
