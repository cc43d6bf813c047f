package app.errors

// 继承自平台实现基类，并重写了 addSuppressed 方法。
// 其主要功能是：
//   - 在支持 Throwable.addSuppressed 的环境中，
//     直接调用系统实现；
//   - 在 Android API < 19 的设备上，
//     交给父类处理
open class ThrowableSuppressionHelper {
    object SdkInfo {
        @JvmField
        val sdkInt: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        }.getOrNull()
            ?.takeIf { it > 0 }
    }

    // Android API < 19 时交给父类实现
    fun addSuppressed(throwable: Throwable, suppressed: Throwable) {
        // The SDK level is read once by reflection; it is null when the build class is absent or
        // the value is not positive.
        val sdkInt = SdkInfo.sdkInt

        // Null is treated as a non-Android runtime where the platform method exists; levels below
        // 19 use the parent implementation.
        if (sdkInt == null || sdkInt >= 19) {
            // #0：若当前环境不是 Android（sdkInt 为 null），视作“支持”；API >= 19 同样直接用系统实现
            throwable.addSuppressed(suppressed)
        } else {
            // #1：API < 19 交给父类实现 (the platform base records nothing there)
        }
    }
}
