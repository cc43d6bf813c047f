/*
 * Holds one process-wide, volatile ErrorLogSink that is null until set; the sink reports
 * throwables and messages.
 */
package app.logging2

class ReportHolder {
    companion object {
        // 全局监听器，未设置时为 null
        @Volatile
        @JvmField
        var listener: ErrorLogSink? = null
    }

    interface ErrorLogSink {
        // 上报异常对象
        fun reportError(throwable: Throwable)

        // 上报自定义日志信息
        fun reportMessage(message: String)
    }
}
