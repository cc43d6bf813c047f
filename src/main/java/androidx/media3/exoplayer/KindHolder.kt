/*
 * One class plays several unrelated roles chosen by kind, keeping what each role needs in the two
 * untyped slots c and d. Each secondary constructor fixes the kind and fills the slots: a binder
 * becomes a messenger client, a context loads outlines, an activity builds key sequences, and a
 * template string gets an empty set. get acts as a dependency factory that reads a provider from
 * d, and encode reuses the kind 1 buffer. Every method casts the slots and throws if the instance
 * was built for another role.
 */
package androidx.media3.exoplayer

import android.app.Activity
import android.content.Context
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import androidx.annotation.ArrayRes
import androidx.media3.extractor.metadata.emsg.EventMessage
import app.input.keysequence.AlternatingLeftRightKeySequence
import app.input.keysequence.KeySequence
import app.input.keysequence.LeftRightUpDownKeySequence
import app.input.keysequence.UpDownRightLeftKeySequence
import app.helpers.AppLogger
import com.arvigwifi.tv.platform.R
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import com.google.android.gms.internal.fido.zzp
import com.google.android.gms.internal.fido.zzs
import com.google.firebase.iid.zzj
import com.symerex.client.connect.core.dr.DisasterRecoveryManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.ImageCache as ClientConfigHelper
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.MobiRestConnector
import fido.CredentialCallback
import app.inject.Factory
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import javax.inject.Provider

/**
 * kind selects the role: 1 encodes event messages, 3 wraps a messenger binder, 7 loads region
 * outlines, 8 holds a template, 9 holds key sequences, and 4, 5 and others act as factories.
 */
class KindHolder(@JvmField val kind: Int) : RemoteCall<zzp, Void>, Factory<Any?> {
    /**
     * Holds, depending on kind, the encode buffer, a Messenger, the context, the template or the
     * activity.
     */
    @JvmField
    var c: Any? = null

    /**
     * Holds the data stream, the compat messenger, the outline list, a set, the key sequences, a
     * provider or creation options, depending on kind.
     */
    @JvmField
    var d: Any? = null

    init {
        // Kind 1 holds a reusable buffer and stream for encoding event messages.
        if (kind == 1) {
            // 512 bytes is only the starting capacity; the buffer grows for larger messages.
            c = ByteArrayOutputStream(512)
            // The stream wraps the same buffer stored in c, so writes through d land in c.
            d = DataOutputStream(c as ByteArrayOutputStream)
        }
    }

    /**
     * Fills both slots after the primary constructor; for kind 1 this replaces the buffer and
     * stream made in init.
     */
    constructor(kind: Int, first: Any?, second: Any?) : this(kind) {
        c = first
        d = second
    }

    /** Clear any state */
    fun clear() {
        // After this call, methods that cast c or d throw until they are set again.
        c = null
        d = null
    }

    /**
     * d must already hold the creation options; the result comes back through taskSource.
     */
    override fun accept(client: zzp, taskSource: TaskCompletionSource<Void>) {
        val options = d as PublicKeyCredentialCreationOptions
        val callback = CredentialCallback(taskSource)

        val service = client.getService() as zzs
        service.zzc(callback, options)
    }

    /**
     * Layout: scheme bytes, 0, value bytes or nothing when null, 0, two longs, then the payload.
     * writeBytes keeps only the low byte of each char.
     */
    fun encode(message: EventMessage): ByteArray {
        (c as ByteArrayOutputStream).reset()

        // The buffer was reset just above so each call starts empty. Because the buffer and stream
        // are shared, two calls running together would mix their bytes.
        try {
            val dos = d as DataOutputStream
            // Scheme "s", value null, duration 5, id 7 and a 2-byte payload give 1 + 1 + 0 + 1 + 8
            // + 8 + 2 = 21 bytes.
            dos.writeBytes(message.schemeIdUri)
            dos.writeByte(0)
            val data = message.value ?: ""
            dos.writeBytes(data)
            dos.writeByte(0)
            dos.writeLong(message.durationMs)
            dos.writeLong(message.id)
            dos.write(message.messageData)
            dos.flush()

            // toByteArray copies the buffer, so the returned array stays valid after the next
            // reset.
            return (c as ByteArrayOutputStream).toByteArray()
        } catch (e: IOException) {
            // The stream writes to memory, so an IOException is rethrown unchecked instead of
            // declared.
            throw RuntimeException(e)
        }
    }

    fun loadDoubleArray(@ArrayRes id: Int): DoubleArray {
        val resource = (c as Context).resources.getStringArray(id) ?: return DoubleArray(0)
        val double = DoubleArray(resource.size)
        for (i in resource.indices) {
            double[i] = resource[i].toDouble()
        }
        return double
    }

    fun loadOutline(
        @ArrayRes resourceArrayX: Int,
        @ArrayRes resourceArrayY: Int
    ): Array<DoubleArray> {
        // Index 0 holds the X values and index 1 the Y values of one outline.
        return arrayOf(
            loadDoubleArray(resourceArrayX),
            loadDoubleArray(resourceArrayY)
        )
    }

    @Throws(RemoteException::class)
    constructor(binder: IBinder) : this(3) {
        // The binder's descriptor decides which messenger form is kept.
        val interfaceDescriptor = binder.interfaceDescriptor

        // Exactly one of c and d is set: c for a plain Messenger, d for the compat wrapper.
        if ("android.os.IMessenger" == interfaceDescriptor) {
            c = Messenger(binder)
            d = null
        } else {
            // Any other descriptor is logged and rejected, so no half-built client is returned.
            if ("com.google.android.gms.iid.IMessengerCompat" != interfaceDescriptor) {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: $interfaceDescriptor")
                throw RemoteException()
            }
            d = zzj(binder)
            c = null
        }
    }

    constructor(template: String) : this(8) {
        c = template
        // Kind 8 starts with an empty set in d, which toString prints next to the template.
        d = HashSet<Any?>()
    }

    constructor(context: Context) : this(7) {
        c = context
        d = null
        // The list is stored in d before the outlines load, so d is the same list as it fills;
        // loadOutline reads c as a Context, which is why c is set first.
        val list = ArrayList<Array<DoubleArray>>()
        d = list
        // The list order fixes each region's index; code that reads entries by position depends on
        // it.
        list.add(loadOutline(R.array.USA_CONTINENTAL_X, R.array.USA_CONTINENTAL_Y))
        list.add(loadOutline(R.array.USA_ALASKA_X, R.array.USA_ALASKA_Y))
        list.add(loadOutline(R.array.USA_HAWAII_X, R.array.USA_HAWAII_Y))
        list.add(loadOutline(R.array.USA_VIRGIN_ISLANDS_X, R.array.USA_VIRGIN_ISLANDS_Y))
        list.add(loadOutline(R.array.USA_PUERTO_RICO_X, R.array.USA_PUERTO_RICO_Y))
        list.add(loadOutline(R.array.USA_GUAM_MARIANA_X, R.array.USA_GUAM_MARIANA_Y))
        list.add(loadOutline(R.array.USA_AMERICA_SAMOA_X, R.array.USA_AMERICA_SAMOA_Y))
    }

    constructor(activity: Activity) : this(9) {
        c = activity

        val first = AlternatingLeftRightKeySequence(activity)
        val second = LeftRightUpDownKeySequence(activity)
        // Only the third sequence is built without the activity.
        val third = UpDownRightLeftKeySequence()

        // Three key sequences are kept in this fixed order.
        d = AppLogger.listOf(arrayOf<KeySequence>(first, second, third))
    }

    /**
     * The provider casts are unchecked: only the Provider type is checked here, so a provider of
     * the wrong value type fails later, when its value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(): Any? = when (kind) {
        4 -> {
            val connector = d as Provider<MobiRestConnector>
            connector.get().getGuideServices()
        }
        5 -> {
            val containedProvider: Provider<ProfileManager> = d as Provider<ProfileManager>
            // A new manager is built on every get; nothing is cached here.
            DisasterRecoveryManager(containedProvider.get())
        }
        else -> {
            val containedProvider: Provider<ClientConfig> = d as Provider<ClientConfig>
            // Every kind other than 4 and 5 lands here, including kinds whose d holds no provider,
            // and for those the cast throws.
            ClientConfigHelper(containedProvider.get())
        }
    }

    override fun toString(): String = when (kind) {
        // Only kind 8 prints its template and options; other kinds use the default form.
        8 -> "template=${c} options=${d}"
        else -> super.toString()
    }
}
