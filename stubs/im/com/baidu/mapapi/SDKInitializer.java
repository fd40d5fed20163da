/*
 * Stand-in for the map SDK's initializer, which no registry serves. The app shows no map, so
 * there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * Ignores the context and does nothing, whereas the SDK's initialize uses it to set the SDK
     * up.
     */
    public static void initialize(Context context) {
    }
}
