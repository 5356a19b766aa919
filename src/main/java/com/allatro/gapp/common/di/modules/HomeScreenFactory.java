/*
 * Supplies the TabRouter for dependency injection. The constructor stores the PresenterModule with
 * twelve providers, and get() resolves every provider in the declared order. The results go to the
 * static provideHomeScreen, which hands them unchanged to the module's provideMainPresenter and
 * rejects a null result with a NullPointerException. The factory holds no other state, so each
 * get() yields whatever the module builds from the current provider outputs.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.common.api.ConnectionChecker;
import com.allatro.gapp.common.keys.KeyOperationsScheduler;
import com.allatro.gapp.domain.event.IntercomEvent;
import com.allatro.gapp.repo.TokenRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.MainPresenterDataCommand;
import com.allatro.gapp.repo.command.PermissionAskRepo;
import com.allatro.gapp.repo.command.SwithReservationOnPushMessageCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import com.allatro.gapp.ui.home.TabRouter;
import com.allatro.gapp.util.DebugInfoFetcher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HomeScreenFactory implements Factory<TabRouter> {
    private PresenterModule module;
    private Provider<TokenRepo> tokenRepoProvider;
    private Provider<UserRepo> userRepoProvider;
    private Provider<ReservationsRepo> queryProvider;
    private Provider<rx.subjects.Subject<IntercomEvent, IntercomEvent>> eventBusProvider;
    private Provider<MainPresenterDataCommand> mainPresenterDataCommandProvider;
    private Provider<SwithReservationOnPushMessageCommand> switchReservationCommandProvider;
    /**
     * authProvider supplies the ConnectionChecker that reaches the module as its authChecker
     * argument.
     */
    private Provider<ConnectionChecker> authProvider;
    /**
     * The PermissionAskRepo from this provider is passed in the parameter position named
     * askPermissionOnDeviceCommand.
     */
    private Provider<PermissionAskRepo> permissionAskRepoProvider;
    private Provider<KeyRepo> keyProvider;
    private Provider<Logger> loggerProvider;
    /**
     * utilProvider yields the DebugInfoFetcher and keysProvider the KeyOperationsScheduler; these
     * are the last two arguments of provideMainPresenter.
     */
    private Provider<DebugInfoFetcher> utilProvider;
    private Provider<KeyOperationsScheduler> keysProvider;

    /**
     * Each of the twelve providers has a distinct element type, so passing them in the wrong order
     * fails to compile instead of silently swapping dependencies.
     */
    public HomeScreenFactory(PresenterModule module, Provider<TokenRepo> tokenRepoProvider, Provider<UserRepo> userRepoProvider, Provider<ReservationsRepo> queryProvider, Provider<rx.subjects.Subject<IntercomEvent, IntercomEvent>> eventBusProvider, Provider<MainPresenterDataCommand> mainPresenterDataCommandProvider, Provider<SwithReservationOnPushMessageCommand> switchReservationCommandProvider, Provider<ConnectionChecker> authProvider, Provider<PermissionAskRepo> permissionAskRepoProvider, Provider<KeyRepo> keyProvider, Provider<Logger> loggerProvider, Provider<DebugInfoFetcher> utilProvider, Provider<KeyOperationsScheduler> keysProvider) {
        this.module = module;
        this.tokenRepoProvider = tokenRepoProvider;
        this.userRepoProvider = userRepoProvider;
        this.queryProvider = queryProvider;
        this.eventBusProvider = eventBusProvider;
        this.mainPresenterDataCommandProvider = mainPresenterDataCommandProvider;
        this.switchReservationCommandProvider = switchReservationCommandProvider;
        this.authProvider = authProvider;
        this.permissionAskRepoProvider = permissionAskRepoProvider;
        this.keyProvider = keyProvider;
        this.loggerProvider = loggerProvider;
        this.utilProvider = utilProvider;
        this.keysProvider = keysProvider;
    }

    /**
     * Every call queries all twelve providers, in argument order, before the module is invoked; a
     * provider that throws stops construction of the router.
     */
    @Override
    public TabRouter get() {
        return provideHomeScreen(module, tokenRepoProvider.get(), userRepoProvider.get(), queryProvider.get(), eventBusProvider.get(), mainPresenterDataCommandProvider.get(), switchReservationCommandProvider.get(), authProvider.get(), permissionAskRepoProvider.get(), keyProvider.get(), loggerProvider.get(), utilProvider.get(), keysProvider.get());
    }

    /**
     * Static so the same construction path can be reached without a factory instance; it adds
     * nothing but the null check on the module's return value.
     */
    public static TabRouter provideHomeScreen(PresenterModule module, TokenRepo tokenRepo, UserRepo userRepo, ReservationsRepo reservationsRepo, rx.subjects.Subject<IntercomEvent, IntercomEvent> eventBus, MainPresenterDataCommand mamMainPresenterDataCommand, SwithReservationOnPushMessageCommand switchReservationOnPushMessageCommand, ConnectionChecker authChecker, PermissionAskRepo askPermissionOnDeviceCommand, KeyRepo keyRepo, Logger logger, DebugInfoFetcher debugInfoFetcher, KeyOperationsScheduler keys) {
        return Preconditions.checkNotNull(module.provideMainPresenter(tokenRepo, userRepo, reservationsRepo, eventBus, mamMainPresenterDataCommand, switchReservationOnPushMessageCommand, authChecker, askPermissionOnDeviceCommand, keyRepo, logger, debugInfoFetcher, keys), "Cannot return null from a non-@Nullable @Provides method");
    }
}
