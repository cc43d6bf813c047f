/*
 * Serves two Func1 roles selected by kind, both driven by the stored string. With kind 0 it
 * decodes the setting named by that string from a ProfileSettings; with any other kind it filters
 * ContentData by season.
 */
package com.symerex.client.connect.core.login;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.models.SeriesModel;
import com.symerex.client.rest.settings.ProfileSettings;

import rx.functions.Func1;

public final class ProfileSettingsMapper
implements Func1 {
    public final int kind;
    public final String value;

    public ProfileSettingsMapper(String string, int n) {
        this.kind = n;
        this.value = string;
    }

    @Override
    public final Object call(Object object) {
        switch (this.kind) {
            case 0: {
                ProfileSettings profileSettings = (ProfileSettings) object;
                String settingKey = this.value;
                return ProfileManager.decodeProfileSettingValue(settingKey, profileSettings);
            }
            default: {
                ContentData t = (ContentData) object;
                String seasonFilter = this.value;
                int n = SeriesModel.DEFAULT_FLAG;
                boolean isValidContentData = true;
                // An empty filter accepts every item. Otherwise the item passes only if its season
                // number equals the filter ignoring case: filter "3" accepts "3", rejects "4", and
                // rejects a null season number because equalsIgnoreCase(null) is false.
                if (seasonFilter.isEmpty() == false) {
                    String seasonNumber = t.program.season_number;
                    if (seasonFilter.equalsIgnoreCase(seasonNumber) == false) {
                        isValidContentData = false;
                    }
                }
                return isValidContentData;
            }
        }
    }
}
