/*
 * Gson fills this from the identity service's JSON by the snake_case names, and Parcelable lets it
 * pass between Android components. Equality and hashing cover all five fields. Fields start as
 * empty strings and 0, so a key missing from the reply keeps that default.
 */
package com.symerex.platform.identity.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The tokens the identity service issues: the access token, how many seconds it lives, and the
 * refresh token that renews it.
 */
public class Token implements Parcelable {

    @SerializedName("access_token")
    private String accessToken = "";

    @SerializedName("expires_in")
    private Integer expiresIn = 0;

    @SerializedName("refresh_token")
    private String refreshToken = "";

    @SerializedName("token_type")
    private String tokenType = "";

    @SerializedName("scope")
    private String scope = "";

    public Token() {}

    public final String getAccessToken() {
        return accessToken;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final Integer getExpiresIn() {
        return expiresIn;
    }

    public final void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public final String getRefreshToken() {
        return refreshToken;
    }

    public final void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public final String getTokenType() {
        return tokenType;
    }

    public final void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public final String getScope() {
        return scope;
    }

    public final void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * Uses getClass rather than instanceof, so a Token never equals an instance of a subclass.
     * Objects.equals lets two null fields match.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Token other = (Token) o;
        return Objects.equals(accessToken, other.accessToken) && Objects.equals(expiresIn, other.expiresIn)
                && Objects.equals(refreshToken, other.refreshToken) && Objects.equals(tokenType, other.tokenType)
                && Objects.equals(scope, other.scope);
    }

    @Override
    public final int hashCode() {
        // Hashes the same five fields that equals compares, so equal tokens share a hash.
        return Objects.hash(accessToken, expiresIn, refreshToken, tokenType, scope);
    }

    @Override
    public final String toString() {
        // The tokens themselves are left out of logs.
        return "class Token {\n    expiresIn: " + expiresIn + "\n    tokenType: " + tokenType + "\n    scope: " + scope + "\n}";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // writeValue tags each value with its type, so nulls survive. The five writes must stay in
        // the order the Parcel constructor reads them.
        out.writeValue(accessToken);
        out.writeValue(expiresIn);
        out.writeValue(refreshToken);
        out.writeValue(tokenType);
        out.writeValue(scope);
    }

    public Token(Parcel in) {
        // Reads in the write order; the null class loader suffices because only String and Integer
        // come back.
        accessToken = (String) in.readValue(null);
        expiresIn = (Integer) in.readValue(null);
        refreshToken = (String) in.readValue(null);
        tokenType = (String) in.readValue(null);
        scope = (String) in.readValue(null);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds a Token from a parcel.
     */
    public static final Parcelable.Creator<Token> CREATOR = new Parcelable.Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel in) {
            return new Token(in);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
}
