// Stand-in for Login with Amazon's AuthorizeResult: the access token of an authorization, or none.
package com.amazon.identity.auth.device.api.authorization;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthorizeResult implements Parcelable {
    private final String accessToken;

    public AuthorizeResult(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
    }

    public static final Creator<AuthorizeResult> CREATOR = new Creator<AuthorizeResult>() {
        @Override
        public AuthorizeResult createFromParcel(Parcel source) {
            return new AuthorizeResult(source.readString());
        }

        @Override
        public AuthorizeResult[] newArray(int size) {
            return new AuthorizeResult[size];
        }
    };
}
