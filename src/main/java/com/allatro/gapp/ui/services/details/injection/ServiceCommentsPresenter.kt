package com.allatro.gapp.ui.services.details.injection

import com.allatro.api.v1.cacao.UserMessage
import com.allatro.api.v1.ticket.AffiliateService
import com.allatro.gapp.ui.navigation.NavigationAction
import org.threeten.bp.Instant
import org.threeten.bp.LocalTime
import rx.subjects.Subject

/** The comments of a service request, and a new comment sent. */
interface ServiceCommentsPresenter {
    val subject: Subject<ServiceCommentsViewModel, ServiceCommentsViewModel>
    val navigation: Subject<NavigationAction, NavigationAction>

    fun start(service: AffiliateService, message: UserMessage, allowComments: Boolean)

    fun sendComment(text: String)

    fun onTextChanged(text: String)

    fun unsubscribe()
}

data class AllowComments(val allowed: Boolean) : ServiceCommentsViewModel()

data class ServiceInfo(val name: String?, val description: String?, val start: LocalTime?, val end: LocalTime?) : ServiceCommentsViewModel()

data class CommentInputEnabled(val enabled: Boolean) : ServiceCommentsViewModel()

data class LoadingState(val isLoading: Boolean) : ServiceCommentsViewModel()

data class CommentsLoaded(val comments: List<CommentModel>) : ServiceCommentsViewModel()

data class ErrorMessage(val message: Int) : ServiceCommentsViewModel()

data class CommentModel(val authorId: String?, val authorName: String?, val fromCurrentUser: Boolean, val date: Instant?, val text: String?)
