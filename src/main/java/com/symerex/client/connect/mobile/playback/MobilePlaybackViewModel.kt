/*
 * Holds playback screen state across configuration changes as LiveData: in-home status, EPG DMA
 * switching, the current program and loading. The init block subscribes on the main thread to the
 * profile manager's in-home publisher and the IP location DMA cache, and onCleared unsubscribes
 * both.
 */
package com.symerex.client.connect.mobile.playback

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.postroll.NextEpisodeLoader
import app.di.DependencyComponent
import com.symerex.client.rest.data.ProgramData
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
class MobilePlaybackViewModel() : ViewModel() {

  private var inHomeSubscription : Subscription? = null
  private var ipLocationSubscription : Subscription? = null

  val inHomeStatus = MutableLiveData<Boolean>()
  val epgDmaSwitch = MutableLiveData<EpgDmaManager.EpgDmaSwitch>()
  /** The program now playing, for the screen's content. */
  val programData = MutableLiveData<ProgramData?>()
  /** Set while the player loads. */
  val loading = MutableLiveData<Boolean>()

  override fun onCleared() {
    super.onCleared()

    inHomeSubscription?.unsubscribe()
    inHomeSubscription = null
    ipLocationSubscription?.unsubscribe()
    ipLocationSubscription = null
  }

  /**
   * Kotlin runs initializers and init blocks top to bottom, so the LiveData fields above already
   * exist when these subscriptions are made.
   */
  init {
    val deps = AppManager.dependencies as DependencyComponent
    val profileManager : ProfileManager = deps.profileManager
    val ipLocationManager = deps.ipLocationManager
    val epgDmaManager = deps.epgDmaManager
    NextEpisodeLoader()

    inHomeSubscription = profileManager
        .inHomeStatusChangedPublisher
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(inHomeStatus::postValue)

    // With no DMA cache or subject, the chain yields null and no subscription is kept. Each DMA
    // emitted goes through the manager's toggle, and its result is set directly, which the
    // main-thread observeOn allows.
    ipLocationSubscription = ipLocationManager.dmaCache
        ?.subject
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe { dma: String? -> epgDmaSwitch.value = epgDmaManager.toggle(dma) }

  }
}
