// Stand-in for androidx.arch.core.util.Function (androidx arch core-common, not served as a jar):
// a one-argument function, as Room's auto-closer runs database work through it.
package androidx.arch.core.util;

public interface Function<I, O> {
    O apply(I input);
}
