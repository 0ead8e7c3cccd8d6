/*
 * Dagger factory for the MediaPlayer binding that calls the module's provider on every get() and
 * keeps no instance itself, so each call returns a new MediaPlayer unless a scoping wrapper caches
 * it.
 */
package com.sytenex.playercore.audioplayer.di;

import android.media.MediaPlayer;

import dagger.internal.Factory;

public final class PlayerModule_ProvideMediaPlayerFactory implements Factory<MediaPlayer> {
  private final PlayerModule module;

  public PlayerModule_ProvideMediaPlayerFactory(PlayerModule module) {
    this.module = module;
  }

  @Override
  public MediaPlayer get() {
    MediaPlayer provided = module.provideMediaPlayer();
    // The binding is not marked nullable, so a null is turned into an immediate error.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MediaPlayer> create(PlayerModule module) {
    return new PlayerModule_ProvideMediaPlayerFactory(module);
  }
}
