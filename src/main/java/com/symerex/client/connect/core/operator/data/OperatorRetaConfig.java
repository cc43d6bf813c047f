/*
 * A single public field, null until set.
 */
package com.symerex.client.connect.core.operator.data;

/**
 * The operator's Reta event topic.
 */
public class OperatorRetaConfig {
    public String pubsub_topic_id;
}
