// Stand-in for Fresco's DraweeConfig.
package com.facebook.drawee.backends.pipeline;

public class DraweeConfig {
    private final boolean drawDebugOverlay;

    DraweeConfig(Builder builder) {
        drawDebugOverlay = builder.drawDebugOverlay;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean shouldDrawDebugOverlay() {
        return drawDebugOverlay;
    }

    public static class Builder {
        boolean drawDebugOverlay;

        public Builder setDrawDebugOverlay(boolean drawDebugOverlay) {
            this.drawDebugOverlay = drawDebugOverlay;
            return this;
        }

        public DraweeConfig build() {
            return new DraweeConfig(this);
        }
    }
}
