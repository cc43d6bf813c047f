// Stand-in for Fresco's ImagePipelineConfig.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import okhttp3.OkHttpClient;

public class ImagePipelineConfig {
    private final NetworkFetcher networkFetcher;
    private final DiskCacheConfig mainDiskCacheConfig;
    private final DiskCacheConfig smallImageDiskCacheConfig;

    ImagePipelineConfig(Builder builder) {
        // Without a fetcher set, this stub uses the OkHttp fetcher with a new client, whereas
        // Fresco's ImagePipelineConfig defaults to HttpUrlConnectionNetworkFetcher.
        networkFetcher = builder.networkFetcher != null ? builder.networkFetcher
                : new OkHttpNetworkFetcher(new OkHttpClient());
        mainDiskCacheConfig = builder.mainDiskCacheConfig != null ? builder.mainDiskCacheConfig
                : DiskCacheConfig.newBuilder(builder.context).build();
        smallImageDiskCacheConfig = builder.smallImageDiskCacheConfig != null ? builder.smallImageDiskCacheConfig
                : mainDiskCacheConfig;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public NetworkFetcher getNetworkFetcher() {
        return networkFetcher;
    }

    public DiskCacheConfig getMainDiskCacheConfig() {
        return mainDiskCacheConfig;
    }

    public DiskCacheConfig getSmallImageDiskCacheConfig() {
        return smallImageDiskCacheConfig;
    }

    public static class Builder {
        final Context context;
        NetworkFetcher networkFetcher;
        DiskCacheConfig mainDiskCacheConfig;
        DiskCacheConfig smallImageDiskCacheConfig;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setNetworkFetcher(NetworkFetcher networkFetcher) {
            this.networkFetcher = networkFetcher;
            return this;
        }

        public Builder setMainDiskCacheConfig(DiskCacheConfig config) {
            mainDiskCacheConfig = config;
            return this;
        }

        public Builder setSmallImageDiskCacheConfig(DiskCacheConfig config) {
            smallImageDiskCacheConfig = config;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
