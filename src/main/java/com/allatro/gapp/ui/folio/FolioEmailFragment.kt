/*
 * Shows an email form for the folio and, when the checkout button is pressed, sends the typed
 * address to the host activity's presenter. Results come back through renderView, which either
 * fills the field with a known address or marks it invalid. The email field can be edited only
 * while the send-email radio is checked.
 */
package com.allatro.gapp.ui.folio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.allatro.android.guestapp.tuckhotel.R
import kotlinx.android.synthetic.main.fragment_folio_email.*

class FolioEmailFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_folio_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        completeCheckoutBtn.setOnClickListener {
            // The fragment must be hosted by FolioActivity, or this cast throws.
            val folioActivity = activity as FolioActivity
            // Both the typed text and the radio state are passed, so the presenter gets the
            // address even when sending is unchecked.
            folioActivity.presenter.sendEmail(
                folioEmailField.text.toString(),
                radioSendEmail.isChecked
            )

        }

        radioSendEmail
            .setOnCheckedChangeListener { _, isChecked ->
                folioEmailField
                    .isEnabled = isChecked
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun renderView(viewModel: FolioViewModel) {
        when (viewModel) {
            is MainModel -> IllegalStateException("This fragment should not render this event")
            is AcceptButtonModel -> IllegalStateException("This fragment should not render this event")
            is FolioEmailModel -> {
                folioEmailField.setText(viewModel.email)
            }
            is FolioEmailValidationErrorModel -> {
                folioEmailField
                    .error = getString(R.string.invalid_email_format)
            }
        }
    }
}
