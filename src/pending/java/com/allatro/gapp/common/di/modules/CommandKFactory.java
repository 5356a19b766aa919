package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.keys.activation.ActivationStore;
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer;
import com.allatro.gapp.domain.NotificationManager2;
import com.allatro.gapp.repo.BubbleRepo;
import com.allatro.gapp.repo.ContextRepo;
import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.repo.TokenRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.repo.cache.DownloadCache;
import com.allatro.gapp.repo.command.LogoutCommand;
import com.allatro.gapp.repo.command.checkin.CheckInHandler;
import com.allatro.gapp.repo.key.KeyRepo;
import javax.a.a_2;

/**
 * Builds a LogoutCommand from thirteen providers, one per dependency; every get() asks all
 * thirteen again, even after a command has been built once.
 */
public final class CommandKFactory implements b.a.b_2 {
    private CommandModule commandsModule;
    private a_2<TokenRepo> tokenRepo;
    private a_2<UserRepo> userRepo;
    private a_2<ServiceRequestRepo> serviceRequestRepo;
    private a_2<ReservationsRepo> reservationsRepo;
    private a_2<BubbleRepo> bubbleRepo;
    private a_2<KeyRepo> keyRepo;
    private a_2<MessagesRepo> messagesRepo;
    private a_2<ContextRepo> contextRepo;
    private a_2<NotificationManager2> notificationManager;
    private a_2<DownloadCache> downloadCache;
    private a_2<AllatroMobileSdkInitializer> sdkInitializer;
    private a_2<ActivationStore> activationStore;
    private a_2<CheckInHandler> checkInHandler;

    @Override
    public Object b() {
        return get();
    }

    public LogoutCommand get() {
        // Arguments are evaluated left to right, so the b() calls run in this order; if one
        // throws, the later providers are not asked and no command is built.
        return provideCommandK(commandsModule, tokenRepo.b(), userRepo.b(), serviceRequestRepo.b(),
                reservationsRepo.b(), bubbleRepo.b(), keyRepo.b(), messagesRepo.b(), contextRepo.b(),
                notificationManager.b(), downloadCache.b(), sdkInitializer.b(), activationStore.b(),
                checkInHandler.b());
    }

    /**
     * All thirteen dependency types differ, so swapping two arguments fails to compile rather than
     * passing the wrong repository.
     */
    public static LogoutCommand provideCommandK(CommandModule commandModule, TokenRepo tokenRepo,
            UserRepo userRepo, ServiceRequestRepo serviceRequestRepo, ReservationsRepo reservationsRepo,
            BubbleRepo bubbleRepo, KeyRepo keyRepo, MessagesRepo messagesRepo, ContextRepo contextRepo,
            NotificationManager2 notificationManager, DownloadCache downloadCache,
            AllatroMobileSdkInitializer sdkInitializer, ActivationStore activationStore,
            CheckInHandler checkInHandler) {
        return b.a.d_2.a(
                commandModule.provideLogoutCommand(tokenRepo, userRepo, serviceRequestRepo, reservationsRepo,
                        bubbleRepo, keyRepo, messagesRepo, contextRepo, notificationManager, downloadCache,
                        sdkInitializer, activationStore, checkInHandler),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
