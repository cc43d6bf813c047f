package registry

import com.symerex.client.connect.core.extensions.AppExtension
import java.util.concurrent.CopyOnWriteArrayList

/** The app extensions named in the manifest metadata, found and created when the app starts. */
object ExtensionList {
    @JvmField val items: MutableList<AppExtension> = CopyOnWriteArrayList()
}
