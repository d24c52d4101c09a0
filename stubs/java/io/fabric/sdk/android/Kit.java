// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric, not served): the base of the kits Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit<Result> {
}
