package serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable

object SerializationUtils
{
    /**
     * Returns a nullable serializer for the given type.
     * Usage: SerializationUtils.nullable(String::class.serializer())
     *
     * @param serializer the original serializer of the type to "enable" `null` for
     */
    @JvmStatic
    public fun <T : Any> nullable(serializer: KSerializer<T>): KSerializer<T?>
    {
        // A serializer that already accepts null is returned as is, so it is never wrapped twice.
        @Suppress("UNCHECKED_CAST")
        return if (!serializer.descriptor.isNullable) serializer.nullable else serializer as KSerializer<T?>
    }
}
