// Stand-in for roboject's AndroidUtil: looks up a resource id by type and name in the app's resources.
package de.akquinet.android.roboject.util;

import android.content.Context;

public final class AndroidUtil {

    /**
     * @return the id of the resource, or 0 if there is none
     */
    public static int getIdentifierFromR(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private AndroidUtil() {
    }
}
