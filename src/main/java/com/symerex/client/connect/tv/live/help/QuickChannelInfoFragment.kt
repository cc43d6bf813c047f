/*
 * Shows the quick channel info layout and, each time the fragment starts, schedules a five-second
 * timer. When the timer fires, its callback runs on the main thread, puts the
 * quickChannelChangeInfoShown flag in the session cache and then calls ConfigDecryptor.popFragment
 * with this fragment's manager. onStop cancels the timer, so a fragment stopped within five
 * seconds does neither step.
 */
package com.symerex.client.connect.tv.live.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.KotlinFunctionAdapter
import com.symerex.client.connect.core.lifecycle.SessionManager
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.Subscription
import app.helpers.ConfigDecryptor
import java.util.concurrent.TimeUnit

class QuickChannelInfoFragment : BaseMenuFragment() {
    companion object {
        @JvmField
        val defaultValue = 0
    }

    /**
     * Set in onStart and cleared in onStop, so each start gets its own timer and at most one is
     * pending.
     */
    var popSubscription: Subscription? = null

    override fun getTitle(): String {
        return QuickChannelInfoFragment::class.java.simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.quick_channel_info_dialog, container, false)
        return v
    }

    override fun onStart() {
        super.onStart()
        // pop this fragment after 5 secs
        popSubscription = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(KotlinFunctionAdapter({ _: Long ->
                    val sessionManager = SessionManager.getInstance()
                    sessionManager.sessionCache.put("quickChannelChangeInfoShown", true)
                    ConfigDecryptor.popFragment(fragmentManager)
                }, 21))
    }

    override fun onStop() {
        super.onStop()
        if (popSubscription != null) {
            popSubscription?.unsubscribe()
        }
        // Reset so that a later onStop without a new onStart skips the unsubscribe.
        popSubscription = null
    }
}
