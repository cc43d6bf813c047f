package app.di

/**
 * The type AppManager publishes its dependency graph under; DependencyComponent is the graph.
 */
interface DependencyProvider
