/*
 * Writes the given SettingsPresenter into a SettingsFragment's presenter field.
 */
package com.allatro.gapp.ui.settings;

public final class SettingsInjector {
    public static void injectPresenter(SettingsFragment target, SettingsPresenter presenterImpl) {
        target.presenter = presenterImpl;
    }
}
