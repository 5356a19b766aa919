/*
 * Supplies the ReservationFragmentPresenter, the widest of these factories. get() resolves fifteen
 * dependencies, from the FillReservationScreenCommand through the EnvironmentConfig, and
 * provideReservationBooking passes them in the same order to the module's
 * provideReservationFragmentPresenterImpl. A null result from the module becomes a
 * NullPointerException carrying the message below.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.common.keys.activation.KeyActivationManger;
import com.allatro.gapp.domain.event.IntercomEvent;
import com.allatro.gapp.repo.BubbleRepo;
import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.RateYourStayRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.repo.cache.ReservationCache;
import com.allatro.gapp.repo.command.CheckOutCommand;
import com.allatro.gapp.repo.command.FillReservationScreenCommand;
import com.allatro.gapp.repo.command.checkin.CheckInCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import com.allatro.gapp.ui.reservation.home.ReservationFragmentPresenter;
import com.allatro.gapp.util.DeepLinkHandler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReservationBookingFactory implements Factory<ReservationFragmentPresenter> {
    private PresenterModule module;
    private Provider<FillReservationScreenCommand> commandProvider;
    /**
     * repoProvider supplies the BubbleRepo, which is passed as the second argument after the
     * screen command.
     */
    private Provider<BubbleRepo> repoProvider;
    private Provider<ServiceRequestRepo> serviceRequestRepoProvider;
    private Provider<Analytics> sessionProvider;
    private Provider<ReservationsRepo> queryProvider;
    /**
     * The check-in and check-out commands are distinct types, so their two providers cannot be
     * swapped without a compile error.
     */
    private Provider<CheckInCommand> checkInCommandProvider;
    private Provider<CheckOutCommand> checkOutCommandProvider;
    private Provider<MessagesRepo> messagesRepoProvider;
    private Provider<DeepLinkHandler> utilProvider;
    private Provider<RateYourStayRepo> rateYourStayRepoProvider;
    private Provider<KeyRepo> keyProvider;
    /**
     * The IntercomEvent subject reaches the presenter unchanged as the eventBus argument.
     */
    private Provider<rx.subjects.Subject<IntercomEvent, IntercomEvent>> eventBusProvider;
    /**
     * activationProvider yields the KeyActivationManger, which is passed to the module as
     * activationKeys.
     */
    private Provider<KeyActivationManger> activationProvider;
    private Provider<ReservationCache> reservationCacheProvider;
    private Provider<EnvironmentConfig> configProvider;

    /**
     * All fifteen providers are resolved on every call, left to right, so a provider that throws
     * prevents the presenter from being built and later providers are not queried.
     */
    @Override
    public ReservationFragmentPresenter get() {
        return provideReservationBooking(module, commandProvider.get(), repoProvider.get(), serviceRequestRepoProvider.get(), sessionProvider.get(), queryProvider.get(), checkInCommandProvider.get(), checkOutCommandProvider.get(), messagesRepoProvider.get(), utilProvider.get(), rateYourStayRepoProvider.get(), keyProvider.get(), eventBusProvider.get(), activationProvider.get(), reservationCacheProvider.get(), configProvider.get());
    }

    /**
     * Static so the presenter can be built from already-resolved values without a factory
     * instance.
     */
    public static ReservationFragmentPresenter provideReservationBooking(PresenterModule module, FillReservationScreenCommand command, BubbleRepo bubbleRepo, ServiceRequestRepo serviceRequestRepo, Analytics analytics, ReservationsRepo reservationsRepo, CheckInCommand checkInCommand, CheckOutCommand checkOutCommand, MessagesRepo messagesRepo, DeepLinkHandler deepLinkHandler, RateYourStayRepo rateYourStayRepo, KeyRepo keyRepo, rx.subjects.Subject<IntercomEvent, IntercomEvent> eventBus, KeyActivationManger activationKeys, ReservationCache reservationCache, EnvironmentConfig config) {
        return Preconditions.checkNotNull(module.provideReservationFragmentPresenterImpl(command, bubbleRepo, serviceRequestRepo, analytics, reservationsRepo, checkInCommand, checkOutCommand, messagesRepo, deepLinkHandler, rateYourStayRepo, keyRepo, eventBus, activationKeys, reservationCache, config), "Cannot return null from a non-@Nullable @Provides method");

    }
}
