/*
 * Assigns the FCM token, user and app-install repositories straight into fields of a
 * FirebaseInstanceIDServiceImpl. Each call replaces any earlier value without checks, so all three
 * must be set before the service reads those fields.
 */
package com.allatro.gapp.common.fcm;

import com.allatro.gapp.repo.AppInstallRepo;
import com.allatro.gapp.repo.FcmTokenRepo;
import com.allatro.gapp.repo.UserRepo;

public final class FirebaseInstanceIdServiceInjector {
    public static void injectTokenRepository( FirebaseInstanceIDServiceImpl instance, FcmTokenRepo
            tokenRepository) {
        instance.fcmTokenRepo = tokenRepository;
    }

    public static void injectUserRepo( FirebaseInstanceIDServiceImpl instance, UserRepo
            userRepo) {
        instance.userRepo = userRepo;
    }

    public static void injectAppInstallRepo( FirebaseInstanceIDServiceImpl instance,
                                          AppInstallRepo appInstallRepo) {
        instance.appInstallRepo = appInstallRepo;
    }
}
