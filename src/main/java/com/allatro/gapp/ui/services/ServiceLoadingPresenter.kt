package com.allatro.gapp.ui.services

import com.allatro.gapp.ui.navigation.NavigationAction
import rx.subjects.Subject

/** Looks up a service of the current reservation by its name and opens its form. */
interface ServiceLoadingPresenter {
    val navigation: Subject<NavigationAction, NavigationAction>
    val subject: Subject<ServiceLoadingViewModel, ServiceLoadingViewModel>

    fun start(serviceName: String)

    fun unsubscribe()
}

data class MessageModel(val message: Int) : ServiceLoadingViewModel()

object FinishModel : ServiceLoadingViewModel()
