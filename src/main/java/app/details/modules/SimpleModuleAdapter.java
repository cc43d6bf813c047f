/*
 * Passes a null selector first so that setPresenterSelector, which accepts only an unset selector,
 * can install ConfigDecryptor.
 */
package app.details.modules;

import android.app.Activity;

import app.helpers.ConfigDecryptor;

import java.util.List;

/**
 * Adapter whose items are PresenterItems of type MODULE.
 */
public final class SimpleModuleAdapter<MODULE extends PresenterItem> extends ModuleAdapter {
    public SimpleModuleAdapter(List<MODULE> items, Activity activity) {
        super(items, activity, null);
        setPresenterSelector(new ConfigDecryptor());
    }
}
