/*
 * Holds a ClientConfig with two nullable maps, initially unset, of image sizes and aspects keyed
 * by string.
 */
package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.util.thumbnail.Size

class ImageCache(val config: ClientConfig) {
    var sizes: HashMap<String, Size>? = null

    var aspects: HashMap<String, FrescoImage.ImageAspect>? = null
}
