// Stand-in for the AWS SDK's Region.
package com.amazonaws.regions;

public final class Region {
    private final String name;
    private final String domain;

    Region(String name, String domain) {
        this.name = name;
        this.domain = domain;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    /** The host name of a service in this region, e.g. iot.us-east-1.amazonaws.com. */
    public String getServiceEndpoint(String serviceName) {
        return serviceName + "." + name + "." + domain;
    }
}
