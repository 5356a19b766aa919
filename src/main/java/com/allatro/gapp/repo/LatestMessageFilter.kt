/*
 * Reduces a message array to one message per thread. A LinkedHashMap keyed by threadId keeps the
 * output in the order each thread first appears in the input.
 */
package com.allatro.gapp.repo

import com.allatro.api.v1.cacao.UserMessage

// Keeps only the most recently created message of each thread
object LatestMessageFilter {

    fun filter(input: Array<UserMessage>): Array<UserMessage> {

        val map: LinkedHashMap<String, UserMessage> = LinkedHashMap()
        input.forEach { msg ->
            if (!map.containsKey(msg.threadId)) {
                map[msg.threadId] = msg
            }
            else {
                val cachedMessageCreated = map[msg.threadId]?.created?.toEpochMilli() ?: 0L

                // A later message replaces the stored one only if it is strictly newer, so on a
                // tie the earlier one stays; e.g. created 200 then 100 keeps 200, while 100 then
                // 200 keeps 200.
                if (cachedMessageCreated < msg.created.toEpochMilli()) {
                    map[msg.threadId] = msg
                }
            }
        }

        return map.map { entry -> entry.value }.toTypedArray()
    }
}
