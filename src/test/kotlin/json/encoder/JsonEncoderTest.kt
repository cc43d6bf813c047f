/*
 * Encodes maps and values to JSON text through JsonEncoder, where encoders for app types are
 * registered by class on a JsonConfig. The encode helper writes into a StringWriter and returns
 * its text, using a fresh config unless one is passed in.
 */
package json.encoder

import com.google.firebase.encoders.EncodingException
import encoders.ObjectEncoder
import encoders.ObjectEncoderContext
import java.io.StringWriter
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JsonEncoderTest {
    /**
     * Has no encoder of its own, so it can be encoded only through a config that registers one.
     */
    private class Event(val name: String, val count: Int)

    private fun encode(value: Any?, config: JsonConfig = JsonConfig()) = StringWriter().also { JsonEncoder(config).encode(it, value) }.toString()

    /** A registered object encoder writes its fields; dates, bytes, enums, arrays and nulls take their JSON forms. */
    @Test fun encodesObjectsAndValues() {
        val config = JsonConfig().registerEncoder(Event::class.java, ObjectEncoder<Event> { e, ctx: ObjectEncoderContext ->
            ctx.addField(e.name, "name").addField(e.count, "count")
        })
        // linkedMapOf keeps insertion order, so the expected string can list the keys in a fixed
        // order.
        val map = linkedMapOf("event" to Event("play", 2), "at" to Date(0), "bytes" to byteArrayOf(1, 2, 3),
            "unit" to java.util.concurrent.TimeUnit.SECONDS, "ids" to longArrayOf(7, 8), "none" to null)
        // Date(0) comes out as a UTC ISO-8601 string with milliseconds and the bytes 1, 2, 3 as
        // Base64 text. The enum is written by name and the long array as a JSON array.
        assertEquals("""{"event":{"name":"play","count":2},"at":"1970-01-01T00:00:00.000Z","bytes":"AQID","unit":"SECONDS","ids":[7,8],"none":null}""",
            encode(map, config))
        // apply changes the shared config in place, so from here on null-valued entries such as b
        // are dropped.
        assertEquals("""{"a":1}""", encode(linkedMapOf("a" to 1, "b" to null), config.apply { ignoreNullValues = true }))
    }

    /** A type with no encoder and a map with a non-String key are refused. */
    @Test fun refusesWhatItCannotEncode() {
        assertThrows(EncodingException::class.java) { encode(Event("x", 1)) }
        assertThrows(EncodingException::class.java) { encode(mapOf(1 to "one")) }
    }
}
