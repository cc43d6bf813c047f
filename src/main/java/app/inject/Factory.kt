package app.inject

import javax.inject.Provider

/**
 * Builds one value of the dependency graph on each [get].
 */
interface Factory<T> : Provider<T>
