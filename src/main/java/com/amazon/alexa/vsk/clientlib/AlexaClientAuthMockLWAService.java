package com.amazon.alexa.vsk.clientlib;

import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;

class AlexaClientAuthMockLWAService {
    public AlexaClientAuthMockLWAService() {// Do nothing 
    }

    /**
     * Method for mock LWA token
     */
    String getAccessToken(AuthorizeResult authorizeResult) {
        // Passes through the result's token field unchanged. The value may be null.
        return authorizeResult.getAccessToken();
    }
}
