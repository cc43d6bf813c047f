/*
 * One class serves three unrelated callback roles, and each role reads the captured values p1, p2
 * and p3 differently. invoke branches on _dispatch2 and works on the pusher passed to it.
 * onStatusChanged and compare ignore _dispatch2 and cast the captured values directly, so an
 * instance built for the wrong role fails with a ClassCastException.
 */
package app.dispatch2

import android.util.Log
import androidx.media3.common.Format
import app.events.TimeProvider
import app.vending.ComparableItem
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.symerex.client.connect.core.datasources.OfferFilterParams
import com.symerex.client.connect.core.pusher.AwsIotManager
import com.symerex.client.connect.core.pusher.MessageHandler
import java.util.Comparator

// Shared callback; _dispatch2 and the captured values p1..p3 decide what each call does.
class CapturedCallback(val _dispatch2: Int, val p1: Any?, val p2: Any?, val p3: Any?) : TimeProvider.Comparator2, (Any) -> Unit, AWSIotMqttClientStatusCallback {
    override fun invoke(p0: Any) {
        when (_dispatch2) {
            // Case 0 prepares the pusher before assigning the captured Format; every other code
            // only starts it.
            0 -> { val f = p2 as Format; val m = p0 as IotPusher; m.prepare(); m.format = f }
            else -> (p0 as IotPusher).start()
        }
    }

    override fun onStatusChanged(status: AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus?, throwable: Throwable?) {
        val m = p1 as AwsIotManager; val id = p2 as String; val eventHandler = p3 as MessageHandler
        Log.d("AwsIotManager", "Status = $status")
        m.connectionStatus = status
        // Every status is recorded first, but only Connected triggers connect with the captured id
        // and handler.
        if (status == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected) m.connect(id, eventHandler)
    }

    override fun compare(p0: Any?, p1x: Any?): Any {
        // Mode 1 selects the comparator in p2 and any other mode the one in p3; either may receive
        // null items.
        val m = p1 as OfferFilterParams; val c0 = p2 as Comparator<ComparableItem?>; val c1 = p3 as Comparator<ComparableItem?>
        val a = p0 as ComparableItem?; val b = p1x as ComparableItem?
        return if (m.mode == 1) c0.compare(a, b) else c1.compare(a, b)
    }
}
