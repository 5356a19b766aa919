/*
 * Supplies a LoginPresenter. The constructor keeps the module and five providers, and get()
 * resolves the LoginCommand, EnvironmentConfig, ConnectionChecker, AccountActivator and Analytics
 * in that order. provideLogin forwards them to provideLoginPresenter and converts a null result
 * into a NullPointerException.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.common.api.ConnectionChecker;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.repo.command.LoginCommand;
import com.allatro.gapp.ui.login.LoginPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Produces LoginPresenter. LoginPresenter.AccountActivator has its own provider, so each get() receives
 * whatever state that provider yields at call time.
 */
public final class LoginFactory implements Factory<LoginPresenter> {
    private PresenterModule module;
    private Provider<LoginCommand> commandProvider;
    private Provider<EnvironmentConfig> configProvider;
    /**
     * authProvider yields the ConnectionChecker that reaches the module as authChecker.
     */
    private Provider<ConnectionChecker> authProvider;
    private Provider<LoginPresenter.AccountActivator> loginStateProvider;
    /**
     * sessionProvider yields the Analytics instance, which is passed to the module as its session
     * argument.
     */
    private Provider<Analytics> sessionProvider;

    /**
     * The providers are only stored; nothing is resolved until get().
     */
    public LoginFactory(PresenterModule module, Provider<LoginCommand> commandProvider, Provider<EnvironmentConfig> configProvider, Provider<ConnectionChecker> authProvider, Provider<LoginPresenter.AccountActivator> loginStateProvider, Provider<Analytics> sessionProvider) {
        this.module = module;
        this.commandProvider = commandProvider;
        this.configProvider = configProvider;
        this.authProvider = authProvider;
        this.loginStateProvider = loginStateProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public LoginPresenter get() {
        return provideLogin(module, commandProvider.get(), configProvider.get(), authProvider.get(), loginStateProvider.get(), sessionProvider.get());
    }

    /**
     * Static so the presenter can be built from already-resolved dependencies; the five value
     * types differ, so the compiler rejects a misordered call.
     */
    public static LoginPresenter provideLogin(PresenterModule module, LoginCommand command, EnvironmentConfig config, ConnectionChecker authChecker, LoginPresenter.AccountActivator loginState, Analytics session) {
        return Preconditions.checkNotNull(module.provideLoginPresenter(command, config, authChecker, loginState, session), "Cannot return null from a non-@Nullable @Provides method");
    }
}
