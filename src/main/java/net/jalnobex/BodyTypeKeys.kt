package net.jalnobex

import io.ktor.util.AttributeKey
import typeinfo.BodyType

object BodyTypeKeys {
    /**
     * Lookups only match through this one shared key instance.
     */
    val bodyTypeKey = AttributeKey<BodyType>("BodyTypeAttributeKey")
}
