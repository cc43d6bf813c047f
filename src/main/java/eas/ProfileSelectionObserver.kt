package eas

import com.symerex.client.connect.mobile.eas.MobileEASController
import gf.d_2

internal class ProfileSelectionObserver<T>(private val controller: MobileEASController) : d_2<Any> {
    override fun accept(`object`: Any) {
        // Emissions must be Boolean; any other value throws ClassCastException.
        val selected = `object` as Boolean
        val dialog = controller.alertDialog
    }
}
