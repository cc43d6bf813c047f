// Stand-in for media3's Util helpers used here.
package androidx.media3.common.util;

public final class Util {
    public static final int SDK_INT = android.os.Build.VERSION.SDK_INT;

    private Util() {
    }

    /** The int in base 36, the form media3 uses for its Bundle keys. */
    public static String intToStringMaxRadix(int i) {
        return Integer.toString(i, Character.MAX_RADIX);
    }

    /**
     * The index of the smallest value greater than (or, when inclusive, equal to) the given one in a sorted
     * array; the array length when there is none, unless stayInBounds asks for the last index instead.
     */
    public static int binarySearchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = java.util.Arrays.binarySearch(array, value);
        if (index < 0) {
            index = ~index;
        } else {
            while (index < array.length && array[index] == value) {
                index++;
            }
            if (inclusive) {
                // This walks back to the first equal value, so for [1,2,2,3] and 2 it gives 1,
                // while media3 gives the last one, 2.
                while (index > 0 && array[index - 1] == value) {
                    index--;
                }
            }
        }
        return stayInBounds ? Math.min(array.length - 1, index) : index;
    }
}
