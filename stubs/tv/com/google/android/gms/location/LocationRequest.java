// Stand-in for Play services' LocationRequest: how often and how precisely location is wanted.
package com.google.android.gms.location;

public final class LocationRequest {
    private final long intervalMillis;
    private final int priority;
    private final int maxUpdates;

    LocationRequest(Builder builder) {
        intervalMillis = builder.intervalMillis;
        priority = builder.priority;
        maxUpdates = builder.maxUpdates;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public int getPriority() {
        return priority;
    }

    public int getMaxUpdates() {
        return maxUpdates;
    }

    /**
     * Checks nothing, whereas the real builder rejects a negative interval, an unknown priority or
     * a non-positive update count.
     */
    public static final class Builder {
        final long intervalMillis;
        int priority = 102;
        int maxUpdates = Integer.MAX_VALUE;

        public Builder(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setMaxUpdates(int maxUpdates) {
            this.maxUpdates = maxUpdates;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(this);
        }
    }
}
