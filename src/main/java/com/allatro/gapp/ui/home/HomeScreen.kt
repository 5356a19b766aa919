package com.allatro.gapp.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.ui.BaseMvpFragment
import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Observable
import javax.inject.Inject

/** The home tab: the current stay's hotel, guest and room. */
class HomeScreen : BaseMvpFragment<HomeViewModel>() {

    @Inject lateinit var router: HomeRouter
    @Inject lateinit var config: BehaviorConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onStart() {
        super.onStart()
        router.start()
    }

    override fun renderView(viewModel: HomeViewModel) {
        val view = requireView()
        view.findViewById<TextView>(R.id.homeHotelName)!!.text = viewModel.hotelName ?: getString(R.string.home_no_reservation)
        view.findViewById<TextView>(R.id.homeGuestName)!!.text = viewModel.guestName.orEmpty()
        view.findViewById<TextView>(R.id.homeRoom)!!.text =
            viewModel.room?.let { getString(R.string.home_room_format, it) }.orEmpty()
    }

    override fun getSubject(): Observable<HomeViewModel> = router.subject

    override fun getNavigation(): Observable<NavigationAction> = Observable.never()

    override fun unsubscribe() {
        router.stop()
    }
}
