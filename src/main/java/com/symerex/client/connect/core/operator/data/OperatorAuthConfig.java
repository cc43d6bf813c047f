/*
 * Plain public fields with no logic; each stays null until set, and the port is held as a string,
 * not a number.
 */
package com.symerex.client.connect.core.operator.data;

/**
 * The operator's sign-in service, from its auth config file.
 */
public class OperatorAuthConfig {
    public String oauth_host;
    public String oauth_port;
    public String oauth_client_id;
    public String oauth_client_secret;
}
