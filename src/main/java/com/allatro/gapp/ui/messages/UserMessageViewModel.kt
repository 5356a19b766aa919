package com.allatro.gapp.ui.messages

import androidx.recyclerview.widget.DiffUtil
import com.allatro.api.v1.cacao.MessageType
import com.allatro.api.v1.cacao.TicketStatus
import com.allatro.api.v1.cacao.UserMessage
import org.threeten.bp.Instant

class MessagesList(val messages: List<UserMessageViewModel>) : MessagesViewModel()

class MessagesMessage(val type: MessageType) : MessagesViewModel() {
    enum class MessageType { NO_CURRENT_MESSAGES, CONNECTION_ERROR }
}

class MessagesIsLoading(val isLoading: Boolean) : MessagesViewModel()

/** One row of the messages list, over the [message] it shows. */
sealed class UserMessageViewModel(val message: UserMessage) {
    val id: String get() = message.messageId
    val text: String? get() = message.message
    val date: Instant get() = message.updated ?: message.created
    val iconCode: String? get() = message.notificationPayload?.imgSource?.toEntityString()
    val isClickable: Boolean get() = message.notificationPayload?.link != null
    var isRead: Boolean = message.isReadFlag

    companion object {
        fun of(message: UserMessage): UserMessageViewModel =
            if (message.messageType == MessageType.SERVICEREQUEST) ServiceRequestMessage(message) else OfferMessage(message)
    }
}

class OfferMessage(message: UserMessage) : UserMessageViewModel(message)

/** A service request's message: rated once the request is done, edited while it is new, dismissed when it is over. */
class ServiceRequestMessage(message: UserMessage) : UserMessageViewModel(message) {
    private val state: TicketStatus? get() = message.notificationPayload?.serviceRequestState
    val isRatingVisible: Boolean get() = state == TicketStatus.RESOLVED || state == TicketStatus.CLOSED
    val isEditable: Boolean get() = state == TicketStatus.NEW
    fun isDismissable() = state == TicketStatus.RESOLVED || state == TicketStatus.CLOSED || state == TicketStatus.CANCELED
}

class MessageDiffCallback(private val old: List<UserMessageViewModel>, private val new: List<UserMessageViewModel>) : DiffUtil.Callback() {
    override fun getOldListSize() = old.size
    override fun getNewListSize() = new.size
    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition].id == new[newPosition].id
    override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition].message == new[newPosition].message
}
