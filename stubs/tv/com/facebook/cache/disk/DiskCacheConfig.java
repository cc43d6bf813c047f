// Stand-in for Fresco's DiskCacheConfig: where a disk cache lives and how large it may grow.
package com.facebook.cache.disk;

import android.content.Context;

import java.io.File;

public class DiskCacheConfig {
    private final File baseDirectory;
    private final long maxCacheSize;
    private final long maxCacheSizeOnLowDiskSpace;
    private final long maxCacheSizeOnVeryLowDiskSpace;

    DiskCacheConfig(Builder builder) {
        baseDirectory = new File(builder.context.getCacheDir(), builder.baseDirectoryName);
        maxCacheSize = builder.maxCacheSize;
        maxCacheSizeOnLowDiskSpace = builder.maxCacheSizeOnLowDiskSpace;
        maxCacheSizeOnVeryLowDiskSpace = builder.maxCacheSizeOnVeryLowDiskSpace;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public File getBaseDirectory() {
        return baseDirectory;
    }

    public long getDefaultSizeLimit() {
        return maxCacheSize;
    }

    public long getLowDiskSpaceSizeLimit() {
        return maxCacheSizeOnLowDiskSpace;
    }

    public long getMinimumSizeLimit() {
        return maxCacheSizeOnVeryLowDiskSpace;
    }

    public static class Builder {
        final Context context;
        String baseDirectoryName = "image_cache";
        long maxCacheSize = 40L * 1024 * 1024;
        long maxCacheSizeOnLowDiskSpace = 10L * 1024 * 1024;
        long maxCacheSizeOnVeryLowDiskSpace = 2L * 1024 * 1024;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setBaseDirectoryName(String name) {
            baseDirectoryName = name;
            return this;
        }

        public Builder setMaxCacheSize(long size) {
            maxCacheSize = size;
            return this;
        }

        public Builder setMaxCacheSizeOnLowDiskSpace(long size) {
            maxCacheSizeOnLowDiskSpace = size;
            return this;
        }

        public Builder setMaxCacheSizeOnVeryLowDiskSpace(long size) {
            maxCacheSizeOnVeryLowDiskSpace = size;
            return this;
        }

        public DiskCacheConfig build() {
            return new DiskCacheConfig(this);
        }
    }
}
