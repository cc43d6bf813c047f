/*
 * Shows two DNS switches, local and global, whose labels read either the on or the off string, and
 * drives them through a presenter taken from the app's dependency graph. Both labels start as off
 * when the view is built. onStart subscribes to the presenter's subject and repaints the labels
 * from each DnsResultValue it emits. A click on either switch runs resetSwitches, which labels
 * both on and asks the presenter to set DNS with false.
 */
package com.symerex.client.connect.tv.settings.legal

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.DnsResultValue
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.AlertHelper
import com.symerex.client.connect.tv.menu.BaseMenuFragment

import app.helpers.CommonUtils.Companion.postInvalidateSafely

import app.di.DependencyComponent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import rx.android.schedulers.AndroidSchedulers
class DNSFragment : BaseMenuFragment() {
    var dnsTitleText: LocalizedTextView? = null
    private lateinit var localDnsSwitch: AnimatedTextView
    private lateinit var globalDnsSwitch: AnimatedTextView
    /**
     * textON and textOFF are only assigned in onCreateView, so resetSwitches and the onStart
     * subscriber must not run before the view exists, or reading them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var textON: String
    private lateinit var textOFF: String
    /**
     * Resolved once, when the fragment object is constructed; the cast throws ClassCastException
     * if AppManager.dependencies is not a DependencyComponent.
     */
    private val dnsPresenter = (AppManager.dependencies as DependencyComponent).appComponent.dnsPresenterProvider.get()

    /**
     * Both switch listeners call this, so local and global clicks behave the same: the presenter
     * gets onComplete, onPause and onStop, and both labels read on before the DNS request is sent.
     */
    private fun resetSwitches() {
        dnsPresenter.onComplete()
        dnsPresenter.onPause()
        globalDnsSwitch.text = textON
        localDnsSwitch.text = textON
        dnsPresenter.onStop()

        val isGlobalDNSEnabled = false
        // setDns runs in a coroutine on the main dispatcher, and any Throwable it raises goes to
        // AlertHelper with the set_dns_error_message text and the presenter.
        MainScope().launch(Dispatchers.Main) {
            try {
                dnsPresenter.setDns(isGlobalDNSEnabled)
            } catch (throwable: Throwable) {
                AlertHelper.showDnsError(R.string.set_dns_error_message, throwable, dnsPresenter)
            }
        }
    }

    override fun onKeyDown(keyEvent: KeyEvent): Boolean {
        // Left/right are consumed; other keys go to the base class but are reported as not handled
        val eventHandled: Boolean = if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
        ) true else {
            super.onKeyDown(keyEvent)
            false
        }
        return eventHandled
    }

    override fun getTitle(): String {
        return "Do not sell my personal information"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        showTitleBar = false
        val rootView = inflater.inflate(R.layout.tv_dns_fragment, container, false)
        dnsTitleText = rootView.findViewById<LocalizedTextView>(R.id.dns_title_text)


        val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
        val dnsMessage = rootView.findViewById<TextView>(R.id.dns_body)
        val learnMoreMessage = rootView.findViewById<TextView>(R.id.dns_learn_more_textview)
        dnsMessage.text = stringProvider.getString(R.string.dns_message)
        learnMoreMessage.text = stringProvider.getString(R.string.dns_learn_more_tv_message)


        val strings = (AppManager.dependencies as DependencyComponent).stringProvider

        textON = strings.getString(R.string.dns_on)
        textOFF = strings.getString(R.string.dns_off)

        localDnsSwitch = rootView.findViewById<AnimatedTextView>(R.id.dns_local_switch)
        globalDnsSwitch = rootView.findViewById<AnimatedTextView>(R.id.dns_global_switch)

        dnsPresenter.onReady()

        // Both labels read off until the first result from the presenter's subject repaints them
        // in onStart.
        localDnsSwitch.text = textOFF

        dnsPresenter.onComplete()
        globalDnsSwitch.text = textOFF
        localDnsSwitch.setOnClickListener{
            resetSwitches()
        }
        globalDnsSwitch.setOnClickListener{
            resetSwitches()
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // dnsTitleText stays null until onCreateView assigns it, hence the null-safe call.
        dnsTitleText?.let {
            postInvalidateSafely(it)
        }
    }

    override fun onStart() {
        super.onStart()

        // The cast is unchecked, so the subject must emit DnsResultValue items or the lambda below
        // fails when it receives one.
        val result = (dnsPresenter.subject as rx.Observable<DnsResultValue>).observeOn(AndroidSchedulers.mainThread())

        // The error handler is empty, so a failed stream leaves the labels at whatever they last
        // showed.
        result.subscribe(
            { response: DnsResultValue ->
                run {
                    // Each flag maps to a label on its own: isLocalDnsEnabled true with
                    // isGlobalDnsEnabled false gives local on and global off.
                    localDnsSwitch.text = if (response.isLocalDnsEnabled) textON else textOFF
                    globalDnsSwitch.text = if (response.isGlobalDnsEnabled) textON else textOFF

                    dnsPresenter.onStop()
                    dnsPresenter.onPause()
                }},
            { _: Throwable -> })
    }

    companion object {
        const val UNSET = 0
    }
}
