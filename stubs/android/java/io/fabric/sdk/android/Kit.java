// Stand-in for Fabric's Kit: the type of the components (such as Crashlytics) handed to Fabric.with.
package io.fabric.sdk.android;

public interface Kit {
}
