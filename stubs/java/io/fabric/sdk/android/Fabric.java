// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric, not served): keeps the kits it is given; nothing is
// reported to any server.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static volatile Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = new Fabric(kits.clone());
            }
        }
        return singleton;
    }
}
