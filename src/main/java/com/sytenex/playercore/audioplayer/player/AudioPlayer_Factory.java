/*
 * Builds AudioPlayer instances from five javax.inject Providers, one for each AudioPlayer
 * constructor argument. The providers are only stored at construction. Each get() call asks every
 * provider for a value and passes all five to the AudioPlayer constructor. Whether the context,
 * MediaPlayer or other dependencies are new or shared across players depends on the providers
 * supplied, not on this class.
 */
package com.sytenex.playercore.audioplayer.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.sytenex.playercore.audioplayer.model.PlayerConfiguration;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;

import dagger.internal.Factory;

import es.rtve.headinfolib.interfaces.RtveHttpClient;

import javax.inject.Provider;

public final class AudioPlayer_Factory implements Factory<AudioPlayer> {
  private final Provider<Context> contextProvider;

  private final Provider<StreamUrlResolver> urlResolverProvider;

  private final Provider<RtveHttpClient> rtveHttpClientProvider;

  private final Provider<MediaPlayer> mediaPlayerProvider;

  private final Provider<PlayerConfiguration> playerConfigurationProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until get() runs.
   */
  public AudioPlayer_Factory(Provider<Context> contextProvider,
      Provider<StreamUrlResolver> urlResolverProvider,
      Provider<RtveHttpClient> rtveHttpClientProvider, Provider<MediaPlayer> mediaPlayerProvider,
      Provider<PlayerConfiguration> playerConfigurationProvider) {
    this.contextProvider = contextProvider;
    this.urlResolverProvider = urlResolverProvider;
    this.rtveHttpClientProvider = rtveHttpClientProvider;
    this.mediaPlayerProvider = mediaPlayerProvider;
    this.playerConfigurationProvider = playerConfigurationProvider;
  }

  @Override
  public AudioPlayer get() {
    // Arguments must stay in the AudioPlayer constructor order: context, URL resolver, HTTP
    // client, MediaPlayer, configuration. Each call creates a new AudioPlayer.
    return new AudioPlayer(contextProvider.get(), urlResolverProvider.get(),
        rtveHttpClientProvider.get(), mediaPlayerProvider.get(), playerConfigurationProvider.get());
  }

  /**
   * Static form of the constructor that returns the instance typed as the Factory interface.
   */
  public static Factory<AudioPlayer> create(Provider<Context> contextProvider,
      Provider<StreamUrlResolver> urlResolverProvider,
      Provider<RtveHttpClient> rtveHttpClientProvider, Provider<MediaPlayer> mediaPlayerProvider,
      Provider<PlayerConfiguration> playerConfigurationProvider) {
    return new AudioPlayer_Factory(contextProvider, urlResolverProvider, rtveHttpClientProvider,
        mediaPlayerProvider, playerConfigurationProvider);
  }
}
