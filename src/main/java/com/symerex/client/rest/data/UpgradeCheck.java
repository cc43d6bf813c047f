/*
 * Only action has a getter; message and url are read straight from the public fields, and all
 * three start empty rather than null.
 */
package com.symerex.client.rest.data;

/**
 * The answer to an app version check: what to do ("none", "optional", "force"), the message to show and where to upgrade.
 */
@SuppressWarnings("ALL")
public class UpgradeCheck {
    public String action = "";
    public String message = "";
    public String url = "";

    public String getAction() {
        return action;
    }
}
