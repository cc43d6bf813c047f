/*
 * Four public string fields with no checks; toString prints them all, with unset ones printed as
 * null.
 */
package com.symerex.client.connect.core.operator.data;

/**
 * The operator's backend, from its host config file: which host the app talks to, as which
 * carrier, product and version.
 */
public class OperatorHostConfig {
    public String host;
    public String carrier;
    public String product;
    public String version;

    @Override
    public String toString() {
        return "OperatorHostConfig{host=" + host + ", carrier=" + carrier + ", product=" + product + ", version=" + version + "}";
    }
}
