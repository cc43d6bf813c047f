// Stand-in for media3's Clock: where a player reads the time.
package androidx.media3.common.util;

import android.os.SystemClock;

public interface Clock {
    Clock DEFAULT = new Clock() {
        @Override
        public long elapsedRealtime() {
            return SystemClock.elapsedRealtime();
        }

        @Override
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    };

    long elapsedRealtime();

    long currentTimeMillis();
}
