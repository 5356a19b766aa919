package com.allatro.gapp.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.BaseMvpFragment
import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Observable
import javax.inject.Inject

/** Settings: support, terms of use, log out. */
class SettingsFragment : BaseMvpFragment<SettingsModel>() {

    @Inject lateinit var presenter: SettingsPresenter

    override fun getSubject(): Observable<SettingsModel> = presenter.subject

    override fun getNavigation(): Observable<NavigationAction> = presenter.navigation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.support)!!.setOnClickListener { presenter.openSupport() }
        view.findViewById<View>(R.id.terms)!!.setOnClickListener { presenter.openTerms() }
        view.findViewById<View>(R.id.logout)!!.setOnClickListener { presenter.logout() }
        presenter.startView()
    }

    override fun renderView(viewModel: SettingsModel) {
        if (viewModel == LogoutFailed) Toast.makeText(context, R.string.logout_failed, Toast.LENGTH_SHORT).show()
    }
}
