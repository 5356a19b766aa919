/*
 * Builds the LogoutCommand, whose inputs are tokens, the user, service requests, reservations,
 * bubbles, keys, messages, the key store, notifications, the download cache, the SDK initializer,
 * activation state and check-in state. The constructor stores the module and thirteen providers
 * without resolving any. get() resolves all thirteen on every call and hands them to the static
 * provideCommandK. That method forwards them in the same order to
 * CommandModule.provideLogoutCommand and throws NullPointerException if the module returns null.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.keys.activation.ActivationStore;
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer;
import com.allatro.gapp.domain.NotificationManager;
import com.allatro.gapp.repo.BubbleRepo;
import com.allatro.gapp.repo.KeyStoreRepo;
import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.repo.TokenRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.repo.cache.DownloadCache;
import com.allatro.gapp.repo.command.LogoutCommand;
import com.allatro.gapp.repo.command.checkin.CheckInStatePersister;
import com.allatro.gapp.repo.key.KeyRepo;
import javax.inject.Provider;

public final class CommandKFactory implements dagger.internal.Factory {
    private CommandModule commandsModule;
    private Provider<TokenRepo> tokenRepo;
    private Provider<UserRepo> userRepo;
    private Provider<ServiceRequestRepo> serviceRequestRepo;
    private Provider<ReservationsRepo> reservationsRepo;
    private Provider<BubbleRepo> bubbleRepo;
    private Provider<KeyRepo> keyRepo;
    private Provider<MessagesRepo> messagesRepo;
    /**
     * contextRepo holds a KeyStoreRepo provider and checkInHandler holds a CheckInStatePersister
     * provider. The types, not the names, decide where each value lands in the argument list.
     */
    private Provider<KeyStoreRepo> contextRepo;
    private Provider<NotificationManager> notificationManager;
    private Provider<DownloadCache> downloadCache;
    private Provider<AllatroMobileSdkInitializer> sdkInitializer;
    private Provider<ActivationStore> activationStore;
    private Provider<CheckInStatePersister> checkInHandler;

    /**
     * Arguments are matched by position. The thirteen Provider types all have distinct type
     * arguments, and Java generics are invariant, so passing two providers in swapped positions
     * fails to compile instead of wiring the wrong object.
     */
    public CommandKFactory(CommandModule commandsModule, Provider<TokenRepo> tokenRepo,
            Provider<UserRepo> userRepo, Provider<ServiceRequestRepo> serviceRequestRepo,
            Provider<ReservationsRepo> reservationsRepo, Provider<BubbleRepo> bubbleRepo,
            Provider<KeyRepo> keyRepo, Provider<MessagesRepo> messagesRepo, Provider<KeyStoreRepo> contextRepo,
            Provider<NotificationManager> notificationManager, Provider<DownloadCache> downloadCache,
            Provider<AllatroMobileSdkInitializer> sdkInitializer, Provider<ActivationStore> activationStore,
            Provider<CheckInStatePersister> checkInHandler) {
        this.commandsModule = commandsModule;
        this.tokenRepo = tokenRepo;
        this.userRepo = userRepo;
        this.serviceRequestRepo = serviceRequestRepo;
        this.reservationsRepo = reservationsRepo;
        this.bubbleRepo = bubbleRepo;
        this.keyRepo = keyRepo;
        this.messagesRepo = messagesRepo;
        this.contextRepo = contextRepo;
        this.notificationManager = notificationManager;
        this.downloadCache = downloadCache;
        this.sdkInitializer = sdkInitializer;
        this.activationStore = activationStore;
        this.checkInHandler = checkInHandler;
    }

    public LogoutCommand get() {
        // Every call resolves all thirteen providers, left to right, to build one LogoutCommand.
        // Each provider's own scoping decides whether those instances are shared with other
        // consumers.
        return provideCommandK(commandsModule, tokenRepo.get(), userRepo.get(), serviceRequestRepo.get(),
                reservationsRepo.get(), bubbleRepo.get(), keyRepo.get(), messagesRepo.get(), contextRepo.get(),
                notificationManager.get(), downloadCache.get(), sdkInitializer.get(), activationStore.get(),
                checkInHandler.get());
    }

    public static LogoutCommand provideCommandK(CommandModule commandModule, TokenRepo tokenRepo,
            UserRepo userRepo, ServiceRequestRepo serviceRequestRepo, ReservationsRepo reservationsRepo,
            BubbleRepo bubbleRepo, KeyRepo keyRepo, MessagesRepo messagesRepo, KeyStoreRepo contextRepo,
            NotificationManager notificationManager, DownloadCache downloadCache,
            AllatroMobileSdkInitializer sdkInitializer, ActivationStore activationStore,
            CheckInStatePersister checkInHandler) {
        // A null from the module raises NullPointerException here with the shown message, so a
        // LogoutCommand from this factory is never null.
        return dagger.internal.Preconditions.checkNotNull(
                commandModule.provideLogoutCommand(tokenRepo, userRepo, serviceRequestRepo, reservationsRepo,
                        bubbleRepo, keyRepo, messagesRepo, contextRepo, notificationManager, downloadCache,
                        sdkInitializer, activationStore, checkInHandler),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
