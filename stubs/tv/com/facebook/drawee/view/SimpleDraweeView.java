// Stand-in for Fresco's SimpleDraweeView: an ImageView that shows its hierarchy's placeholder and loads the
// image of its controller while attached to a window.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    private GenericDraweeHierarchy hierarchy;
    private DraweeController controller;
    private boolean attached;

    public SimpleDraweeView(Context context) {
        this(context, null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources()).build());
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
        hierarchy.attachTo(this);
        if (controller != null) {
            controller.setHierarchy(hierarchy);
        }
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController newController) {
        if (controller == newController) {
            return;
        }
        // The replaced controller is detached but still holds this hierarchy, whereas Fresco's
        // DraweeHolder also calls setHierarchy(null) on it.
        if (controller != null && attached) {
            controller.onDetach();
        }
        controller = newController;
        if (controller == null) {
            hierarchy.reset();
            return;
        }
        controller.setHierarchy(hierarchy);
        if (attached) {
            controller.onAttach();
        }
    }

    public void setImageURI(Uri uri, Object callerContext) {
        setController(Fresco.newDraweeControllerBuilder().setCallerContext(callerContext).setUri(uri)
                .setOldController(controller).build());
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri, null);
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString != null ? Uri.parse(uriString) : null, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching here follows window attachment alone, whereas Fresco's DraweeHolder also waits
        // for the view to become visible.
        attached = true;
        if (controller != null) {
            controller.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        if (controller != null) {
            controller.onDetach();
        }
        super.onDetachedFromWindow();
    }
}
