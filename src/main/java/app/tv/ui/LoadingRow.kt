package app.tv.ui

/**
 * Marker row with no adapter, told apart from other rows only by its type.
 */
class LoadingRow protected constructor() : IndexedRow(null)
