// Stand-in for Fabric: with(Context, Kit...) keeps the application context and the kits; it starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    /**
     * Each call replaces the kept kits (a test run starts a new application each time).
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(context.getApplicationContext(), Arrays.asList(kits));
        return singleton;
    }
}
