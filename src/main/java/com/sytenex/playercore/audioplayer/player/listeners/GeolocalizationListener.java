/*
 * Callback told, as one boolean, whether content is geolocalized.
 */
package com.sytenex.playercore.audioplayer.player.listeners;

public interface GeolocalizationListener {
    void isGeolocalized(boolean geolocalized);
}
