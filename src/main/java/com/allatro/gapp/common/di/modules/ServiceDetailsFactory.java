/*
 * Supplies a ServiceCommentsPresenter. get() resolves a UserRepo, ServiceRequestRepo,
 * ReservationsRepo and MessagesRepo, and provideServiceDetails forwards them in that order to
 * provideServiceCommentsPresenter.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.ui.services.details.injection.ServiceCommentsPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceDetailsFactory implements Factory<ServiceCommentsPresenter> {
    private PresenterModule module;
    private Provider<UserRepo> userRepoProvider;
    private Provider<ServiceRequestRepo> serviceRequestRepoProvider;
    private Provider<ReservationsRepo> queryProvider;
    private Provider<MessagesRepo> messagesRepoProvider;

    /**
     * Each call asks the providers again, so presenter instances share dependencies only if the
     * providers return shared ones.
     */
    @Override
    public ServiceCommentsPresenter get() {
        return provideServiceDetails(module, userRepoProvider.get(), serviceRequestRepoProvider.get(), queryProvider.get(), messagesRepoProvider.get());
    }

    public static ServiceCommentsPresenter provideServiceDetails(PresenterModule module, UserRepo userRepo, ServiceRequestRepo serviceRequestRepo, ReservationsRepo reservationsRepo, MessagesRepo messagesRepo) {
        // A null from the module fails here with a NullPointerException instead of reaching the
        // caller.
        return Preconditions.checkNotNull(module.provideServiceCommentsPresenter(userRepo, serviceRequestRepo, reservationsRepo, messagesRepo), "Cannot return null from a non-@Nullable @Provides method");
    }
}
