/*
 * Plain constants with no data; a report names its operation by one of these four values.
 */
package com.symerex.client.reta.error

/**
 * The store operations the uploader reports on a batch of stored events.
 */
enum class RetaOperation {
    UPDATE_NEW_PUBLISH,
    UPDATE_PUBLISH_NEW,
    DELETE_FAIL_TO_DESERIALIZE,
    DELETE_SUCCESS_POST_TO_SERVER
}
