/*
 * Dagger factory for the RtvePlayer binding. Each get() draws the HTTP client, URL resolver and
 * MediaPlayer from its three providers, in that order, and passes them to the module, which
 * decides between the audio and video player. Holding providers instead of instances means nothing
 * is resolved until get() runs.
 */
package com.sytenex.playercore.audioplayer.di;

import android.media.MediaPlayer;

import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;

import dagger.internal.Factory;

import es.rtve.headinfolib.interfaces.RtveHttpClient;

import javax.inject.Provider;

public final class PlayerModule_ProvideRtvePlayerFactory implements Factory<RtvePlayer> {
  private final PlayerModule module;
  private final Provider<RtveHttpClient> rtveHttpClientProvider;
  private final Provider<StreamUrlResolver> urlResolverProvider;
  private final Provider<MediaPlayer> mediaPlayerProvider;

  public PlayerModule_ProvideRtvePlayerFactory(PlayerModule module, Provider<RtveHttpClient> rtveHttpClientProvider,
      Provider<StreamUrlResolver> urlResolverProvider, Provider<MediaPlayer> mediaPlayerProvider) {
    this.module = module;
    this.rtveHttpClientProvider = rtveHttpClientProvider;
    this.urlResolverProvider = urlResolverProvider;
    this.mediaPlayerProvider = mediaPlayerProvider;
  }

  @Override
  public RtvePlayer get() {
    // Arguments follow the order of the provideRtvePlayer parameters, namely client, resolver and
    // then media player.
    RtvePlayer provided = module.provideRtvePlayer(rtveHttpClientProvider.get(), urlResolverProvider.get(),
        mediaPlayerProvider.get());
    // A null from the module surfaces here instead of later inside the injected class.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that the component uses to build this factory from the module and the three
   * dependency providers.
   */
  public static Factory<RtvePlayer> create(PlayerModule module, Provider<RtveHttpClient> rtveHttpClientProvider,
      Provider<StreamUrlResolver> urlResolverProvider, Provider<MediaPlayer> mediaPlayerProvider) {
    return new PlayerModule_ProvideRtvePlayerFactory(module, rtveHttpClientProvider, urlResolverProvider,
        mediaPlayerProvider);
  }
}
