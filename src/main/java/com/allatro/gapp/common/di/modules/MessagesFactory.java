/*
 * Supplies a MessagesPresenter. get() fetches a ReservationsRepo, MessagesRepo, DeepLinkHandler,
 * Analytics and ServiceRequestOperationsScheduler from their providers and passes them through
 * provideMessages to the module, whose result must not be null.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.ui.messages.MessagesPresenter;
import com.allatro.gapp.ui.messages.jobs.ServiceRequestOperationsScheduler;
import com.allatro.gapp.util.DeepLinkHandler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Produces MessagesPresenter via provideMessagesPresenterImpl. jobsProvider supplies the
 * ServiceRequestOperationsScheduler and utilProvider the DeepLinkHandler.
 */
public final class MessagesFactory implements Factory<MessagesPresenter> {
    private PresenterModule module;
    private Provider<ReservationsRepo> queryProvider;
    private Provider<MessagesRepo> repoProvider;
    private Provider<DeepLinkHandler> utilProvider;
    private Provider<Analytics> sessionProvider;
    private Provider<ServiceRequestOperationsScheduler> jobsProvider;

    /**
     * Providers are queried anew on each call, in the same order the module method takes its
     * parameters.
     */
    @Override
    public MessagesPresenter get() {
        return provideMessages(module, queryProvider.get(), repoProvider.get(), utilProvider.get(), sessionProvider.get(), jobsProvider.get());
    }

    public static MessagesPresenter provideMessages(PresenterModule module, ReservationsRepo reservationsRepo, MessagesRepo messagesRepo, DeepLinkHandler deepLinkHandler, Analytics analytics, ServiceRequestOperationsScheduler serviceRequestScheduler) {
        // checkNotNull throws a NullPointerException with this message if
        // provideMessagesPresenterImpl returns null, so injection fails at the point of
        // construction.
        return Preconditions.checkNotNull(module.provideMessagesPresenterImpl(reservationsRepo, messagesRepo, deepLinkHandler, analytics, serviceRequestScheduler), "Cannot return null from a non-@Nullable @Provides method");
    }
}
