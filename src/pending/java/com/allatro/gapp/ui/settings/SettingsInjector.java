package com.allatro.gapp.ui.settings;

/**
 * Stores a SettingsScreen as the fragment's presenter by direct assignment.
 */
public final class SettingsInjector {
    public static void injectPresenter(SettingsFragment target, SettingsScreen presenterImpl) {
        target.presenter = presenterImpl;
    }
}
