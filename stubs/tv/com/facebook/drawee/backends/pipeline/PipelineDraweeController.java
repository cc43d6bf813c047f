// Stand-in for Fresco's PipelineDraweeController: on attach shows the placeholder, tells the listener of the
// submit, fetches the decoded image through the pipeline and shows it (or the failure image) on the main thread.
package com.facebook.drawee.backends.pipeline;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class PipelineDraweeController implements DraweeController {
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Executor MAIN = new Handler(Looper.getMainLooper())::post;

    private final String id = "controller-" + IDS.incrementAndGet();
    private final ImageRequest imageRequest;
    private final ControllerListener listener;
    private final Object callerContext;
    private GenericDraweeHierarchy hierarchy;
    private DataSource<CloseableReference<CloseableImage>> dataSource;

    PipelineDraweeController(PipelineDraweeControllerBuilder builder) {
        imageRequest = builder.imageRequest;
        listener = builder.controllerListener;
        callerContext = builder.callerContext;
    }

    public String getId() {
        return id;
    }

    @Override
    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach() {
        if (dataSource != null) {
            return;
        }
        if (hierarchy != null) {
            hierarchy.reset();
        }
        if (listener != null) {
            listener.onSubmit(id, callerContext);
        }
        if (imageRequest == null) {
            fail(new NullPointerException("No image request was specified!"));
            return;
        }
        final DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, callerContext);
        dataSource = source;
        source.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> ds) {
                // Results that come before the source finishes are dropped, where Fresco would
                // show them through onIntermediateImageSet.
                if (ds != dataSource || !ds.isFinished()) {
                    return;
                }
                CloseableReference<CloseableImage> ref = ds.getResult();
                CloseableImage image = ref != null ? ref.get() : null;
                // Only static bitmaps are drawn; any other decoded image, such as an animated one,
                // is reported as a failure, where Fresco would build a drawable for it.
                if (!(image instanceof CloseableStaticBitmap)) {
                    fail(new IllegalStateException("No decoded image"));
                    return;
                }
                Bitmap bitmap = ((CloseableStaticBitmap) image).getUnderlyingBitmap();
                if (hierarchy != null) {
                    hierarchy.setImage(new BitmapDrawable(null, bitmap));
                }
                if (listener != null) {
                    listener.onFinalImageSet(id, image, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> ds) {
                if (ds == dataSource) {
                    fail(ds.getFailureCause());
                }
            }
        }, MAIN);
    }

    private void fail(Throwable throwable) {
        if (hierarchy != null) {
            hierarchy.setFailure(throwable);
        }
        if (listener != null) {
            listener.onFailure(id, throwable);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDetach() {
        // Closes the fetch at once, where Fresco defers the release of a detached controller.
        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }
        if (listener != null) {
            listener.onRelease(id);
        }
    }
}
