/*
 * Holds only static members; callers pass a failure to isDeviceLimitError to tell the limit case
 * apart from other errors.
 */
package com.symerex.client.rest.data.device;

import com.symerex.client.rest.MobiErrorException;

/**
 * Error codes the device registration answers with.
 */
public final class DeviceErrors {
    /** The account holds as many devices as it may: this one can't be added. */
    public static final String DEVICE_LIMIT_REACHED = "DEVICE_LIMIT_REACHED";

    private DeviceErrors() {
    }

    /**
     * Only a MobiErrorException qualifies; the code is compared ignoring case, and a null code
     * gives false.
     */
    public static boolean isDeviceLimitError(Throwable error) {
        return error instanceof MobiErrorException
                && DEVICE_LIMIT_REACHED.equalsIgnoreCase(((MobiErrorException) error).getErrorCode());
    }
}
