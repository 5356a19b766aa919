/*
 * Shows a full-width dialog with a close button, an accept button and a description containing a
 * tappable terms link, and reports accept and terms taps to a host listener. The listener is
 * looked up once in onCreate, before the view exists, so every click handler set up in
 * onViewCreated can use it. Accept notifies the listener and then dismisses, while close only
 * dismisses.
 */
package com.allatro.gapp.ui.reservation.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.util.ClickableSpanImpl

class WelcomeKeyDialogFragment : AppCompatDialogFragment() {

    private lateinit var actionListener: ActionListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolving here makes a host without the interface fail with IllegalStateException as
        // soon as the dialog is created, not at the first tap.
        actionListener = resolveActionListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_welcome_key, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The window is sized only after the view exists, and this throws if the fragment is shown
        // embedded with no dialog.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        view.findViewById<ImageView>(com.allatro.gapp.R.id.closeBtn)!!.setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(com.allatro.gapp.R.id.okBtn)!!.setOnClickListener {
            // The listener is called before dismiss, so the host reacts while the dialog is still
            // attached.
            actionListener.onAcceptClicked()
            dismiss()
        }

        val color = ContextCompat.getColor(context!!, R.color.blue_accent)
        val description = getString(R.string.welcome_digital_key_description_link)
        val descriptionView = view.findViewById<TextView>(com.allatro.gapp.R.id.descriptionTv)!!

        // The accent colour and the terms callback go to clickify together with the description
        // text, which is the link shown in the description view.
        ClickableSpanImpl.clickify(descriptionView, description, color) {
            actionListener.onTermsClicked()
        }
    }


    // The listener is taken from the target fragment, then the parent fragment, then the activity.
    private fun resolveActionListener(): ActionListener {

        return when {
            targetFragment is ActionListener -> {
                targetFragment as ActionListener
            }

            parentFragment is ActionListener -> {
                parentFragment as ActionListener
            }

            activity is ActionListener -> {
                activity as ActionListener
            }
            else -> {
                throw IllegalStateException("Target or root fragment or activity should implement ActionListener")
            }
        }
    }

    companion object{


    }
    /**
     * Must be implemented by the target fragment, the parent fragment or the activity;
     * onTermsClicked can fire many times without dismissing the dialog.
     */
    interface ActionListener {
        fun onAcceptClicked()
        fun onTermsClicked()
    }
}
