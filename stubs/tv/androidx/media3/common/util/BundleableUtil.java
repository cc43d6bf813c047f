// Stand-in for media3's BundleableUtil: Bundle helpers; its class loader is the one Bundleables are read with.
package androidx.media3.common.util;

import android.os.Bundle;

public final class BundleableUtil {
    private BundleableUtil() {
    }

    public static void ensureClassLoader(Bundle bundle) {
        if (bundle != null) bundle.setClassLoader(BundleableUtil.class.getClassLoader());
    }
}
