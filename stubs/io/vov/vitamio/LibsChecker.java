// Stand-in for Vitamio (not served): the stand-in plays through the platform media player, so
// its native libraries are always there.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
