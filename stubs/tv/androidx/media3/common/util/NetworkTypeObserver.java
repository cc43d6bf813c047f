// Stand-in for media3's NetworkTypeObserver: the device's current network type and the listeners told of it.
package androidx.media3.common.util;

public final class NetworkTypeObserver {
    public interface Listener {
        void onNetworkTypeChanged(int networkType);
    }

    /**
     * Nothing here ever sets this, so it stays 0, while media3 updates it as connectivity changes.
     */
    private int networkType;

    public synchronized int getNetworkType() {
        return networkType;
    }
}
