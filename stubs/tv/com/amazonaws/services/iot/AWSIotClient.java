// Stand-in for the AWS IoT control-plane client: keeps the region and endpoint it is set to.
package com.amazonaws.services.iot;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;

public class AWSIotClient {
    /**
     * Held but never used, since this stub makes no IoT requests.
     */
    private final AWSCredentialsProvider credentialsProvider;
    private Region region;
    private String endpoint;

    public AWSIotClient(AWSCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    public void setRegion(Region region) {
        if (region == null) {
            throw new IllegalArgumentException("No region provided");
        }
        this.region = region;
        endpoint = region.getServiceEndpoint("iot");
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
