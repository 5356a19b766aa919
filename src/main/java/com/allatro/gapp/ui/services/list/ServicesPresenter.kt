package com.allatro.gapp.ui.services.list

import com.allatro.api.v1.ticket.AffiliateService
import com.allatro.gapp.ui.navigation.NavigationAction
import rx.subjects.Subject

/** The services tab's presenter: the current reservation's services, filtered by the search query. */
interface ServicesPresenter {
    val subject: Subject<ServicesViewModel, ServicesViewModel>
    val navigation: Subject<NavigationAction, NavigationAction>

    fun submitAnalytics()

    fun startView()

    fun onSearchQueryChange(query: String)

    fun unsubscribe()

    fun onServiceClicked(service: AffiliateService)
}

/** Loading, the services to show, or the message that replaces them. */
data class ServicesViewModel(val loading: Boolean? = null,
                             val services: List<AffiliateService>? = null,
                             val message: Message? = null)

enum class Message {
    NOT_FOUND, NO_INTERNET, NO_SERVICES
}
