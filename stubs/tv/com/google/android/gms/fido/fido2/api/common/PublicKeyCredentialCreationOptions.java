// Stand-in for Play services' FIDO2 PublicKeyCredentialCreationOptions: the options of a passkey registration.
package com.google.android.gms.fido.fido2.api.common;

public class PublicKeyCredentialCreationOptions {
    /**
     * Carries only the challenge here.
     */
    private final byte[] challenge;

    public PublicKeyCredentialCreationOptions(byte[] challenge) {
        this.challenge = challenge;
    }

    public byte[] getChallenge() {
        return challenge;
    }
}
