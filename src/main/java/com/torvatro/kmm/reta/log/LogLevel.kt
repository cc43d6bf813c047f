/*
 * Severity levels, ordered from least severe to most severe.
 */
package com.torvatro.kmm.reta.log

enum class LogLevel {
    Trace,
    Debug,
    Info,
    Warn,
    Error,
    Fatal
}
