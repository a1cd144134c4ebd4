// Stand-in for Fabric's Kit (io.fabric.sdk.android:fabric is not served): a part that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
