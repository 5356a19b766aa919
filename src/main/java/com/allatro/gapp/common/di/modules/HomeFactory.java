/*
 * Supplies a HomeRouter. The constructor stores the module and five providers, and each get()
 * resolves a ReservationsRepo, BrandPackRepo, MessagesRepo, BehaviorConfig and the IntercomEvent
 * subject. provideHome then forwards them to provideHomeFragmentPresenter and turns a null result
 * into a NullPointerException.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.config.BehaviorConfig;
import com.allatro.gapp.domain.event.IntercomEvent;
import com.allatro.gapp.repo.BrandPackRepo;
import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.ui.home.HomeRouter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HomeFactory implements Factory<HomeRouter> {
    private PresenterModule module;
    private Provider<ReservationsRepo> queryProvider;
    /**
     * repoProvider yields the BrandPackRepo and cacheProvider the MessagesRepo; get() passes them
     * in that order.
     */
    private Provider<BrandPackRepo> repoProvider;
    private Provider<MessagesRepo> cacheProvider;
    private Provider<BehaviorConfig> configProvider;
    /**
     * HomeScreenFactory, ReservationListFactory and ReservationBookingFactory request the same
     * rx.subjects.Subject<IntercomEvent, IntercomEvent> type. Whether they share one instance depends on its
     * provider.
     */
    private Provider<rx.subjects.Subject<IntercomEvent, IntercomEvent>> eventBusProvider;

    public HomeFactory(PresenterModule module, Provider<ReservationsRepo> queryProvider, Provider<BrandPackRepo> repoProvider, Provider<MessagesRepo> cacheProvider, Provider<BehaviorConfig> configProvider, Provider<rx.subjects.Subject<IntercomEvent, IntercomEvent>> eventBusProvider) {
        this.module = module;
        this.queryProvider = queryProvider;
        this.repoProvider = repoProvider;
        this.cacheProvider = cacheProvider;
        this.configProvider = configProvider;
        this.eventBusProvider = eventBusProvider;
    }

    /**
     * Every call looks up each provider again, so each HomeRouter may receive new or shared
     * dependencies depending on the providers' scopes.
     */
    @Override
    public HomeRouter get() {
        return provideHome(module, queryProvider.get(), repoProvider.get(), cacheProvider.get(), configProvider.get(), eventBusProvider.get());
    }

    public static HomeRouter provideHome(PresenterModule module, ReservationsRepo reservationsRepo, BrandPackRepo brandPackRepo, MessagesRepo messagesRepo, BehaviorConfig config, rx.subjects.Subject<IntercomEvent, IntercomEvent> eventBus) {
        // checkNotNull guards only the module's result; the dependency arguments themselves are
        // not checked here.
        return Preconditions.checkNotNull(module.provideHomeFragmentPresenter(reservationsRepo, brandPackRepo, messagesRepo, config, eventBus), "Cannot return null from a non-@Nullable @Provides method");
    }
}
