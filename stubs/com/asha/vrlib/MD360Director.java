// Stand-in for the MD360Player renderer's camera director (JitPack only, not served); the flat
// stand-in renderer has no camera, so the settings are not kept.
package com.asha.vrlib;

public class MD360Director {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setPitch(float pitch) {
            return this;
        }

        public MD360Director build() {
            return new MD360Director();
        }
    }
}
