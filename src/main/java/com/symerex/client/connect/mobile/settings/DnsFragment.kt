/*
 * Shows the local and global do-not-sell switches and keeps them in step with the DNS presenter.
 * Between onStart and onStop, each value the presenter's subject emits sets both switches, and an
 * error clears them. The local switch reacts through DnsCheckedListener. The global switch's own
 * handler turns local on whenever global is checked, and talks to the presenter only when the user
 * pressed it. A learn-more link opens the do-not-sell page in another activity.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.DnsResultValue
import com.symerex.client.connect.core.util.AlertHelper
import com.symerex.client.connect.mobile.BaseTabFragment
import app.config.AppConfig
import app.di.DependencyComponent
import app.helpers.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class DnsFragment : BaseTabFragment() {

    override fun navigateTo(route: String) {
    }

    override fun getTitle(): String = "Do Not Sell"

    /**
     * Resolved once, when the fragment is constructed, and shared by both switch handlers and the
     * subscription.
     */
    val dnsRepository =
            (AppManager.dependencies as DependencyComponent).appComponent.dnsPresenterProvider.get()

    lateinit var localDnsSwitch: Switch
    lateinit var globalDnsSwitch: Switch

    private var subscription: rx.Subscription? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dns, container, false)

        val resources = (AppManager.dependencies as DependencyComponent).stringProvider

        val message = view.findViewById<TextView>(R.id.dns_message)
        message.text = resources.get(R.string.dns_message)

        val learnMore = view.findViewById<TextView>(R.id.dns_learn_more_text)
        val text = resources.get(R.string.dns_learn_more_text)
        // Underlines the whole learn-more text, from index 0 to its length, so it reads as a link.
        SpannableString(text).apply {
            setSpan(
                    UnderlineSpan(),
                    0,
                    this.length,
                    0
            )
        }.also {
            learnMore.text = it
        }
        learnMore.setOnClickListener {
            // The URL is the configured base URL, then the do-not-sell path, then isDeepLink=false
            // as its only query.
            CommonUtils.launchActivity(activity, AppConfig.getBaseUrl() + AppConfig.context.getString(R.string.path_dns_link) + "?isDeepLink=false")
        }

        localDnsSwitch = view.findViewById(R.id.dns_local_switch)
        globalDnsSwitch = view.findViewById(R.id.dns_global_switch)

        localDnsSwitch.setOnCheckedChangeListener(DnsCheckedListener(this))
        globalDnsSwitch.setOnCheckedChangeListener { button: CompoundButton, isChecked ->
            dnsRepository.onPause()
            // Checking global forces local on. When local was off, this programmatic change also
            // fires the local switch's DnsCheckedListener.
            if (isChecked) localDnsSwitch.isChecked = true
            // Only push the setting when the user toggled the switch
            if (button.isPressed) {
                // Any throwable raised while reading the presenter state is shown as the set-DNS
                // error alert.
                MainScope().launch(Dispatchers.Main) {
                    try {
                        dnsRepository.state
                    } catch (t: Throwable) {
                        AlertHelper.showDnsError(R.string.set_dns_error_message, t, dnsRepository)
                    }
                }
            }
        }

        return view
    }

    override fun onStart() {
        super.onStart()

        subscription = dnsRepository.subject.subscribe(
                { value: Any? ->
                    val dnsResultValue = value as? DnsResultValue ?: DnsResultValue()
                    localDnsSwitch.isChecked = dnsResultValue.isLocalDnsEnabled
                    globalDnsSwitch.isChecked = dnsResultValue.isGlobalDnsEnabled
                },
                { t: Throwable? ->
                    Log.e("DNS", t.toString())
                    localDnsSwitch.isChecked = false
                    globalDnsSwitch.isChecked = false
                }
        )
    }

    override fun onStop() {
        // Unsubscribing and clearing the field keeps emissions from touching the switches while
        // the fragment is stopped, and lets the next onStart subscribe afresh.
        subscription?.unsubscribe()
        subscription = null
        super.onStop()
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
