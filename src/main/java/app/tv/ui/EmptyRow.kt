package app.tv.ui

/**
 * Marker row with no adapter, told apart only by its type.
 */
class EmptyRow protected constructor() : IndexedRow(null)
