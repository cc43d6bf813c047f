package seekconfig

/**
 * The configuration a visual seek model (com.symerex.talsara.MobiTalsaRa) is built with, by its
 * kind; the seek models keep it as given.
 */
class SeekConfig(@JvmField val kind: Int)
