/*
 * Supplies a ReservationDetailsPresenter. get() resolves seven dependencies, and
 * provideReservationDetails forwards them to provideReservationDetailsPresenter, throwing a
 * NullPointerException if the module returns null.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.common.config.BehaviorConfig;
import com.allatro.gapp.domain.MapNavigationManager;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.WeatherRepo;
import com.allatro.gapp.repo.command.WebViewIndexPathCommand;
import com.allatro.gapp.ui.reservation.details.ReservationDetailsPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReservationDetailsFactory implements Factory<ReservationDetailsPresenter> {
    private PresenterModule module;
    private Provider<ReservationsRepo> queryProvider;
    private Provider<WeatherRepo> weatherRepoProvider;
    private Provider<WebViewIndexPathCommand> commandProvider;
    /**
     * Two providers share the WebViewIndexPathCommand type, so only position tells them apart:
     * commandProvider becomes webViewCommand and secondCommandProvider becomes indexPathCommand.
     * Swapping them would still compile.
     */
    private Provider<WebViewIndexPathCommand> secondCommandProvider;
    private Provider<Analytics> sessionProvider;
    /**
     * domainProvider yields the MapNavigationManager.
     */
    private Provider<MapNavigationManager> domainProvider;
    private Provider<BehaviorConfig> configProvider;

    /**
     * Each call re-queries every provider, so the two command arguments are separate instances or
     * the same one depending on the providers' scopes.
     */
    @Override
    public ReservationDetailsPresenter get() {
        return provideReservationDetails(module, queryProvider.get(), weatherRepoProvider.get(), commandProvider.get(), secondCommandProvider.get(), sessionProvider.get(), domainProvider.get(), configProvider.get());
    }

    public static ReservationDetailsPresenter provideReservationDetails(PresenterModule module, ReservationsRepo reservationsRepo, WeatherRepo weatherRepo, WebViewIndexPathCommand webViewCommand, WebViewIndexPathCommand indexPathCommand, Analytics analytics, MapNavigationManager mapNavigationManager, BehaviorConfig config) {
        return Preconditions.checkNotNull(module.provideReservationDetailsPresenter(reservationsRepo, weatherRepo, webViewCommand, indexPathCommand, analytics, mapNavigationManager, config), "Cannot return null from a non-@Nullable @Provides method");
    }
}
