package com.zalsanor.baseprojectui;

import com.zalsanor.baseprojectui.utils.UIInjection;
import com.zalsanor.baseprojectui.utils.UIInjector;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.utils.Injection;

/** Application of the apps built on the UI library: its injection also holds the UI services. */
public class SampleSdkApplication extends InteractionApplication {

    @Override
    public Injection initInjection() {
        return new UIInjector(this);
    }

    /** Whether the audio converter the payload tests need could be loaded on this device. */
    public boolean isAudioConverterLoaded() {
        return ((UIInjection) injection).getAudioConverter().isLoaded();
    }
}
