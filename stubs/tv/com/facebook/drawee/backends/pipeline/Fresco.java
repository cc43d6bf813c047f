// Stand-in for Fresco's entry point: holds the image pipeline built from its config.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {
    private static ImagePipeline imagePipeline;

    private Fresco() {
    }

    /**
     * The DraweeConfig is ignored, where Fresco passes it on to its drawee controller builders.
     */
    public static void initialize(Context context, ImagePipelineConfig config, DraweeConfig draweeConfig) {
        if (imagePipeline != null) {
            imagePipeline.shutDown();
        }
        imagePipeline = new ImagePipeline(context.getApplicationContext(), config);
    }

    public static boolean hasBeenInitialized() {
        return imagePipeline != null;
    }

    public static ImagePipeline getImagePipeline() {
        if (imagePipeline == null) {
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        }
        return imagePipeline;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    public static void shutDown() {
        if (imagePipeline != null) {
            imagePipeline.shutDown();
            imagePipeline = null;
        }
    }
}
