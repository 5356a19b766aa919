/*
 * Produces the LoginPresenter.AccountActivator from an OkHttpClient through PresenterModule. get()
 * resolves the client provider, and the static provideLoginPresenter passes it to
 * provideAccountActivator, rejecting a null result.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.ui.login.LoginPresenter.AccountActivator;
import com.squareup.okhttp.OkHttpClient;
import javax.inject.Provider;

public final class LoginPresenterFactory implements dagger.internal.Factory {
    private final PresenterModule uiModule;
    /**
     * Supplies the OkHttpClient that the account activator receives.
     */
    private final Provider<OkHttpClient> bus;

    /**
     * Stores bus unresolved; bus.get() runs on every get(), so the module receives whatever the
     * provider returns at that moment.
     */
    public LoginPresenterFactory(PresenterModule uiModule, Provider<OkHttpClient> bus) {
        this.uiModule = uiModule;
        this.bus = bus;
    }

    public AccountActivator get() {
        return provideLoginPresenter(uiModule, bus.get());
    }

    /**
     * Returns a new factory on each call; no caching happens here.
     */
    public static LoginPresenterFactory create(PresenterModule uiModule, Provider<OkHttpClient> bus) {
        return new LoginPresenterFactory(uiModule, bus);
    }

    public static AccountActivator provideLoginPresenter(PresenterModule uiModule, OkHttpClient bus) {
        return dagger.internal.Preconditions.checkNotNull(uiModule.provideAccountActivator(bus),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
