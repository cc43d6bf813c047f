/*
 * Turns sequencer tasks into completables and, through its companion, holds app-wide audio state
 * and image lookups. Each transform wraps the task in a BlockingTaskAction, passing this holder as
 * the transformer, and RxJava 1 runs that action for each subscriber. The RxJava 3 form converts
 * that same completable. The fields current and capabilities are static, so one copy is shared
 * across the process. The image helpers each ask ImageUtils for one image type, either "poster" or
 * "thumbnail".
 */
package app.helpers

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.sequencer.task.BlockingTaskAction
import com.symerex.client.connect.core.sequencer.task.CoreTask
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.sequencer.task.TaskTransformer
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import com.symerex.client.connect.core.util.ImageUtils
import com.symerex.client.rest.data.ImageData
import com.symerex.client.rest.data.Person
import com.symerex.client.rest.data.PersonsRoot
import com.symerex.client.connect.core.pcd.PCDCarouselData

/**
 * Holds the audio track the user prefers and the device's audio capabilities, and picks the
 * images content is shown with. An instance turns sequencer tasks into completables that run the
 * task and finish when it does.
 */
open class AudioCapabilitiesHolder : TaskTransformer<SequencerTask> {

    /**
     * The cast lets BlockingTaskAction serve as the emitter action that fromEmitter needs. Nothing
     * runs until the completable is subscribed, and each subscription runs the action again.
     */
    @Suppress("UNCHECKED_CAST")
    override fun transformToObservable(task: SequencerTask): rx.Completable =
        rx.Completable.fromEmitter(BlockingTaskAction(task, this) as rx.functions.Action1<rx.CompletableEmitter>)

    /**
     * A CoreTask that is not a SequencerTask throws ClassCastException here, before any
     * completable is built.
     */
    override fun transformToCompletable(task: CoreTask): io.reactivex.rxjava3.core.Completable =
        RxJavaInterop.toV3Completable(transformToObservable(task as SequencerTask))

    /**
     * Everything in the companion exists once per process, not once per instance.
     */
    companion object {
        /** The audio track the user last chose; new players start with it. */
        @JvmField
        var current: media.tracks.AudioCapabilities? = null

        /** The device's audio capabilities, when known. */
        @JvmField
        var capabilities: DeviceAudioCapabilities? = null

        /** Types each filter the PCD filter loader emits as the carousel data it is. */
        @JvmField
        val filterListMapper = io.reactivex.rxjava3.functions.Function<Any, PCDCarouselData> { it as PCDCarouselData }

        /** The persons of a guide persons answer. */
        @JvmField
        val personListMapper = io.reactivex.rxjava3.functions.Function<PersonsRoot, List<Person>> { it.persons }

        @JvmStatic
        fun getPosterImage(content: ContentData?): ImageData? = ImageUtils.getImageData(content, "poster")

        // The tile and card helpers below reuse this thumbnail lookup.
        @JvmStatic
        fun getImageData(content: ContentData?): ImageData? = ImageUtils.getImageData(content, "thumbnail")

        @JvmStatic
        fun getTileImage(content: ContentData?): ImageData? = getImageData(content)

        @JvmStatic
        fun getCardImage(content: ContentData?): ImageData? = getImageData(content)
    }

    /** What the device's audio output supports and what the user chose for it. */
    class DeviceAudioCapabilities(@JvmField var dolbySupported: Boolean = false) {
        /** The user's audio choices. */
        val settings = AudioPreferences()

        /** The same choices, under the name the error payload reads. */
        val audioPreferences: AudioPreferences get() = settings
    }

    /** The user's audio choices: whether Dolby output is opted in. */
    class AudioPreferences(@JvmField var dolbyOptedIn: Boolean = false) {
        /**
         * Reads the public var, which any holder of the object can change.
         */
        fun isDolbyOptedIn(): Boolean = dolbyOptedIn
    }
}
