// Stand-in for media3's FlagSet: a set of int flags (player events).
package androidx.media3.common;

import android.util.SparseBooleanArray;

public final class FlagSet {
    public static final class Builder {
        private final SparseBooleanArray flags = new SparseBooleanArray();

        public Builder add(int flag) {
            flags.append(flag, true);
            return this;
        }

        public FlagSet build() {
            // Copies the flags so the builder stays usable after build; media3 throws if add or
            // build is called again after the first build.
            return new FlagSet(flags.clone());
        }
    }

    private final SparseBooleanArray flags;

    FlagSet(SparseBooleanArray flags) {
        this.flags = flags;
    }

    public boolean contains(int flag) {
        return flags.get(flag);
    }

    public int size() {
        return flags.size();
    }

    public int get(int index) {
        return flags.keyAt(index);
    }
}
