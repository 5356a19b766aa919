/*
 * Supplies a BleEventHandler. The constructor stores the module and two providers, and each get()
 * resolves Analytics and KeyguardManager anew before passing them through the static provideBle to
 * provideNewKeyFragmentPresenter.
 */
package com.allatro.gapp.common.di.modules;

import android.app.KeyguardManager;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.ui.ble.BleEventHandler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BleFactory implements Factory<BleEventHandler> {
    private PresenterModule module;
    private Provider<Analytics> sessionProvider;
    private Provider<KeyguardManager> keyguardManagerProvider;

    public BleFactory(PresenterModule module, Provider<Analytics> sessionProvider, Provider<KeyguardManager> keyguardManagerProvider) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.keyguardManagerProvider = keyguardManagerProvider;
    }

    @Override
    public BleEventHandler get() {
        return provideBle(module, sessionProvider.get(), keyguardManagerProvider.get());
    }

    /**
     * Static so the handler can be built without a factory instance; a null from the module ends
     * in a NullPointerException with the given message.
     */
    public static BleEventHandler provideBle(PresenterModule module, Analytics analytics, KeyguardManager keyguardManager) {
        return Preconditions.checkNotNull(module.provideNewKeyFragmentPresenter(analytics, keyguardManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
