/*
 * Clears the repository's path-keyed carousel cache on every item it receives; the item itself is
 * ignored.
 */
package com.symerex.client.connect.core.pcd

import io.reactivex.rxjava3.functions.Consumer

class ScreenCacheClearer<T : Any>(private val owner: PcdCarouselRepository) : Consumer<T> {
    override fun accept(t: T) {
        owner.carouselsByPath.clear()
    }
}
