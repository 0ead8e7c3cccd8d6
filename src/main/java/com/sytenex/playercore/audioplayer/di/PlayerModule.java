/*
 * Dagger module that supplies a MediaPlayer and an RtvePlayer, each scoped once per component, and
 * picks the player class from the content type given at construction. The component also installs
 * ZtnrModule and resolves the HTTP client and URL resolver that provideRtvePlayer asks for. The
 * MediaPlayer handed to that method is the scoped instance from provideMediaPlayer, so the player
 * wraps the same MediaPlayer that other injections get.
 */
package com.sytenex.playercore.audioplayer.di;

import android.content.Context;
import android.media.MediaPlayer;

import com.sytenex.playercore.audioplayer.model.PlayerConfiguration;
import com.sytenex.playercore.audioplayer.player.AudioPlayer;
import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.playercore.audioplayer.player.VideoPlayer;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.ContentType;
import com.sytenex.ztnr.modules.ZtnrModule;

import dagger.Module;
import dagger.Provides;

import es.rtve.headinfolib.interfaces.RtveHttpClient;

import javax.inject.Singleton;

@Module(includes = ZtnrModule.class)
public class PlayerModule {
  Context context;
  ContentType contentType;
  PlayerConfiguration mPlayerConfiguration;

  public PlayerModule(Context context, ContentType contentType) {
    // With no configuration given, both player kinds receive a null PlayerConfiguration.
    this(context, contentType, null);
  }

  public PlayerModule(Context context, ContentType contentType, PlayerConfiguration playerConf) {
    this.context = context;
    this.contentType = contentType;
    this.mPlayerConfiguration = playerConf;
  }

  @Provides @Singleton MediaPlayer provideMediaPlayer() {
    return new MediaPlayer();
  }

  @Provides @Singleton RtvePlayer provideRtvePlayer(RtveHttpClient httpClient, StreamUrlResolver urlResolver,
      MediaPlayer mediaPlayer) {
    // Only ContentType.AUDIO yields an AudioPlayer, and any other value yields a VideoPlayer; a
    // null contentType throws here on first request.
    return (contentType.equals(ContentType.AUDIO)) ? new AudioPlayer(context, urlResolver, httpClient, mediaPlayer,
        mPlayerConfiguration) : new VideoPlayer(context, urlResolver, httpClient, mediaPlayer, mPlayerConfiguration);
  }
}
