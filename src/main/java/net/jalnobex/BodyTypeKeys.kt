package net.jalnobex

import io.ktor.util.AttributeKey
import io.ktor.util.reflect.TypeInfo as BodyType

object BodyTypeKeys {
    /**
     * Lookups only match through this one shared key instance.
     */
    val bodyTypeKey = AttributeKey<BodyType>("BodyTypeAttributeKey")
}
