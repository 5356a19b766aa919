package com.allatro.gapp.repo

import com.allatro.api.v1.cacao.UserMessage
import rx.Observable

/** The guest's messages of a reservation: kept in [com.allatro.gapp.repo.cache.MessageCache], refreshed from the messages API. */
interface MessagesRepo {
    fun clear()
    fun updateMessagesList(currentReservationId: String)
    fun getMessagesListObservable(currentReservationId: String): Observable<List<UserMessage>>
    fun getMessage(threadId: String): Observable<UserMessage>
    fun markMessageRead(message: UserMessage): Observable<Any>
    fun markMessageDismiss(message: UserMessage, isDismissed: Boolean): Observable<Any>
}
