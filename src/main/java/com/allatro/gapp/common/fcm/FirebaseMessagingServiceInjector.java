/*
 * Fills the push-command and analytics fields of a FirebaseMessagingServiceImpl from outside. The
 * two setters are independent, so the call order does not matter.
 */
package com.allatro.gapp.common.fcm;

import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.command.PushProcessorCommand;

/**
 * Direct field setters; null passes through unchecked.
 */
public final class FirebaseMessagingServiceInjector {
    public static void injectPushProcessorCommand( FirebaseMessagingServiceImpl instance, PushProcessorCommand
            messageHandler) {
        // The argument named messageHandler is stored in the pushCommand field.
        instance.pushCommand = messageHandler;
    }

    public static void injectAnalytics( FirebaseMessagingServiceImpl instance, Analytics
            analytics) {
        instance.analytics = analytics;
    }
}
