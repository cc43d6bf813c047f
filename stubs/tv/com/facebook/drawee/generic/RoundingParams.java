// Stand-in for Fresco's RoundingParams: corner radius, circle, border and overlay colour of a drawee.
package com.facebook.drawee.generic;

public class RoundingParams {
    private boolean roundAsCircle;
    private float cornerRadius;
    private int borderColor;
    private float borderWidth;
    private int overlayColor;

    public static RoundingParams fromCornersRadius(float radius) {
        RoundingParams params = new RoundingParams();
        params.cornerRadius = radius;
        return params;
    }

    public RoundingParams setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        return this;
    }

    public boolean getRoundAsCircle() {
        return roundAsCircle;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * A negative width is stored as given here, whereas Fresco's RoundingParams rejects it with an
     * IllegalArgumentException.
     */
    public RoundingParams setBorder(int color, float width) {
        borderColor = color;
        borderWidth = width;
        return this;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public RoundingParams setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        return this;
    }

    public int getOverlayColor() {
        return overlayColor;
    }
}
