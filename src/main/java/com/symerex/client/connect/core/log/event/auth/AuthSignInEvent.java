/*
 * Records a "Signed In" event for a given auth platform and service. The constructor first writes
 * whether the sign-in was user-initiated into the shared EventLogger singleton's context. It then
 * delegates to a private helper that sets both the payload and the attached value.
 * createRetaPayload() builds a separate JsonObject keyed by SIGNED_IN from the same platform and
 * service, without touching logger state.
 */
package com.symerex.client.connect.core.log.event.auth;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.RetaEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;
import com.symerex.client.connect.core.log.event.payload.AuthPlatform;
import com.symerex.client.connect.core.log.event.payload.AuthService;

import kotlinx.serialization.json.JsonObject;

import symerex.actions.DeferredAction;

public class AuthSignInEvent extends RetaEvent {
    public AuthSignInEvent(
            AuthPlatform authPlatform,
            AuthService authService,
            boolean userInitiatedAuth
    ) {
        super("Signed In");

        // The flag is stored on the singleton as "yes" or "no" and stays there after this event
        // until something overwrites it.
        EventLogger.getInstance().eventContext.userInfo.UserInitiatedAuth =
                userInitiatedAuth
                        ? "yes"
                        : "no";

        setPayload(authPlatform, authService);
    }

    public static JsonObject createRetaPayload(
            AuthPlatform authPlatform,
            AuthService authService
    ) {
        return buildRetaPayload(authPlatform, authService);
    }

    private static JsonObject buildRetaPayload(
            AuthPlatform authPlatform,
            AuthService authService
    ) {
        return new EventPayload.Builder(RetaEventEnum.SIGNED_IN)
                .authPlatform(authPlatform)
                .authService(authService)
                .buildRetaPayload();
    }

    /**
     * The one-argument setPayload call inside cannot resolve to this two-argument overload, so it
     * reaches the same setPayload the other events call directly.
     */
    private void setPayload(
            AuthPlatform authPlatform,
            AuthService authService
    ) {
        setPayload(
                new EventPayload.Builder("Signed In")
                        .userInfo()
                        .authPlatform(authPlatform)
                        .authService(authService)
                        .build()
        );

        setRetaPayload(new DeferredAction(0, authPlatform, authService));
    }
}
