/*
 * Shows the support screen with privacy, about-app and legal-note entries, forwarding each tap to
 * an injected SupportPresenter. The presenter's model and navigation streams are exposed to the
 * base activity, and rendered models may open a URL in a Custom Tab.
 */
package com.allatro.gapp.ui.settings

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.browser.customtabs.CustomTabsIntent
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.gapp.ui.navigation.NavigationAction
import kotlinx.android.synthetic.main.activity_support.*
import rx.Observable
import javax.inject.Inject

class SupportActivity : BaseMvpActivity<SettingsModel>() {

    @Inject
    lateinit var presenter: SupportPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the lateinit presenter used by onStart and the listeners; reading it earlier
        // throws.
        component().inject(this)
        setContentLayout(R.layout.activity_support)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }
        privacy.setOnClickListener { presenter.openPrivacyPolicy() }
        aboutThisApp.setOnClickListener { presenter.openAboutThisApp() }
        legal_notes.setOnClickListener { presenter.openLegalNotes() }
    }

    override fun onStart() {
        super.onStart()
        presenter.startView()
    }

    override fun getSubject(): Observable<SettingsModel> = presenter.subject

    override fun getNavigation(): Observable<NavigationAction> = presenter.navigation

    override fun renderView(viewModel: SettingsModel) {
        // Only OpenUrlInCustomTab is acted on, launching its url; other models are ignored.
        when (viewModel) {
            is OpenUrlInCustomTab -> CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(viewModel.url))
            else -> {}
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = run {
        // The toolbar up arrow acts as back, and the base result is still returned.
        if (item.itemId == android.R.id.home) onBackPressed()
        super.onOptionsItemSelected(item)
    }

    override fun unsubscribe() {}
}
