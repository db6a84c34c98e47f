/*
 * Stand-in for Crashlytics, the crash reporting kit, which needs Fabric and the network: it does
 * nothing, and Fabric.with only accepts it.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
