// Stand-in for Firebase datatransport's SchedulerConfig: per priority, the delay before an upload, the longest
// delay allowed and the conditions (flags) the device must meet, with the clock the delays are read on.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.time.Clock;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the clock and map but exposes neither and computes no delays, unlike the real getClock and
 * getScheduleDelay.
 */
public final class SchedulerConfig {
    public enum Flag {
        NETWORK_UNMETERED,
        DEVICE_IDLE,
        DEVICE_CHARGING
    }

    private final Clock clock;
    private final Map<Priority, ConfigValue> values;

    private SchedulerConfig(Clock clock, Map<Priority, ConfigValue> values) {
        this.clock = clock;
        this.values = Collections.unmodifiableMap(new HashMap<>(values));
    }

    public static SchedulerConfig create(Clock clock, Map<Priority, ConfigValue> values) {
        if (clock == null) {
            throw new NullPointerException("missing required property: clock");
        }
        return new SchedulerConfig(clock, values);
    }

    public static final class ConfigValue {
        final long delta;
        final long maxAllowedDelay;
        final Set<Flag> flags;

        ConfigValue(long delta, long maxAllowedDelay, Set<Flag> flags) {
            this.delta = delta;
            this.maxAllowedDelay = maxAllowedDelay;
            this.flags = flags;
        }

        /**
         * Starts with no flags, so build() throws unless setFlags is called; the real builder
         * starts with an empty set.
         */
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private Long delta;
            private Long maxAllowedDelay;
            private Set<Flag> flags;

            public Builder setDelta(long delta) {
                this.delta = delta;
                return this;
            }

            public Builder setMaxAllowedDelay(long maxAllowedDelay) {
                this.maxAllowedDelay = maxAllowedDelay;
                return this;
            }

            public Builder setFlags(Set<Flag> flags) {
                if (flags == null) {
                    throw new NullPointerException("Null flags");
                }
                this.flags = flags;
                return this;
            }

            public ConfigValue build() {
                if (delta == null || maxAllowedDelay == null || flags == null) {
                    throw new IllegalStateException("Missing required properties");
                }
                return new ConfigValue(delta, maxAllowedDelay, flags);
            }
        }
    }
}
