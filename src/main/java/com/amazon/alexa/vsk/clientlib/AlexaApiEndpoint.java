/*
 * Holds one Alexa API base URL together with the time it stops being valid and the time AAEVS
 * confirmed it. It derives its realm from the host name and writes itself to SharedPreferences
 * under the keys the provider reads back.
 */
package com.amazon.alexa.vsk.clientlib;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

class AlexaApiEndpoint {
    public final String url;
    public long expireTime;
    public final long confirmTime;
    public CountryToRealmMapper.Realm realm = null;

    public AlexaApiEndpoint(final long expireTime, final long confirmTime, @NonNull final String url) {
        this.url = url;
        this.expireTime = expireTime;
        this.confirmTime = confirmTime;
    }

    public final CountryToRealmMapper.Realm getRealm() {
        if (realm == null) {
            realm = CountryToRealmMapper.Realm.UNKNOWN;
            if (url != null) {
                if (url.contains(".na.") || url.equals("https://api.amazonalexa.com")) {
                    realm = CountryToRealmMapper.Realm.NA;
                } else if (url.contains(".eu.")) {
                    realm = CountryToRealmMapper.Realm.EU;
                } else if (url.contains(".fe.")) {
                    realm = CountryToRealmMapper.Realm.FE;
                }
            }
        }
        return realm;
    }

    public final void save(@NonNull final SharedPreferences preferences) {
        preferences.edit()
                .putString("AlexaApiEndpointUrl", url)
                .putLong("AlexaApiEndpointExpireTime", expireTime)
                .putLong("AlexaApiEndpointConfirmTime", confirmTime)
                .apply();
    }
}
