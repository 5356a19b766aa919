package com.allatro.gapp.ui.messages

import com.allatro.api.v1.cacao.UserMessage
import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Observable

/** The messages tab's presenter: the current reservation's messages and what the guest does with them. */
interface MessagesPresenter {
    fun viewModels(): Observable<MessagesViewModel>
    fun navigation(): Observable<NavigationAction>
    fun loadMessages()
    fun subscribe()
    fun refresh(forced: Boolean)
    fun onDismissChanged(message: UserMessageViewModel, isDismissed: Boolean)
    fun onEditClicked(message: UserMessageViewModel)
    fun onMessageClicked(message: UserMessageViewModel)
    fun onMessageRead(message: UserMessageViewModel)
    fun onRatingClicked(message: UserMessageViewModel)
    fun onRated(message: UserMessage, rating: Int)
    fun onResultOk()
    fun unsubscribe()
}
