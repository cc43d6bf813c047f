// Stand-in for Crashlytics' report model: the binary image records of a session's crash event.
package com.google.firebase.crashlytics.internal.model;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class CrashlyticsReport {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    public abstract static class Session {
        public abstract static class Event {
            public abstract static class Application {
                public abstract static class Execution {
                    /** A library loaded in the crashed process. */
                    public static final class BinaryImage {
                        private final long baseAddress;
                        private final long size;
                        private final String name;
                        private final String uuid;

                        BinaryImage(long baseAddress, long size, String name, String uuid) {
                            this.baseAddress = baseAddress;
                            this.size = size;
                            this.name = name;
                            this.uuid = uuid;
                        }

                        public static Builder builder() {
                            return new Builder();
                        }

                        public long getBaseAddress() {
                            return baseAddress;
                        }

                        public long getSize() {
                            return size;
                        }

                        public String getName() {
                            return name;
                        }

                        public String getUuid() {
                            return uuid;
                        }

                        public static final class Builder {
                            private Long baseAddress;
                            private Long size;
                            private String name;
                            private String uuid;

                            public Builder setBaseAddress(long baseAddress) {
                                this.baseAddress = baseAddress;
                                return this;
                            }

                            public Builder setSize(long size) {
                                this.size = size;
                                return this;
                            }

                            public Builder setName(String name) {
                                this.name = name;
                                return this;
                            }

                            public Builder setUuid(String uuid) {
                                this.uuid = uuid;
                                return this;
                            }

                            public BinaryImage build() {
                                if (baseAddress == null || size == null || name == null) {
                                    throw new IllegalStateException("Missing required properties: baseAddress, size, name");
                                }
                                return new BinaryImage(baseAddress, size, name, uuid);
                            }
                        }
                    }
                }
            }
        }
    }
}
