package com.allatro.gapp.ui.home

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.domain.PushMessage
import com.allatro.gapp.repo.command.EmailFolioCommand
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.reservation.accept.AcceptInvitationFragment
import com.allatro.gapp.ui.reservation.details.ReservationDetailsFragment
import com.allatro.gapp.ui.reservation.home.ReservationFragment
import com.allatro.gapp.ui.reservation.list.MyReservationsFragment
import com.allatro.gapp.ui.messages.MessagesFragment
import com.allatro.gapp.ui.compendium.CompendiumFragment
import com.allatro.gapp.ui.compendium.base.CompendiumCordovaFragment
import com.allatro.gapp.ui.services.list.ServicesFragment
import com.allatro.plugins.helper.CordovaBasePathStore
import com.allatro.gapp.ui.settings.SettingsFragment
import com.jakewharton.rxrelay.PublishRelay
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/**
 * The main screen: a tab bar with the tabs the current reservation offers, each tab's screen in the
 * container above it.
 */
class MainActivity : BaseMvpActivity<MainViewModel>(), CordovaBasePathStore {

    @Inject lateinit var tabRouter: TabRouter
    @Inject lateinit var resultRelay: PublishRelay<EmailFolioCommand.EmailFolioError>

    private var selectedTab: HomeTab? = null
    private var reservationId: String? = null
    private var affiliateId: String? = null
    private var folioErrors: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component().inject(this)
        setContentLayout(R.layout.activity_main)
        val extras = intent.getBundleExtra(extraBundleKey) ?: intent.extras
        extras?.classLoader = HomeStartModel::class.java.classLoader
        selectedTab = savedInstanceState?.getString(SELECTED_TAB)?.let { HomeTab.valueOf(it) }
            ?: extras?.getParcelable<HomeStartModel>("start_model")?.let { HomeTab.valueOf(it.tabName) }
            // A push message opens the tab that lists the guest's messages.
            ?: extras?.getParcelable<PushMessage>("push_message_content")?.let { HomeTab.MESSAGES }
        tabRouter.start(extras?.getParcelable<PushMessage>("push_message_content")?.takeIf { savedInstanceState == null }?.reservationId)
        if (tabRouter.askLocationPermissionOnStart()) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 0)
        }
        // service screens: the settings take the tab's place until a tab is chosen
        findViewById<Button>(R.id.settingsButton)!!.setOnClickListener {
            supportFragmentManager.beginTransaction().replace(R.id.tabContainer, SettingsFragment()).commitNow()
        }
        // stay screens: the guest's reservations, current or past, the same way
        mapOf(R.id.reservationsButton to MyReservationsFragment.Type.CURRENT, R.id.archivedReservationsButton to MyReservationsFragment.Type.ARCHIVE).forEach { (id, type) ->
            findViewById<Button>(id)!!.setOnClickListener {
                supportFragmentManager.beginTransaction().replace(R.id.tabContainer, MyReservationsFragment.getInstance(type)).commitNow()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        folioErrors = resultRelay.observeOn(AndroidSchedulers.mainThread())
            .subscribe { Toast.makeText(this, R.string.email_folio_error, Toast.LENGTH_LONG).show() }
    }

    override fun onStop() {
        folioErrors?.unsubscribe()
        super.onStop()
    }

    override fun onDestroy() {
        tabRouter.stop()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectedTab?.let { outState.putString(SELECTED_TAB, it.name) }
    }

    override fun renderView(viewModel: MainViewModel) {
        if (viewModel.noConnection) Toast.makeText(this, R.string.no_internet_message, Toast.LENGTH_LONG).show()
        affiliateId = viewModel.affiliateId
        val tabBar = findViewById<LinearLayout>(R.id.tabBar)!!
        tabBar.removeAllViews()
        viewModel.tabs.forEach { tab ->
            tabBar.addView(Button(this).apply {
                text = getString(tabTitle(tab))
                tag = tab
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                setOnClickListener { selectTab(tab) }
            })
        }
        val tab = selectedTab?.takeIf { it in viewModel.tabs } ?: viewModel.tabs.first()
        val reservationChanged = viewModel.reservationId != reservationId
        reservationId = viewModel.reservationId
        if (supportFragmentManager.findFragmentById(R.id.tabContainer) == null || tab != selectedTab || reservationChanged) selectTab(tab)
        else markSelected(tab)
    }

    /** Shows [tab]'s screen in the container. */
    fun selectTab(tab: HomeTab) {
        selectedTab = tab
        markSelected(tab)
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = tabFragment(tab)
        if (fragment != null) transaction.replace(R.id.tabContainer, fragment, tab.name)
        else supportFragmentManager.findFragmentById(R.id.tabContainer)?.let { transaction.remove(it) }
        transaction.commitNow()
    }

    private fun markSelected(tab: HomeTab) {
        val tabBar = findViewById<LinearLayout>(R.id.tabBar)!!
        for (i in 0 until tabBar.childCount) {
            val button = tabBar.getChildAt(i)
            button.isSelected = button.tag == tab
            button.alpha = if (button.tag == tab) 1f else 0.6f
        }
    }

    /** The screen of each tab; null where the tab's screen is not part of the app. */
    private fun tabFragment(tab: HomeTab): Fragment? = when (tab) {
        // Without a reservation the guest adds one by its invitation code.
        HomeTab.RESERVATION -> if (reservationId == null) AcceptInvitationFragment() else ReservationFragment()
        HomeTab.MESSAGES -> MessagesFragment()
        HomeTab.SERVICES -> ServicesFragment()
        HomeTab.NEARBY -> null
        HomeTab.DETAILS -> ReservationDetailsFragment().apply { arguments = Bundle() }
        HomeTab.COMPENDIUM -> CompendiumFragment().apply { arguments = Bundle().apply { putString(CompendiumCordovaFragment.ARG_AFFILIATE_ID, affiliateId) } }
    }

    private fun tabTitle(tab: HomeTab): Int = when (tab) {
        HomeTab.RESERVATION -> R.string.tab_reservation
        HomeTab.MESSAGES -> R.string.tab_messages
        HomeTab.SERVICES -> R.string.tab_services
        HomeTab.NEARBY -> R.string.tab_nearby
        HomeTab.DETAILS -> R.string.tab_details
        HomeTab.COMPENDIUM -> R.string.tab_compendium
    }

    override fun getSubject(): Observable<MainViewModel> = tabRouter.subject

    /** The hotel information tab's pages, for the Cordova plugin that maps their paths. */
    override fun getHtmlBasePath(): String =
        (supportFragmentManager.findFragmentById(R.id.tabContainer) as CompendiumCordovaFragment).getHtmlBasePath()

    override fun getNavigation(): Observable<NavigationAction> = Observable.never()

    companion object {
        private const val SELECTED_TAB = "selected_tab"
    }
}
