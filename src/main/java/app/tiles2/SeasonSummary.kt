package app.tiles2

class SeasonSummary(var name: String,
                    val count: Int,
                    @JvmField val enabled: Boolean) {
    /**
     * Computed once at construction; later changes to name do not update it.
     */
    @JvmField var isSeason = name.isNotEmpty()

    constructor(name: String) : this(name, 0, false)

    /** The season flag under the name core's season mapper sets it by. */
    fun setNamed(named: Boolean) {
        isSeason = named
    }

    override fun equals(other: Any?): Boolean {
        // Comparing with null or a non-SeasonSummary returns false.
        return other is SeasonSummary && name == other.name
    }

    /**
     * Uses only name, matching equals, so count and hasPlayableEpisodes never affect set or map
     * lookups.
     */
    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return "SeasonModelData(name=" + name + ", count=" + count + ", hasPlayableEpisodes=" + enabled + ")"
    }
}
