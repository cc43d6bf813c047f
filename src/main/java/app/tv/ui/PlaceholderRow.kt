package app.tv.ui

/**
 * Marker row with no adapter; only the type distinguishes it.
 */
class PlaceholderRow protected constructor() : IndexedRow(null)
