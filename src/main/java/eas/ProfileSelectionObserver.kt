/*
 * Consumer for the profile-selection stream subscribed in EasLifecycleListener; each emitted value
 * is cast to Boolean, throwing ClassCastException otherwise.
 */
package eas

import com.symerex.client.connect.mobile.eas.MobileEASController
import io.reactivex.rxjava3.functions.Consumer

internal class ProfileSelectionObserver<T>(private val controller: MobileEASController) : Consumer<Any> {
    override fun accept(`object`: Any) {
        val selected = `object` as Boolean
        val dialog = controller.alertDialog
    }
}
