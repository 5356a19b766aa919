/*
 * Adapts the API response for Observable.map, where call delegates to toMessageList.
 */
package com.allatro.gapp.repo

import com.allatro.api.v1.cacao.UserMessage
import com.allatro.api.v1.cacao.UserMessagesList
import rx.functions.Func1

// Mapper from Kcscacao response object to List<UserMessage>
object ResponseToMessagesMapper : Func1<UserMessagesList, List<UserMessage>> {

    override fun call(response: UserMessagesList): List<UserMessage> {
        return toMessageList(response)
    }

    fun toMessageList(response: UserMessagesList): List<UserMessage> {
        val arrayMessages = response.data
        // A null data array gives an empty list instead of an error.
        if (arrayMessages != null) {
            return LatestMessageFilter.filter(arrayMessages).toList()
        }

        return emptyList()
    }
}
