// Stand-in for Fabric (io.fabric.sdk.android:fabric is not served): holds the kits the app starts;
// there is no Fabric service to send to here.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collection;

public final class Fabric {
    private static Fabric singleton;

    private final Collection<Kit> kits;

    private Fabric(Collection<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(Arrays.asList(kits));
        }
        return singleton;
    }

    public Collection<Kit> getKits() {
        return kits;
    }
}
