package di

/**
 * The core module's binding 4 (CoreServiceFactory): a registry no provider of the graph asks for
 * yet, so it holds nothing.
 */
class ComponentRegistry
