package com.allatro.gapp.ui.ble

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.common.di.modules.FragmentModule
import com.allatro.gapp.domain.DoorLockType
import com.allatro.gapp.ui.key.createKeyFragment
import com.polidea.rxandroidble.RxBleClient
import rx.android.schedulers.AndroidSchedulers
import rx.Subscription
import javax.inject.Inject

/**
 * Shows the key screen of [DoorLockType] once the phone can reach the lock: a KILT lock, which the
 * app opens over BLE itself, waits for Bluetooth and location to be ready and says what is
 * missing meanwhile; the vendors' keys go straight to their screen.
 */
class BleFragment : Fragment() {

    @Inject
    lateinit var tracker: Analytics

    @Inject
    lateinit var handler: BleEventHandler

    @Inject
    lateinit var bleClient: RxBleClient

    private var stateSubscription: Subscription? = null

    private var shownState: RxBleClient.State? = null

    private val lockType get() = DoorLockType.valueOf(requireArguments().getString(ARG_LOCK_TYPE)!!)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GuestApplication.componentOf(requireContext()).fragmentComponent(FragmentModule(this)).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_ble, container, false)

    override fun onStart() {
        super.onStart()
        handler.onKeyScreenShown()
        when (BleLockMappings.`$EnumSwitchMapping$0`[lockType.ordinal]) {
            1, 2 -> stateSubscription = bleClient.observeStateChanges().startWith(bleClient.state)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { show(it) }
            else -> if (childFragmentManager.findFragmentById(R.id.bleContainer) == null) showChild(createKeyFragment(lockType))
        }
    }

    override fun onStop() {
        stateSubscription?.unsubscribe()
        super.onStop()
    }

    private fun show(bleState: RxBleClient.State) {
        if (bleState == shownState) return
        shownState = bleState
        handler.onBleStateChanged(lockType, bleState)
        showChild(when (BleLockMappings.`$EnumSwitchMapping$1`[bleState.ordinal]) {
            1 -> createKeyFragment(lockType)
            2 -> BleMessageFragment.Companion.newInstance(BleMessageFragment.Companion.Icon.ERROR, R.string.bluetooth_not_supported)
            3 -> BleMessageFragment.Companion.newInstance(BleMessageFragment.Companion.Icon.LOCATION, R.string.location_permission_not_granted)
            4 -> BleMessageFragment.Companion.newInstance(BleMessageFragment.Companion.Icon.BLUETOOTH, R.string.bluetooth_not_enabled)
            else -> BleMessageFragment.Companion.newInstance(BleMessageFragment.Companion.Icon.LOCATION, R.string.location_services_not_enabled)
        })
    }

    private fun showChild(fragment: Fragment) =
        childFragmentManager.beginTransaction().replace(R.id.bleContainer, fragment).commitNow()

    companion object {
        private const val ARG_LOCK_TYPE = "lock_type"

        fun newInstance(lockType: DoorLockType) = BleFragment().apply { arguments = Bundle().apply { putString(ARG_LOCK_TYPE, lockType.name) } }
    }
}
