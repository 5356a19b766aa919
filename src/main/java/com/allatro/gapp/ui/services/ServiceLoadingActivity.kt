/*
 * Shows a loading layout while the presenter looks up a service by the name passed in the launch
 * extras. It then reacts to what the presenter emits: a message becomes a short toast and a finish
 * model closes the screen. Injection runs before start, since the presenter field is lateinit.
 * Navigation requests come from the same presenter through getNavigation.
 */
package com.allatro.gapp.ui.services

import android.os.Bundle
import android.widget.Toast
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Observable
import javax.inject.Inject

class ServiceLoadingActivity : BaseMvpActivity<ServiceLoadingViewModel>() {

    @Inject
    lateinit var presenter: ServiceLoadingPresenter

    override fun getSubject(): Observable<ServiceLoadingViewModel> {
        return presenter.subject
    }

    override fun getNavigation(): Observable<NavigationAction> {
        return presenter.navigation
    }

    companion object {
        val ARG_SERVICE_NAME = "service_name"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        component().inject(this)
        setContentLayout(R.layout.activity_loading)
        // Both the extras bundle and the name inside it are required; if either is missing, the !!
        // throws during creation.
        val serviceName: String = intent.getBundleExtra(BaseMvpActivity.extraBundleKey)!!.getString(ARG_SERVICE_NAME)!!
        presenter.start(serviceName)
    }

    override fun renderView(viewModel: ServiceLoadingViewModel) {
        when (viewModel) {
            is MessageModel -> {
                Toast.makeText(this, viewModel.message, Toast.LENGTH_SHORT).show()
            }
            is FinishModel -> {
                finish()
            }
        }
    }

    override fun unsubscribe() {
        presenter.unsubscribe()
    }
}
