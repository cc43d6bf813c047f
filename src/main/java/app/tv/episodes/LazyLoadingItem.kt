package app.tv.episodes

/**
 * The last item of a row that loads more items when it is reached; a spinner shows for it.
 */
class LazyLoadingItem
