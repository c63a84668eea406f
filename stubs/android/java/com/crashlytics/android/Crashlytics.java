// Stand-in for Crashlytics: the kit handed to Fabric.with; it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics implements Kit {
}
