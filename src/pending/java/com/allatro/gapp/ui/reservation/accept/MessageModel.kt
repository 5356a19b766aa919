/*
 * Carries one `MessageType` as a view state of the accept screen.
 */
package com.allatro.gapp.ui.reservation.accept

data class MessageModel(val messageType: MessageType) : AcceptInvitationModel()
