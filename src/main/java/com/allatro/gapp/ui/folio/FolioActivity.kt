package com.allatro.gapp.ui.folio

import android.os.Bundle
import android.view.MenuItem
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Observable
import javax.inject.Inject

class FolioActivity: BaseMvpActivity<FolioViewModel>() {

    companion object {
        const val KEY_SHOW_ACCEPT_BUTTON = "show_accept_button"
        private const val TAG_FOLIO_DETAILS_FRAGMENT = "folio_details_fragment"
        private const val TAG_FOLIO_EMAIL_FRAGMENT = "folio_email_fragment"
    }

    @Inject lateinit var presenter: FolioPresenter

    override fun getSubject(): Observable<FolioViewModel> {
        return presenter.viewModelStream()
    }

    override fun getNavigation(): Observable<NavigationAction> {
        return presenter.navigationStream()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must be injected before it is used by start() below.
        component().inject(this)
        setContentLayout(R.layout.activity_folio)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val args = intent?.getBundleExtra(BaseMvpActivity.extraBundleKey)
        // Missing extras or a missing key both mean the accept button is not requested.
        presenter.start(args?.getBoolean(KEY_SHOW_ACCEPT_BUTTON, false) ?: false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow behaves like Back. The result still comes from super.
        if(item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Releases the presenter's streams when the base activity unsubscribes.
     */
    override fun unsubscribe() {
        presenter.unsubscribe()
    }

    override fun renderView(viewModel: FolioViewModel) {
        when(viewModel) {
            is MainModel,
            is AcceptButtonModel -> {
                // Pass view models to details fragment
                getFolioDetailsFragment().renderView(viewModel)
            }
            is FolioEmailEvent,
            is FolioEmailSentEvent -> {
                // Pass events to email fragment
                getFolioEmailFragment().renderView(viewModel)
            }
        }
    }

    /**
     * The fragment is looked up by tag so repeated renders reuse it instead of adding another. A
     * new one replaces the content of fragmentStub, off the back stack: Back, and the presenter's
     * "back" once the check-out is accepted, leave the folio screen (a popped fragment came back
     * empty, its models already rendered).
     */
    private fun getFolioDetailsFragment(): FolioDetailsFragment {
        val details =  supportFragmentManager.findFragmentByTag(TAG_FOLIO_DETAILS_FRAGMENT)
        if(details != null) {
            return details as FolioDetailsFragment
        } else {
            val newDetails = FolioDetailsFragment()
            supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, newDetails, TAG_FOLIO_DETAILS_FRAGMENT).commit()
            // The fragment renders at once, so it is attached before it is returned.
            supportFragmentManager.executePendingTransactions()
            return newDetails
        }
    }

    /**
     * Same reuse-by-tag rule as the details fragment. Showing the email fragment replaces the
     * details fragment in fragmentStub.
     */
    private fun getFolioEmailFragment(): FolioEmailFragment {
        val email =  supportFragmentManager.findFragmentByTag(TAG_FOLIO_EMAIL_FRAGMENT)
        if(email != null) {
            return email as FolioEmailFragment
        } else {
            val newEmail = FolioEmailFragment()
            supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, newEmail, TAG_FOLIO_EMAIL_FRAGMENT).commit()
            // The fragment renders at once, so it is attached before it is returned.
            supportFragmentManager.executePendingTransactions()
            return newEmail
        }
    }
}
