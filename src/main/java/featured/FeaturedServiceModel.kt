package featured

/**
 * The tiles of a service page (mobile FeaturedServiceFragment): the featured service screen, or
 * the screen config's own tile list, for the service's offer ids and reference id.
 */
typealias FeaturedServiceModel = app.aggregator.ProviderTilesModel
