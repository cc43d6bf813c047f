// Stand-in for the Nielsen App SDK's config holder: the dictionary of config values.
package com.nielsen.app.sdk;

public class AppConfig {
    public final AppDictionary dictionary;

    AppConfig(AppDictionary dictionary) {
        this.dictionary = dictionary;
    }
}
