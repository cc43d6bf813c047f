package app.bundle

import android.os.Bundle
import android.os.IBinder

/** Stores [binder] into the bundle under [key]. */
inline fun Bundle.putBinder(key: String, binder: IBinder?) {
    // The receiver's member putBinder takes precedence over this extension, so this call goes to
    // the Bundle member rather than recursing.
    putBinder(key, binder)
}
