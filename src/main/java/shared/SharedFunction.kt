package shared

/**
 * A stateless function object shared by its users, picked by kind (SeriesEpisodes2.DEFAULT_POOL is
 * kind 7); its holders only keep the instance.
 */
class SharedFunction(@JvmField val kind: Int)
