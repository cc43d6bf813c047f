package app.callbacks

import alert.AlertManager
import com.symerex.client.connect.core.util.ContentUtils

/** Closes the network alert on screen (the airplane-mode dialog's buttons end with it). */
fun ContentUtils.dismissNetworkDialog() = AlertManager.dismissCurrent()
