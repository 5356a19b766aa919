/*
 * Supplies a FolioPresenter. The constructor keeps the module and four providers, and get()
 * resolves a ReservationsRepo, UserRepo, CheckOutCommand and EmailFolioCommand in that order.
 * provideFolio passes them to provideFolioPresenter and throws a NullPointerException if it
 * returns null.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.repo.command.CheckOutCommand;
import com.allatro.gapp.repo.command.EmailFolioCommand;
import com.allatro.gapp.ui.folio.FolioPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FolioFactory implements Factory<FolioPresenter> {
    private PresenterModule module;
    private Provider<ReservationsRepo> queryProvider;
    private Provider<UserRepo> userRepoProvider;
    private Provider<CheckOutCommand> checkOutCommandProvider;
    private Provider<EmailFolioCommand> emailFolioCommandProvider;

    /**
     * The providers are only stored here and are not resolved until get() is called, so building
     * the factory creates no dependencies.
     */
    public FolioFactory(PresenterModule module, Provider<ReservationsRepo> queryProvider, Provider<UserRepo> userRepoProvider, Provider<CheckOutCommand> checkOutCommandProvider, Provider<EmailFolioCommand> emailFolioCommandProvider) {
        this.module = module;
        this.queryProvider = queryProvider;
        this.userRepoProvider = userRepoProvider;
        this.checkOutCommandProvider = checkOutCommandProvider;
        this.emailFolioCommandProvider = emailFolioCommandProvider;
    }

    @Override
    public FolioPresenter get() {
        return provideFolio(module, queryProvider.get(), userRepoProvider.get(), checkOutCommandProvider.get(), emailFolioCommandProvider.get());
    }

    /**
     * Static so code that already holds the dependencies can build the presenter without a
     * factory; the argument order must match provideFolioPresenter's.
     */
    public static FolioPresenter provideFolio(PresenterModule module, ReservationsRepo reservationsRepo, UserRepo userRepo, CheckOutCommand checkOutCommand, EmailFolioCommand emailFolioCommand) {
        return Preconditions.checkNotNull(module.provideFolioPresenter(reservationsRepo, userRepo, checkOutCommand, emailFolioCommand), "Cannot return null from a non-@Nullable @Provides method");
    }
}
