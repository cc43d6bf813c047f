// Stand-in for media3's StarRating: a rating of up to maxStars stars, or unrated.
package androidx.media3.common;

public final class StarRating extends Rating {
    public static final String FIELD_MAX_STARS = Integer.toString(1, Character.MAX_RADIX);
    public static final String FIELD_STAR_RATING = Integer.toString(2, Character.MAX_RADIX);

    private final int maxStars;
    private final float starRating;

    public StarRating(int maxStars) {
        if (maxStars <= 0) throw new IllegalArgumentException("maxStars must be a positive integer");
        this.maxStars = maxStars;
        this.starRating = -1f;
    }

    public StarRating(int maxStars, float starRating) {
        if (maxStars <= 0) throw new IllegalArgumentException("maxStars must be a positive integer");
        if (starRating < 0 || starRating > maxStars) throw new IllegalArgumentException("starRating is out of range [0, maxStars]");
        this.maxStars = maxStars;
        this.starRating = starRating;
    }

    @Override
    public boolean isRated() {
        return starRating != -1f;
    }

    public int getMaxStars() {
        return maxStars;
    }

    public float getStarRating() {
        return starRating;
    }
}
