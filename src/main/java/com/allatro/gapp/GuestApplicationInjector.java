/*
 * Fills a GuestApplication's dependency fields from outside, with one static setter per field,
 * each writing the passed object straight into that field. Nothing here checks for null or for a
 * repeated call, so a field holds whatever was passed last and stays unset until its setter runs.
 * Each setter touches a different field and they share no state, so they can be called in any
 * order.
 */
package com.allatro.gapp;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.common.dining.DiningDataObserver;
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer;
import com.allatro.gapp.repo.AppInstallRepo;
import com.allatro.gapp.repo.TokenRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.repo.command.PushProcessorCommand;
import com.allatro.gapp.util.DebugInfoFetcher;
import com.allatro.roomservice.RoomService;

public final class GuestApplicationInjector {

    /**
     * The method is named for config, but the field it fills is environmentConfig, so renaming
     * either side must keep this pairing.
     */
    public static void setConfig(final GuestApplication object, final EnvironmentConfig environmentConfig) {
        object.environmentConfig = environmentConfig;
    }

    public static void setAnalytics(final GuestApplication object, final Analytics analytics) {
        object.analytics = analytics;
    }

    public static void setRoomService(final GuestApplication object, final RoomService roomService) {
        object.roomService = roomService;
    }

    public static void setPushProcessorCommand(final GuestApplication object, final PushProcessorCommand pushProcessorCommand) {
        object.pushProcessorCommand = pushProcessorCommand;
    }

    public static void setAppInstallRepo(final GuestApplication object, final AppInstallRepo appInstallRepo) {
        object.appInstallRepo = appInstallRepo;
    }

    public static void setUserRepo(final GuestApplication object, final UserRepo userRepo) {
        object.userRepo = userRepo;
    }

    public static void setDiningDataObserver(final GuestApplication object, final DiningDataObserver diningDataObserver) {
        object.diningDataObserver = diningDataObserver;
    }

    public static void setDebugInfoFetcher(final GuestApplication object, final DebugInfoFetcher debugInfoFetcher) {
        object.debugInfoFetcher = debugInfoFetcher;
    }

    /**
     * The parameter name differs from the field it fills, sdkInitializer.
     */
    public static void setSdkInitializer(final GuestApplication object, final AllatroMobileSdkInitializer mobileSdkInitializer) {
        object.sdkInitializer = mobileSdkInitializer;
    }

    public static void setTokenRepo(final GuestApplication object, final TokenRepo tokenRepo) {
        object.tokenRepo = tokenRepo;
    }

    /**
     * Like the other setters, this replaces any logger already set rather than combining with it.
     */
    public static void setLogger(final GuestApplication object, final Logger logger) {
        object.logger = logger;
    }
}
