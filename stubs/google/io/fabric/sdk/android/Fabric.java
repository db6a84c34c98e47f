/*
 * Stand-in for Fabric, which starts SDKs such as Crashlytics and needs the network: it starts
 * nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}
