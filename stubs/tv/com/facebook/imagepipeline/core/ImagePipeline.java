// Stand-in for Fresco's ImagePipeline: fetches encoded images (network through the configured fetcher, or local
// sources), keeps them in a disk cache, decodes them with BitmapFactory, runs the request's postprocessor and
// keeps the result in a memory cache. Paused pipelines hold new work until resumed.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Process;
import android.util.LruCache;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagePipeline {
    private final Context context;
    private final ImagePipelineConfig config;
    private final ExecutorService executor =
            Executors.newFixedThreadPool(4, new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoDecode"));
    private final PlatformBitmapFactory bitmapFactory = new PlatformBitmapFactory();
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Math.max(1, value.getByteCount());
                }
            };
    private final List<Runnable> pausedWork = new ArrayList<>();
    private boolean paused;

    public ImagePipeline(Context context, ImagePipelineConfig config) {
        this.context = context;
        this.config = config;
    }

    public void pause() {
        synchronized (pausedWork) {
            paused = true;
        }
    }

    public void resume() {
        List<Runnable> work;
        synchronized (pausedWork) {
            paused = false;
            work = new ArrayList<>(pausedWork);
            pausedWork.clear();
        }
        for (Runnable runnable : work) {
            executor.execute(runnable);
        }
    }

    public boolean isPaused() {
        synchronized (pausedWork) {
            return paused;
        }
    }

    public void clearMemoryCaches() {
        memoryCache.evictAll();
    }

    public boolean isInBitmapMemoryCache(ImageRequest request) {
        return request != null && memoryCache.get(memoryKey(request)) != null;
    }

    public boolean isInDiskCacheSync(ImageRequest request) {
        return request != null && diskFile(request).exists();
    }

    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(final ImageRequest request,
                                                                            Object callerContext) {
        final DataSource<CloseableReference<CloseableImage>> dataSource = new DataSource<>();
        // A null request throws NullPointerException here, whereas Fresco's fetchDecodedImage
        // returns a data source that has already failed.
        Bitmap cached = memoryCache.get(memoryKey(request));
        if (cached != null) {
            dataSource.setResult(CloseableReference.<CloseableImage>of(new CloseableStaticBitmap(cached)));
            return dataSource;
        }
        Runnable work = () -> {
            if (dataSource.isClosed()) {
                return;
            }
            try {
                byte[] encoded = readDisk(request);
                if (encoded != null) {
                    decode(request, encoded, dataSource);
                } else if (isNetwork(request.getSourceUri())) {
                    fetchNetwork(request, dataSource);
                } else {
                    decode(request, readLocal(request.getSourceUri()), dataSource);
                }
            } catch (Throwable t) {
                dataSource.setFailure(t);
            }
        };
        synchronized (pausedWork) {
            if (paused) {
                pausedWork.add(work);
                return dataSource;
            }
        }
        executor.execute(work);
        return dataSource;
    }

    @SuppressWarnings("unchecked")
    private void fetchNetwork(final ImageRequest request,
                              final DataSource<CloseableReference<CloseableImage>> dataSource) {
        NetworkFetcher fetcher = config.getNetworkFetcher();
        fetcher.fetch(fetcher.createFetchState(request.getSourceUri()), new NetworkFetcher.Callback() {
            @Override
            public void onResponse(InputStream response, int responseLength) throws IOException {
                byte[] bytes = readAll(response);
                writeDisk(request, bytes);
                decode(request, bytes, dataSource);
            }

            @Override
            public void onFailure(Throwable throwable) {
                dataSource.setFailure(throwable);
            }

            @Override
            public void onCancellation() {
                dataSource.close();
            }
        });
    }

    private void decode(ImageRequest request, byte[] encoded,
                        DataSource<CloseableReference<CloseableImage>> dataSource) {
        // The whole image is decoded once, and the request's progressive flag is never read,
        // whereas Fresco can deliver partial results of a progressive JPEG.
        Bitmap bitmap = BitmapFactory.decodeByteArray(encoded, 0, encoded.length);
        if (bitmap == null) {
            dataSource.setFailure(new IOException("Could not decode image " + request.getSourceUri()));
            return;
        }
        Postprocessor postprocessor = request.getPostprocessor();
        if (postprocessor != null) {
            bitmap = postprocessor.process(bitmap, bitmapFactory).get();
        }
        memoryCache.put(memoryKey(request), bitmap);
        dataSource.setResult(CloseableReference.<CloseableImage>of(new CloseableStaticBitmap(bitmap)));
    }

    private static boolean isNetwork(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private byte[] readLocal(Uri uri) throws IOException {
        InputStream in;
        if ("res".equals(uri.getScheme())) {
            String path = uri.getPath() == null ? "" : uri.getPath().replace("/", "");
            in = context.getResources().openRawResource(Integer.parseInt(path));
        } else {
            in = context.getContentResolver().openInputStream(uri);
        }
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String memoryKey(ImageRequest request) {
        Postprocessor postprocessor = request.getPostprocessor();
        if (postprocessor == null) {
            return request.getSourceUri().toString();
        }
        CacheKey key = postprocessor.getPostprocessorCacheKey();
        // A postprocessor without a cache key is cached here under its name, so two
        // BasePostprocessor subclasses that keep the default name "Unknown postprocessor" share
        // one entry per URI; Fresco skips the memory cache for such results.
        return request.getSourceUri() + "#" + (key != null ? key.getUriString() : postprocessor.getName());
    }

    private DiskCacheConfig diskConfig(ImageRequest request) {
        return request.getCacheChoice() == ImageRequest.CacheChoice.SMALL
                ? config.getSmallImageDiskCacheConfig() : config.getMainDiskCacheConfig();
    }

    private File diskFile(ImageRequest request) {
        String name = Integer.toHexString(request.getSourceUri().toString().hashCode())
                + "_" + request.getSourceUri().toString().length() + ".cnt";
        return new File(diskConfig(request).getBaseDirectory(), name);
    }

    private byte[] readDisk(ImageRequest request) throws IOException {
        File file = diskFile(request);
        return isNetwork(request.getSourceUri()) && file.exists() ? Files.readAllBytes(file.toPath()) : null;
    }

    private synchronized void writeDisk(ImageRequest request, byte[] bytes) {
        DiskCacheConfig diskConfig = diskConfig(request);
        File dir = diskConfig.getBaseDirectory();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(diskFile(request))) {
            out.write(bytes);
        } catch (IOException e) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length && total > diskConfig.getDefaultSizeLimit(); i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public void shutDown() {
        executor.shutdownNow();
        memoryCache.evictAll();
    }
}
