/*
 * Dagger module with one shared HTTP client and one StreamUrlResolver; the resolver is a
 * ZtnrClient whose server-time reader uses that provided client.
 */
package com.sytenex.ztnr.modules;

import android.content.Context;

import com.sytenex.ztnr.encrypt.BlowFishEncrypt;
import com.sytenex.ztnr.impl.ZtnrClient;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.repository.ZtnrDateTime;

import dagger.Module;
import dagger.Provides;

import es.rtve.headinfolib.impl.HeadInfoHttpClient;
import es.rtve.headinfolib.interceptors.UserAgentInterceptor;
import es.rtve.headinfolib.interfaces.RtveHttpClient;

import javax.inject.Singleton;

/**
 * The HTTP client and the stream-URL resolver, built as the app builds them by hand.
 */
@Module
public class ZtnrModule {
    private final Context context;

    public ZtnrModule(Context context) {
        // Used by both providers; ZtnrClient keeps only its application context.
        this.context = context;
    }

    @Provides @Singleton RtveHttpClient provideRtveHttpClient() {
        return new HeadInfoHttpClient(context, new UserAgentInterceptor());
    }

    /**
     * Dagger passes in the singleton client from provideRtveHttpClient; a new BlowFishEncrypt is
     * created here.
     */
    @Provides @Singleton StreamUrlResolver provideStreamUrlResolver(RtveHttpClient httpClient) {
        return new ZtnrClient(context, new BlowFishEncrypt(), new ZtnrDateTime(httpClient));
    }
}
