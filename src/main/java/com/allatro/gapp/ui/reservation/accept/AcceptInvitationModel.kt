/*
 * States and one-off events that the presenter sends to the accept-invitation screen, which
 * renderView handles by subtype.
 */
package com.allatro.gapp.ui.reservation.accept

sealed class AcceptInvitationModel

object LoadingModel: AcceptInvitationModel()
class EnterCodeModel(val clearCode: Boolean): AcceptInvitationModel()
object EnterLastNameModel: AcceptInvitationModel()
class ShowHelpDeskDialogModel: AcceptInvitationModel()
class SubmitBtnEnabled(val isEnabled: Boolean): AcceptInvitationModel()
class MessageModel(val messageType: MessageType): AcceptInvitationModel()
