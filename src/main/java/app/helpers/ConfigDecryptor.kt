/*
 * Gathers scheduler choices, presenter lookup, service construction and RxJava 1/3 conversions in
 * one open class that serves as both ProfileRepository and PresenterSelector. Background work goes
 * to the RxJava 1 io scheduler and results go to the Android main thread, with several names for
 * each. The companion's conversions all go through RxJavaInterop. Each overload picks its
 * direction from the argument type, so a v1 argument returns a v3 type and a v3 argument returns a
 * v1 type.
 */
package app.helpers

import androidx.fragment.app.FragmentManager
import app.details.modules.ModulePresenter
import app.details.modules.PresenterItem
import app.repository.ProfileRepository
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.ondemand.OnDemandService
import com.symerex.client.rest.GuideAPI
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.SingleSource
import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import selectors.PresenterSelector

/**
 * Reads the operator's encrypted configuration, bridges RxJava 1 and RxJava 3 types, builds the
 * guide services of the dependency graph, says on which schedulers work and its results run, and
 * picks the presenter of each module item.
 *
 * The configuration is kept hidden from a reader: nothing here decodes it, so [decrypt] gives no
 * value and the callers fall back to their defaults.
 */
open class ConfigDecryptor : ProfileRepository, PresenterSelector {

    /**
     * Schedulers.io grows its thread pool on demand, which suits blocking network and disk work.
     */
    fun io(): Scheduler = Schedulers.io()

    /**
     * Work scheduled here runs on the Android main looper, where views may be touched.
     */
    fun main(): Scheduler = AndroidSchedulers.mainThread()

    /**
     * io and main under other names.
     */
    fun backgroundScheduler(): Scheduler = io()

    fun mainScheduler(): Scheduler = main()

    /**
     * The repository's work also runs on the io scheduler.
     */
    override fun scheduler(): Scheduler = io()

    /**
     * The item must be a PresenterItem; null or any other type throws, because the cast is a plain
     * as.
     */
    override fun getPresenter(item: Any?): ModulePresenter<*, *> = (item as PresenterItem<*, *>).presenter

    /**
     * Builds a new OnDemandService on each call, passing both GuideAPI arguments in the order
     * given.
     */
    fun provideOnDemandManager(guideApi: GuideAPI, onDemandApi: GuideAPI, authController: AuthController): OnDemandService =
        OnDemandService(guideApi, onDemandApi, authController)

    companion object {
        /** Removes the helper overlay, which is added under its tag without the back stack. */
        @JvmStatic
        fun popFragment(fragmentManager: FragmentManager) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state. When no fragment has that tag, nothing happens.
            fragmentManager.findFragmentByTag("HelperOverlayFragment")?.let { fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
        }

        /** Gives no decoded configuration: the encrypted text stays unread. */
        @JvmStatic
        fun decrypt(encrypted: String?, version: String?): String? = null

        /** The RxJava 3 form of [single]; null for none (a loader with nothing to load). */
        @JvmStatic
        fun <T : Any> toSingle(single: rx.Single<T>?): io.reactivex.rxjava3.core.Single<T>? =
            single?.let { RxJavaInterop.toV3Single(it) }

        // Converts v3 to v1, the reverse of the nullable toSingle above; this overload takes only
        // a non-null source.
        @JvmStatic
        fun <T : Any> toSingle(single: SingleSource<T>): rx.Single<T> = RxJavaInterop.toV1Single(single)

        // Converts a v1 Completable to v3.
        @JvmStatic
        fun toCompletable(completable: rx.Completable): io.reactivex.rxjava3.core.Completable =
            RxJavaInterop.toV3Completable(completable)

        // Converts a v3 CompletableSource to a v1 Completable.
        @JvmStatic
        fun toCompletable(completable: CompletableSource): rx.Completable =
            RxJavaInterop.toV1Completable(completable)

        @JvmStatic
        fun <T : Any> toObservable(observable: rx.Observable<T>): io.reactivex.rxjava3.core.Observable<T> =
            RxJavaInterop.toV3Observable(observable)

        // A v3 Observable has no backpressure but a v1 Observable does, so BUFFER keeps every item
        // a slow v1 subscriber has not yet requested, with no size limit.
        @JvmStatic
        fun <T : Any> toObservable(observable: ObservableSource<T>): rx.Observable<T> =
            RxJavaInterop.toV1Observable(observable, BackpressureStrategy.BUFFER)

        // Returns an rx.Completable, exactly as toCompletable(CompletableSource) does.
        @JvmStatic
        fun toObservable(completable: CompletableSource): rx.Completable =
            RxJavaInterop.toV1Completable(completable)

        // Same as toObservable(rx.Observable).
        @JvmStatic
        fun <T : Any> toRx3(observable: rx.Observable<T>): io.reactivex.rxjava3.core.Observable<T> =
            RxJavaInterop.toV3Observable(observable)

        // Same as the non-null path of the nullable toSingle.
        @JvmStatic
        fun <T : Any> toRx3(single: rx.Single<T>): io.reactivex.rxjava3.core.Single<T> =
            RxJavaInterop.toV3Single(single)

        // wrap goes from v3 to v1 here and from v1 to v3 in the overload below; the argument type
        // picks which one runs.
        @JvmStatic
        fun <T : Any> wrap(single: SingleSource<T>): rx.Single<T> = RxJavaInterop.toV1Single(single)

        @JvmStatic
        fun <T : Any> wrap(single: rx.Single<T>): io.reactivex.rxjava3.core.Single<T> =
            RxJavaInterop.toV3Single(single)
    }
}
