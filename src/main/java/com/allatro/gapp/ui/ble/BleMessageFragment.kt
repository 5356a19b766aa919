package com.allatro.gapp.ui.ble

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.allatro.android.guestapp.tuckhotel.R

/** Says what keeps the key from working (Bluetooth off, location missing...), with its icon. */
class BleMessageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_ble_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val icon = Companion.Icon.valueOf(requireArguments().getString(Companion.ARG_ICON)!!)
        view.findViewById<ImageView>(R.id.bleMessageIcon)!!.setImageResource(
            when (BleMessageMappings.`$EnumSwitchMapping$0`[icon.ordinal]) {
                1 -> R.drawable.ic_ble_location
                2 -> R.drawable.ic_ble_bluetooth
                else -> R.drawable.ic_ble_error
            })
        view.findViewById<TextView>(R.id.bleMessageText)!!.setText(requireArguments().getInt(Companion.ARG_MESSAGE))
    }

    object Companion {
        enum class Icon { LOCATION, BLUETOOTH, ERROR }

        const val ARG_ICON = "icon"
        const val ARG_MESSAGE = "message"

        fun newInstance(icon: Icon, message: Int) = BleMessageFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_ICON, icon.name)
                putInt(ARG_MESSAGE, message)
            }
        }
    }
}
