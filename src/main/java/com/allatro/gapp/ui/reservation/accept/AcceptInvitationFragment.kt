/*
 * Screen where a guest enters an invitation code and then a last name to accept a reservation
 * invitation. Text changes and submit, cancel and help actions go to the presenter as trimmed
 * strings. The presenter sends back view models through getSubject, and renderView applies each
 * one by switching the view between the code step and the last-name step. The presenter is
 * injected in onCreate and started in onViewCreated before any listener is attached.
 */
package com.allatro.gapp.ui.reservation.accept

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.jakewharton.rxbinding.widget.RxTextView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.ui.BaseMvpFragment
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.renderLoading
import com.allatro.gapp.util.addTo
import com.allatro.gapp.util.hideSoftInput
import kotlinx.android.synthetic.main.fragment_import_reservations.*
import rx.Observable
import javax.inject.Inject

class AcceptInvitationFragment: BaseMvpFragment<AcceptInvitationModel>() {
  @Inject lateinit var presenter: AcceptInvitationPresenter
  @Inject lateinit var behaviorConfig: BehaviorConfig

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection must run before onViewCreated, because the lateinit presenter and behaviorConfig
    // are read there.
    component.inject(this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_import_reservations, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    presenter.start()
    setListeners()

    // Only the code label and hint change for the isProper variant; the rest of the layout stays
    // the same.
    if (behaviorConfig.isProper) {
      codeLabel.setText(R.string.proper_enter_reservation_code)
      codeInput.setHint(R.string.proper_invitation_code)
    }
  }

  private fun setListeners() {
    RxTextView.afterTextChangeEvents(codeInput).subscribe {
      val code = it.editable()?.toString() ?: ""
      // Codes are upper-case only; the presenter sees the text once it is normalized.
      if (code != code.toUpperCase()) {
        // Calling setText fires this listener again, so the upper-cased text reaches the presenter
        // on that second pass; typing "ab1" becomes "AB1", which then passes the check.
        codeInput.setText(code.toUpperCase())
        // The cursor is put at the end of the replaced text so the user can keep typing.
        codeInput.setSelection(codeInput.text?.length ?: 0)
      } else {
        presenter.onCodeChanged(code.trim())
      }
    }.addTo(subscriptions)

    RxTextView.afterTextChangeEvents(lastNameInput).subscribe {
      val lastName = it.editable()?.toString() ?: ""
      presenter.onLastNameChanged(lastName.trim())
    }.addTo(subscriptions)

    // A keyboard action in either field submits only while the button is enabled, so the keyboard
    // follows the same rule as the button.
    Observable.merge(
        RxTextView.editorActionEvents(codeInput),
        RxTextView.editorActionEvents(lastNameInput)
    ).filter { submitButton.isEnabled }.subscribe { submit() }.addTo(subscriptions)

    submitButton.setOnClickListener { submit() }
    cancelButton.setOnClickListener { cancel() }
    havingTroubleLabel.setOnClickListener { showHelpDialog() }
  }

  private fun submit() {
    activity?.hideSoftInput()
    // The values are read from the fields and trimmed again, not taken from what was last sent to
    // the presenter.
    val code = codeInput.text.toString().trim()
    val lastName = lastNameInput.text.toString().trim()
    presenter.submit(code, lastName)
  }

  private fun cancel() {
    presenter.cancel()
  }

  private fun showHelpDialog() {
    startActivity(Intent(context, InvitationCodeHelpActivity::class.java))
  }

  override fun getSubject(): Observable<AcceptInvitationModel> = presenter.viewModels()

  override fun getNavigation(): Observable<NavigationAction> = presenter.navigationActions()

  override fun unsubscribe() = presenter.unsubscribe()

  override fun renderView(viewModel: AcceptInvitationModel) {
    // Every view model except LoadingModel first hides the loading indicator, so a message or step
    // change ends loading.
    if (viewModel !is LoadingModel) {
      stateView.renderLoading(false)
    }
    when(viewModel) {
      LoadingModel -> stateView.renderLoading(true)
      is SubmitBtnEnabled -> submitButton.isEnabled = viewModel.isEnabled
      is MessageModel -> {
        Toast.makeText(activity, getMessageRes(viewModel.messageType), Toast.LENGTH_SHORT).show()
      }
      EnterLastNameModel -> {
        // The button stays disabled until the presenter sends SubmitBtnEnabled for the last name.
        submitButton.isEnabled = false
        codeContainer.visibility = View.GONE
        lastNameContainer.visibility = View.VISIBLE
        cancelButton.visibility = View.VISIBLE
      }
      is EnterCodeModel -> {
        if (viewModel.clearCode) {
          // Clearing the field fires the text listener, which sends an empty code to the
          // presenter.
          codeInput.setText("")
        } else {
          // Sending the current code again lets the presenter recompute button state for the code
          // step.
          presenter.onCodeChanged(codeInput.text.toString().trim())
        }
        codeContainer.visibility = View.VISIBLE
        lastNameContainer.visibility = View.GONE
        cancelButton.visibility = View.GONE
        lastNameInput.setText("")
      }
      is ShowHelpDeskDialogModel -> {
        // The dialog cannot be dismissed by tapping outside it, so its OK button, which dismisses
        // it and cancels through the presenter, is the only way out.
        AlertDialog.Builder(context!!)
            .setCancelable(false)
            .setTitle(R.string.import_failed_title)
            .setMessage(R.string.import_failed_message)
            .setPositiveButton(R.string.ok) { dialogInterface, _ ->
              dialogInterface.dismiss()
              cancel()
            }.show()
      }
    }
  }

  /**
   * Each message type maps to a string resource, using the variant string when isProper is set;
   * NO_INTERNET uses the same text in both cases.
   */
  private fun getMessageRes(type: MessageType): Int = when(type) {
    MessageType.INVITATION_ACCEPTED -> {
      if (behaviorConfig.isProper) R.string.proper_invitation_accepted
      else R.string.invitation_accepted
    }
    MessageType.INVITATION_NOT_FOUND -> {
      if (behaviorConfig.isProper) R.string.proper_invitation_not_found
      else R.string.invitation_not_found
    }
    MessageType.ENTER_VALID_CODE -> {
      if (behaviorConfig.isProper) R.string.proper_enter_valid_code
      else R.string.enter_valid_code
    }
    MessageType.NO_INTERNET -> R.string.no_internet_message
  }
}
