package com.allatro.gapp.common.fcm;

import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.command.PushProcessorCommand;

/**
 * Direct field setters; injectNotifier fills the analytics field, and null passes through
 * unchecked.
 */
public final class FirebaseMessagingServiceInjector {
    public static void injectMessageHandler( FirebaseMessagingServiceImpl instance, PushProcessorCommand
            messageHandler) {
        instance.pushCommand = messageHandler;
    }

    public static void injectNotifier( FirebaseMessagingServiceImpl instance, Analytics
            analytics) {
        instance.analytics = analytics;
    }
}
