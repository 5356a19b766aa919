/*
 * Receives Firebase push messages, logs every field of each one in readable form, parses its data
 * into a domain message and passes that to the push processor command. Dependencies are injected
 * in onCreate from the application's service component, which Android runs before any message
 * callback. A message that parses to UnknownPushMessage is also logged as a warning and reported
 * to analytics as an exception, but it is still handed to the processor.
 */
package com.allatro.gapp.common.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.common.di.modules.ServiceModule
import com.allatro.gapp.domain.UnknownPushMessage
import com.allatro.gapp.domain.parseData
import com.allatro.gapp.repo.command.PushProcessorCommand
import com.allatro.gapp.analytics.Analytics
import timber.log.Timber
import javax.inject.Inject

class FirebaseMessagingServiceImpl : FirebaseMessagingService() {

    @Inject lateinit var pushCommand: PushProcessorCommand
    @Inject lateinit var analytics: Analytics

    override fun onCreate() {
        super.onCreate()
        (applicationContext as GuestApplication).component.serviceComponent(ServiceModule(this)).inject(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The nested template prints the notification block only when a notification payload
        // exists and otherwise prints the literal text null; trimMargin strips each line up to its
        // bar.
        val messageText = """
          |collapseKey:  ${remoteMessage.collapseKey}
          |from:         ${remoteMessage.from}
          |messageId:    ${remoteMessage.messageId}
          |messageType:  ${remoteMessage.messageType}
          |sentTime:     ${remoteMessage.sentTime}
          |to:           ${remoteMessage.to}
          |ttl:          ${remoteMessage.ttl}
          |data:         ${remoteMessage.data}
          |notification: ${remoteMessage
        .notification
        ?.let {
          """
          |{
          |  body: ${it.body}
          |  bodyLocalizationArgs: ${it.bodyLocalizationArgs}
          |  bodyLocalizationKey: ${it.bodyLocalizationKey}
          |  clickAction: ${it.clickAction}
          |  color: ${it.color}
          |  icon: ${it.icon}
          |  link: ${it.link}
          |  sound: ${it.sound}
          |  tag: ${it.tag}
          |  title: ${it.title}
          |  titleLocalizationKey: ${it.titleLocalizationKey}
          |  titleLocalizationArgs: ${it.titleLocalizationArgs}
          |}
          """
        } ?: "null"}
          """.trimMargin()

        Timber.d("Push message received:\n$messageText")
        val message = remoteMessage.parseData()
        if (message is UnknownPushMessage) {
            Timber.w(message.toString())
            analytics.log(
                IllegalArgumentException("Unknown push message $messageText")
            )
        }
        // Known and unknown messages both reach this call, with the service itself as the second
        // argument.
        pushCommand.process(message, this)
    }
}
