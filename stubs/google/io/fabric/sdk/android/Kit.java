/*
 * Stand-in for Fabric's Kit, the base of SDKs such as Crashlytics that Fabric.with starts: it has
 * nothing to start.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
