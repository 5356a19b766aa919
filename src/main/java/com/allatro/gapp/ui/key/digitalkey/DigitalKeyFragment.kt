package com.allatro.gapp.ui.key.digitalkey

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.BaseMvpFragment
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.navigation.navigateFrom
import rx.Observable

/** A vendor's digital key screen: searches the lock while shown, with a countdown, and says how it went. */
abstract class DigitalKeyFragment : BaseMvpFragment<DigitalKeyFragmentViewModel>() {

    abstract fun getPresenter(): DigitalKeyFragmentPresenter

    override fun getSubject(): Observable<DigitalKeyFragmentViewModel> = getPresenter().subject

    override fun getNavigation(): Observable<NavigationAction> = getPresenter().navigation

    override fun unsubscribe() = getPresenter().unsubscribe()

    override fun navigate(action: NavigationAction) = navigateFrom(requireActivity(), action)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_digital_key, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.digitalKeyHowToUse)!!.setOnClickListener {
            startActivity(Intent(requireContext(), HowToUseDigitalKeyActivity::class.java))
        }
    }

    override fun onStart() {
        super.onStart()
        getPresenter().start()
    }

    override fun onResume() {
        super.onResume()
        getPresenter().resume()
    }

    override fun onPause() {
        super.onPause()
        getPresenter().pause()
    }

    override fun renderView(viewModel: DigitalKeyFragmentViewModel) {
        val status = requireView().findViewById<TextView>(R.id.digitalKeyStatus)!!
        val countdown = requireView().findViewById<TextView>(R.id.digitalKeyCountdown)!!
        when (viewModel) {
            is DigitalKeyLockDetectedState -> status.text = getString(
                if (viewModel.tapToOpen) R.string.hold_device_to_lock else R.string.searching_lock) +
                    (viewModel.lockName?.let { "\n$it" } ?: "")
            is DigitalKeyCountdownState -> countdown.text = viewModel.seconds.toString()
            is DigitalKeyFinishedState -> status.setText(R.string.door_openning_failed)
            DigitalKeyUnlockedState -> {
                status.setText(R.string.door_opened)
                countdown.text = ""
            }
            DigitalKeyTimeoutState -> AlertDialog.Builder(requireContext())
                .setTitle(R.string.timeout_title)
                .setMessage(R.string.timeout_message)
                .setPositiveButton(R.string.timeout_retry) { dialog, _ ->
                    getPresenter().onScanningRetryResult(true)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.timeout_close) { dialog, _ ->
                    getPresenter().onScanningRetryResult(false)
                    dialog.dismiss()
                }
                .setCancelable(false)
                .show()
        }
    }
}
