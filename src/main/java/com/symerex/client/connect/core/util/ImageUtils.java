/*
 * Image helpers that pick a usable image entry by name from content data and set up Fresco with an
 * OkHttp-based fetcher and a small-image disk cache. ImageCallback is a marker interface, and
 * BitmapCallbackAdapter implements it to carry a subscriber.
 */
package com.symerex.client.connect.core.util;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.util.StringUtils;
import app.interceptor.Ipv6ConnectivityState;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import payload.RetaPayloadSetA;

import java.util.List;

public final class ImageUtils {
    public static final class CacheControlNetworkFetcher extends OkHttpNetworkFetcher {
        /**
         * A CacheControl built with no directives. Setting it on a request makes OkHttp remove any
         * Cache-Control header, so every request this fetcher sends goes out without one.
         */
        public final okhttp3.CacheControl cacheControl = new okhttp3.CacheControl.Builder().build();

        public CacheControlNetworkFetcher(OkHttpClient client) {
            super(client);
        }

        @Override
        public final void fetchWithRequest(OkHttpNetworkFetcher.OkHttpNetworkFetchState okHttpNetworkFetchState, NetworkFetcher.Callback callback, Request request) {
            super.fetchWithRequest(okHttpNetworkFetchState, callback, new Request.Builder(request).cacheControl(this.cacheControl).build());
        }
    }

    /**
     * Returns the first entry whose name matches case-insensitively and that also has a non-null
     * id and at least one format. A later match is returned only if the earlier ones fail those
     * checks. An empty list or a blank name yields null.
     */
    public static ImageData findImageByName(String name, List<ImageData> list) {
        if (StringUtils.hasItems(list) && StringUtils.hasText(name)) {
            for (ImageData imageData : list) {
                if (name.equalsIgnoreCase(imageData.name)) {
                    boolean usable = imageData.id != null && StringUtils.hasItems(imageData.formats);
                    if (usable) {
                        return imageData;
                    }
                }
            }
        }
        return null;
    }

    public static ImageData getImageData(ContentData contentData, String imageName) {
        if (contentData == null) {
            return null;
        }
        // The name thumbnail does not search the image list. Instead it builds a new entry from
        // the content's sort key and display name.
        if ("thumbnail".equals(imageName)) {
            return new ImageData(contentData.sortKey, contentData.displayName, "thumbnail");
        }
        return findImageByName(imageName, contentData.getImages());
    }

    public static void initFresco(AppManager appManager) {
        // Caps the small-image disk cache at 10 MiB, dropping to 2 MiB when disk space is low and
        // 1 MiB when it is very low.
        DiskCacheConfig.Builder cacheConfigBuilder = DiskCacheConfig.newBuilder(appManager).setMaxCacheSize(10485760L).setMaxCacheSizeOnLowDiskSpace(2097152L).setMaxCacheSizeOnVeryLowDiskSpace(1048576L).setBaseDirectoryName("small_icon_cache");
        OkHttpClient.Builder clientBuilder = AppManager.sessionHelper.getRestConnector().createHttpClientBuilder();
        // The client starts from the REST connector's builder, but OkHttp's own response cache is
        // turned off and host names are resolved through Ipv6ConnectivityState.
        clientBuilder.cache(null);
        clientBuilder.dns(new Ipv6ConnectivityState(new RetaPayloadSetA(5)));
        // Must run before any use of the Fresco image pipeline, such as the
        // Fresco.getImagePipeline() call in ThumbnailFetchOnSubscribe. The debug overlay is turned
        // off.
        Fresco.initialize(appManager, ImagePipelineConfig.newBuilder(appManager).setNetworkFetcher(new CacheControlNetworkFetcher(new OkHttpClient(clientBuilder))).setSmallImageDiskCacheConfig(cacheConfigBuilder.build()).build(), DraweeConfig.newBuilder().setDrawDebugOverlay(false).build());
    }

    public interface ImageCallback {}
}
