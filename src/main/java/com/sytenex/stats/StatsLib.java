/*
 * Application subclass that only inherits multidex support, adding nothing.
 */
package com.sytenex.stats;

import android.support.multidex.MultiDexApplication;

public class StatsLib extends MultiDexApplication {
}
