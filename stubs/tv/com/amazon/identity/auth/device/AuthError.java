// Stand-in for Login with Amazon's AuthError: why an authorization call failed.
package com.amazon.identity.auth.device;

public class AuthError extends Exception {
    public enum ERROR_TYPE {
        ERROR_UNKNOWN,
        ERROR_AUTHORIZATION_UNAVAILABLE
    }

    private final ERROR_TYPE type;

    public AuthError(String message, ERROR_TYPE type) {
        super(message);
        this.type = type;
    }

    public ERROR_TYPE getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AuthError " + type + ": " + getMessage();
    }
}
