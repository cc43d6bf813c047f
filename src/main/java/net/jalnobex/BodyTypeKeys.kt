/*
 * Holds a shared Ktor attribute key whose stored values are TypeInfo.
 */
package net.jalnobex

import io.ktor.util.AttributeKey
import io.ktor.util.reflect.TypeInfo

object BodyTypeKeys {
    val bodyTypeKey = AttributeKey<TypeInfo>("BodyTypeAttributeKey")
}
