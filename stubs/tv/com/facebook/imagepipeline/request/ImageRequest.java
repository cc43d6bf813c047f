// Stand-in for Fresco's ImageRequest: the source of an image and how the pipeline should treat it.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest {
    public enum CacheChoice {
        SMALL,
        DEFAULT
    }

    private final Uri sourceUri;
    private final CacheChoice cacheChoice;
    private final Postprocessor postprocessor;
    private final boolean progressiveRenderingEnabled;

    ImageRequest(ImageRequestBuilder builder) {
        sourceUri = builder.sourceUri;
        cacheChoice = builder.cacheChoice;
        postprocessor = builder.postprocessor;
        progressiveRenderingEnabled = builder.progressiveRenderingEnabled;
    }

    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build();
    }

    public static ImageRequest fromUri(String uriString) {
        return uriString == null || uriString.isEmpty() ? null : fromUri(Uri.parse(uriString));
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public CacheChoice getCacheChoice() {
        return cacheChoice;
    }

    public Postprocessor getPostprocessor() {
        return postprocessor;
    }

    public boolean getProgressiveRenderingEnabled() {
        return progressiveRenderingEnabled;
    }

    @Override
    public String toString() {
        return "ImageRequest{" + sourceUri + ", " + cacheChoice + "}";
    }
}
