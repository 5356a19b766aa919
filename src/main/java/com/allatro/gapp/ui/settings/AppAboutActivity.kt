package com.allatro.gapp.ui.settings

import android.os.Bundle
import android.widget.TextView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Observable
import javax.inject.Inject

/** About this app: its version and this install's id. */
class AppAboutActivity : BaseMvpActivity<AboutAppModel>() {

    @Inject lateinit var presenter: AboutAppPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component().inject(this)
        setContentLayout(R.layout.activity_about)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onStart() {
        super.onStart()
        // After the base class has subscribed, so the model that the presenter hands on is shown.
        presenter.startView()
    }

    override fun getSubject(): Observable<AboutAppModel> = presenter.subject

    override fun getNavigation(): Observable<NavigationAction> = presenter.navigation

    override fun renderView(viewModel: AboutAppModel) {
        findViewById<TextView>(R.id.appVersion)!!.text = getString(R.string.about_version, viewModel.appVersion)
        findViewById<TextView>(R.id.appInstallId)!!.text = viewModel.appInstallId
    }
}
