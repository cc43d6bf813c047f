// Stand-in for Fresco's ImageRequestBuilder.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder {
    Uri sourceUri;
    ImageRequest.CacheChoice cacheChoice = ImageRequest.CacheChoice.DEFAULT;
    Postprocessor postprocessor;
    boolean progressiveRenderingEnabled;

    private ImageRequestBuilder() {
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.sourceUri = uri;
        return builder;
    }

    public ImageRequestBuilder setCacheChoice(ImageRequest.CacheChoice cacheChoice) {
        this.cacheChoice = cacheChoice;
        return this;
    }

    public ImageRequestBuilder setPostprocessor(Postprocessor postprocessor) {
        this.postprocessor = postprocessor;
        return this;
    }

    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        progressiveRenderingEnabled = enabled;
        return this;
    }

    public ImageRequest build() {
        if (sourceUri == null) {
            // Fresco throws ImageRequestBuilder.BuilderException with this message, and this stub
            // throws IllegalArgumentException instead.
            throw new IllegalArgumentException("Source must be set!");
        }
        return new ImageRequest(this);
    }
}
