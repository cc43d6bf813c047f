/*
 * Compare-and-set of an object field through sun.misc.Unsafe at a raw field offset. A failed swap
 * is retried as long as the field still holds the expected reference, and false is returned only
 * once another value is seen.
 */
package util.future;

import com.google.common.util.concurrent.AbstractFuture;

import sun.misc.Unsafe;

public final class UnsafeCasHelper {
    public static boolean compareAndSetReference(Unsafe unsafe, Object obj, long offset, Object expect, Object update) {
        do {
            // Both the swap and the loop check compare by reference identity, not equals.
            if (unsafe.compareAndSwapObject(obj, offset, expect, update)) {
                return true;
            }
        } while (unsafe.getObject(obj, offset) == expect);
        return false;
    }
}
