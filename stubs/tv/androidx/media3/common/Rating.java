// Stand-in for media3's Rating: the base of the rating types, which a Bundle tags with FIELD_RATING_TYPE.
package androidx.media3.common;

public abstract class Rating implements Bundleable {
    public static final String FIELD_RATING_TYPE = Integer.toString(0, Character.MAX_RADIX);

    Rating() {
    }

    public abstract boolean isRated();
}
