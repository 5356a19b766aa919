/*
 * Shows an alert dialog with a rating bar and reports the chosen star count for a user message to
 * whichever host implements RateSRCallback. The message must already be in the fragment arguments
 * under KEY_MESSAGE when the dialog is created. The submit button calls the callback and then
 * dismisses, while the negative button only dismisses.
 */
package com.allatro.gapp.ui.messages

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatRatingBar
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.cacao.UserMessage

class RateSRDialogFragment : AppCompatDialogFragment() {

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // Throws if the arguments or the parcelable under KEY_MESSAGE are missing, so callers must set
    // them before showing the dialog.
    val message: UserMessage = arguments!!.getParcelable(KEY_MESSAGE)!!
    val ratingBarContainer = LayoutInflater.from(context)
        .inflate(R.layout.rating_bar, null)
    val ratingBar: AppCompatRatingBar = ratingBarContainer.findViewById(R.id.ratingBar)!!
    // The rating is turned into an Int by truncation, so a half-star value of 3.5 is reported as
    // 3.
    return AlertDialog.Builder(context!!, R.style.AllatroAlertDialog)
        .setTitle(R.string.rate_service_title)
        .setMessage(R.string.rate_service_message)
        .setView(ratingBarContainer)
        .setPositiveButton(R.string.submit_rating) { _, _ ->
          getRateSRCallback().onRated(message, ratingBar.rating.toInt())
          dismiss()
        }
        .setNegativeButton(R.string.dismiss) { _, _ ->
          dismiss()
        }
        .create()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Checks the target fragment first, then the parent fragment, then the activity, and the first
   * match wins. If none of them implements the callback, submitting throws.
   */
  private fun getRateSRCallback() : RateSRCallback {
    return when {
      targetFragment is RateSRCallback -> targetFragment as RateSRCallback
      parentFragment is RateSRCallback -> parentFragment as RateSRCallback
      activity is RateSRCallback -> activity as RateSRCallback
      else -> throw IllegalStateException("Parent Fragment or Activity must implement RateSRCallback!")
    }
  }

  companion object {

    const val KEY_MESSAGE = "message"
  }
}
