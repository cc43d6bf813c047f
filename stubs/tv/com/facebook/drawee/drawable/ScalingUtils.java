// Stand-in for Fresco's ScalingUtils: the scale types, each mapped onto the ImageView scale type that draws it.
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public class ScalingUtils {
    /**
     * Each type here only names an ImageView scale type, where Fresco's scale types compute a
     * transform matrix; FIT_START, FIT_END and FOCUS_CROP are absent.
     */
    public interface ScaleType {
        ScaleType FIT_XY = new ViewScaleType(ImageView.ScaleType.FIT_XY);
        ScaleType FIT_CENTER = new ViewScaleType(ImageView.ScaleType.FIT_CENTER);
        ScaleType CENTER_INSIDE = new ViewScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ScaleType CENTER_CROP = new ViewScaleType(ImageView.ScaleType.CENTER_CROP);
        ScaleType CENTER = new ViewScaleType(ImageView.ScaleType.CENTER);

        /** The ImageView scale type that draws this one. */
        ImageView.ScaleType getViewScaleType();
    }

    static final class ViewScaleType implements ScaleType {
        private final ImageView.ScaleType type;

        ViewScaleType(ImageView.ScaleType type) {
            this.type = type;
        }

        @Override
        public ImageView.ScaleType getViewScaleType() {
            return type;
        }

        @Override
        public String toString() {
            return type.name().toLowerCase();
        }
    }
}
