/*
 * Waits for the first emission of the current reservation and, once it is a present reservation,
 * hands off to another screen and finishes itself. The deep link and the order id are read from
 * the nested bundle stored under BaseMvpActivity.extraBundleKey. A non-empty deep link takes
 * precedence over the order id. Injection runs in onCreate before the repo is read, and the
 * subscription kept in sub is cancelled in onDestroy.
 */
package com.allatro.gapp.ui.dining

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.commons.links.LinkIntents
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.common.di.modules.ActivityModule
import com.allatro.gapp.domain.CurrentReservation
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.roomservice.data.link.OrderLinks
import com.allatro.roomservice.ui.cart.EditableCartActivity
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Stub activity that waits for the current reservation, then opens either the given deep link
 * or the cart of the given order.
 */
class DiningLoadingActivity: Activity() {

    /**
     * Holds the reservation subscription so that onDestroy can cancel it if the activity goes away
     * before a reservation arrives.
     */
    private val sub = CompositeSubscription()

    @Inject
    lateinit var reservationRepo: ReservationsRepo

    companion object {

        /**
         * These keys are read from the nested extras bundle, not from the intent's own extras.
         */
        val ARG_ORDER_ID = "order_id"
        val ARG_DEEP_LINK = "deep_link"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dining_stub)
        // Field injection through the application component
        (applicationContext as GuestApplication).component.activityComponent(ActivityModule(this)).inject(this)
        // The !! makes a launch without that nested bundle fail here with a NullPointerException.
        val args = intent.getBundleExtra(BaseMvpActivity.extraBundleKey)!!
        val deepLink = args.getString(ARG_DEEP_LINK)
        val orderId = args.getString(ARG_ORDER_ID)

        // first() takes only the earliest emission, so later reservation changes never start a
        // second screen. A state other than PresentReservation starts nothing and leaves this
        // activity open.
        sub.add(reservationRepo.currentReservation.first().subscribe({ reservation ->
            when(reservation) {
                is CurrentReservation.PresentReservation -> {
                    val startIntent: Intent
                    // TextUtils.isEmpty is true for both null and an empty string, so either one
                    // falls back to opening the order's cart.
                    if(!TextUtils.isEmpty(deepLink)) {
                        startIntent = getDeepLinkIntent(deepLink!!)
                    } else {
                        startIntent = Intent(this, EditableCartActivity::class.java)
                                .setData(OrderLinks.buildOrderUri(orderId))
                    }
                    startActivity(startIntent)
                    // Finishing removes this stub, so Back from the started screen does not return
                    // to it.
                    finish()
                }
                else -> {}
            }
        }, { throw IllegalStateException("Error during current reservation fetching", it) }
        ))
    }

    /**
     * Returns an Intent to launch an activity of this app for the given link,
     * or a generic deep link intent when no such activity exists.
     */
    private fun getDeepLinkIntent(link: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(link))
                .addCategory(Intent.CATEGORY_BROWSABLE)
        val packageManager = getPackageManager()
        val resolveInfoList = packageManager.queryIntentActivities(intent, 0)
        if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
            // The first match whose package is this app's own is pinned as an explicit component,
            // so the link opens inside the app even when other apps also resolve it.
            for (resolveInfo in resolveInfoList) {
                val activityInfo = resolveInfo.activityInfo
                if (applicationInfo.packageName == activityInfo.packageName) {
                    return intent.setComponent(ComponentName(activityInfo.packageName,
                            activityInfo.name))
                }
            }
        }
        // Reached when the query found nothing or found only other apps' activities.
        return LinkIntents.createOpenLinkIntent(this, link)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps the callback from starting an activity after this one is destroyed.
        sub.unsubscribe()
    }

}
