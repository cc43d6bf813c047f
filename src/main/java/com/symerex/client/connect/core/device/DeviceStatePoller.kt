/*
 * Runs two independent periodic timers, each calling one method of devicePollingCallback on every
 * tick. That callback must be assigned before the first tick, because reading an unassigned
 * lateinit property throws inside the stream. Starting either poll first cancels its earlier
 * subscription, so at most one of each kind is active. The register poll takes its interval from
 * the caller, while the status poll uses the interval read from ClientConfig at construction.
 */
package com.symerex.client.connect.core.device

import com.symerex.client.connect.core.KotlinFunctionAdapter
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.util.rx.LoggingSubscriber
import java.util.concurrent.TimeUnit
import rx.Subscription
import rx.Observable
import rx.schedulers.Schedulers

class DeviceStatePoller(private val clientConfig: ClientConfig) {

    private var registerPollSubscription: Subscription? = null
    private var statusPollSubscription: Subscription? = null
    lateinit var devicePollingCallback: DevicePollingCallback
    /**
     * -1 marks an interval that has not yet been read from ClientConfig.
     */
    private var cachedRegisterPollInterval = -1L
    private var cachedCheckStatusPollInterval = -1L

    init {

        // The getters return the cached value once it is not -1. For example, a configured 300 is
        // read here once, and later calls return 300 without asking ClientConfig again.
        cachedRegisterPollInterval = getRegisterPollInterval()
        cachedCheckStatusPollInterval = getCheckStatusPollInterval()
    }

    private fun getRegisterPollInterval(): Long {
        return if (cachedRegisterPollInterval == -1L) {
            clientConfig.getLong("device_register_poll_interval")
        } else {
            cachedRegisterPollInterval
        }
    }

    private fun getCheckStatusPollInterval(): Long {
        return if (cachedCheckStatusPollInterval == -1L) {
            clientConfig.getLong("device_checkstatus_poll_interval")
        } else {
            cachedCheckStatusPollInterval
        }
    }

    fun startDeviceRegistrationPolling(pollInterval: Long, initialDelayInSec: Long) {
        // Cancel the running register poll so that restarting never leaves two timers firing.
        registerPollSubscription?.unsubscribe()
        registerPollSubscription = null

        // -1 means the first tick waits one full interval. With pollInterval 60, an initial delay
        // of -1 ticks at 60s, 120s and so on, while 0 ticks at once and then every 60s.
        val initialDelay = if (initialDelayInSec == -1L) pollInterval else initialDelayInSec
        registerPollSubscription = Observable.interval(initialDelay, pollInterval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .doOnNext(KotlinFunctionAdapter({
                    devicePollingCallback.onRegisterPoll()
                }, 1))
                .subscribe(LoggingSubscriber())
    }

    /**
     * The first status poll fires only after one full interval, because the delay and the period
     * are both this value.
     */
    fun startDeviceStatusCheckPolling() {
        val pollInterval = getCheckStatusPollInterval()

        statusPollSubscription?.unsubscribe()
        statusPollSubscription = null

        statusPollSubscription = Observable.interval(pollInterval, pollInterval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .doOnNext(KotlinFunctionAdapter({
                    devicePollingCallback.onStatusPoll()
                }, 1))
                .subscribe(LoggingSubscriber())

    }
}
