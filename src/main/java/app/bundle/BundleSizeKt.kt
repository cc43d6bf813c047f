package app.bundle

import android.os.Bundle
import android.util.Size
import android.util.SizeF

/** Stores [size] into the bundle under [key]. */
inline fun Bundle.putSize(key: String, size: Size?) {
    // Resolves to the Bundle member putSize, not to this extension.
    putSize(key, size)
}

/** Stores [size] into the bundle under [key]. */
inline fun Bundle.putSizeF(key: String, size: SizeF?) {
    // Resolves to the Bundle member putSizeF, not to this extension.
    putSizeF(key, size)
}
