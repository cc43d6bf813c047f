/*
 * Records a "Signed Out" event for an auth platform and service. The constructor sets a payload
 * with userInfo() plus the platform and service. It hands setRetaPayload a lambda instead of a
 * built value, so the SIGNED_OUT JsonObject is produced only when that lambda runs.
 */
package com.symerex.client.connect.core.log.event.auth;

import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import com.symerex.client.connect.core.log.event.payload.AuthPlatform;
import com.symerex.client.connect.core.log.event.payload.AuthService;

import kotlinx.serialization.json.JsonObject;

public class AuthSignOutEvent extends RetaEvent {
    public AuthSignOutEvent(
            AuthPlatform authPlatform,
            AuthService authService
    ) {
        super("Signed Out");

        setPayload(
                new EventPayload.Builder("Signed Out")
                        .userInfo()
                        .authPlatform(authPlatform)
                        .authService(authService)
                        .build()
        );

        // The lambda captures both constructor arguments, so each run rebuilds the JsonObject from
        // those same values.
        setRetaPayload(() -> buildRetaPayload(authPlatform, authService));
    }

    private static JsonObject buildRetaPayload(
            AuthPlatform authPlatform,
            AuthService authService
    ) {
        return new EventPayload.Builder(RetaEventEnum.SIGNED_OUT)
                .authPlatform(authPlatform)
                .authService(authService)
                .buildRetaPayload();
    }
}
