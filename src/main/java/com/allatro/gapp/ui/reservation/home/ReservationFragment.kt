/*
 * Shows a guest's reservation screen: the reservation details, the brand logo, a list of event
 * bubbles and the digital-key controls. The presenter emits view models that renderView applies,
 * and the fragment forwards clicks, bubble events and welcome-dialog callbacks back to it.
 * Injection happens in onCreate, views and listeners are wired in onViewCreated, and the presenter
 * is started and refreshed on every onStart and stopped on onStop. Whether the reservation has
 * already been drawn is judged from the nights text, and that choice sends loading and messages
 * either to the state view or to a toast.
 */
package com.allatro.gapp.ui.reservation.home

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.ReservationState
import com.allatro.gapp.AppIds
import com.allatro.gapp.ResourceStringFormatter
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.common.keys.activation.ActivationState
import com.allatro.gapp.domain.BrandPackManifest
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.ui.BaseMvpFragment
import com.allatro.gapp.ui.customviews.AllatroFont
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.reservation.DateFormatter
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.stanfy.enroscar.views.StateHelper
import com.stanfy.enroscar.views.StateView

import javax.inject.Inject

import rx.Observable

/**
 * Implements the welcome dialog's listener so that the dialog, shown in the child fragment
 * manager, can call back into the fragment.
 */
class ReservationFragment : BaseMvpFragment<ReservationFragmentViewModel>(), WelcomeKeyDialogFragment.ActionListener {

  /**
   * All user actions end in this presenter, and it also supplies the view-model and navigation
   * streams.
   */
  @Inject
  lateinit var presenter: ReservationFragmentPresenter
  @Inject
  lateinit var allatroFont: AllatroFont
  /**
   * Read only for alwaysShowRoomNumber when deciding whether the room is shown.
   */
  @Inject
  lateinit var behaviorConfig: BehaviorConfig
  /**
   * Supplies termsUrl, which is opened when a view model sets openTerms.
   */
  @Inject
  lateinit var environmentConfig: EnvironmentConfig

  override fun getSubject(): Observable<ReservationFragmentViewModel> = presenter.viewModels()

  override fun getNavigation(): Observable<NavigationAction> = presenter.navigationActions()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
      inflater.inflate(R.layout.fragment_reservation, container, false)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must run before onViewCreated, because the lateinit fields are read there and would throw
    // UninitializedPropertyAccessException if still unset.
    component().inject(this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The key bubble always routes to activation, and renderActivationBubble toggles whether it is
    // clickable.
    requireView().findViewById<ConstraintLayout>(AppIds.ViewIds.keyBubble)!!.setOnClickListener {
      presenter.onActivateKeyClicked()
    }

    // The adapter must be installed before any view model arrives, since renderView casts the
    // list's adapter to BubblesAdapter.
    setUpEventsList()
    val stateView = requireView().findViewById<StateView>(AppIds.ViewIds.stateView)!!
    // 1 is the state whose view shows the message text
    stateView.stateHelper.a(1, object : StateHelper.StateViewCreator() {
      override fun createView(context: Context, parent: ViewGroup?): View =
          LayoutInflater.from(context).inflate(R.layout.state_view_empty_white, parent, false)

      // The text is lastResponseData.toString(), so a null value would show the literal "null".
      override fun bindView(context: Context?, view: View, lastResponseData: Any?, parent: ViewGroup?) {
        val text = view.findViewById<TextView>(AppIds.ViewIds.text)!!
        text.text = lastResponseData.toString()
      }
    })

    // Whether the loading branch is taken depends on isFragmentHasContent, which checks the nights
    // text filled by renderReservation.
    showLoading(true)

    // Called once per view creation, while refresh runs on every onStart.
    presenter.loadReservation()
  }

  override fun onStart() {
    super.onStart()
    // Started before refresh, and paired with stop in onStop.
    presenter.start()
    presenter.refresh()
  }

  override fun onStop() {
    super.onStop()
    presenter.stop()
  }

  override fun unsubscribe() {
    presenter.unsubscribe()
  }

  private fun setUpEventsList() {
    // The list is looked up three times, and each lookup throws if the id is missing.
    requireView().findViewById<RecyclerView>(AppIds.ViewIds.eventsList)!!.setLayoutManager(LinearLayoutManager(context))
    val adapter = BubblesAdapter(allatroFont)
    requireView().findViewById<RecyclerView>(AppIds.ViewIds.eventsList)!!.adapter = adapter
    requireView().findViewById<RecyclerView>(AppIds.ViewIds.eventsList)!!.itemAnimator = DefaultItemAnimator()
    // Bubble events go to the presenter, but navigation actions from bubbles are handled here
    // through navigate.
    adapter.setOnBubbleEventListener { bubble, event ->
      presenter.onBubbleEvent(bubble, event)
    }
    adapter.setOnNavigationActionListener { navigate(it) }
  }

  /**
   * Every field is nullable, and null leaves that part of the screen untouched, so a model may
   * carry a partial update. The order matters: the reservation is drawn before messages, so a
   * model with both a reservation and a message fills the nights text first, and the message then
   * appears as a toast.
   */
  override fun renderView(viewModel: ReservationFragmentViewModel) {
    viewModel.isLoading?.let { showLoading(it) }
    viewModel.reservation?.let { renderReservation(it) }
    viewModel.brandpack?.let { renderBrandPack(it) }
    viewModel.message?.let { showMessage(it) }
    // When messageArgs is present the resource is formatted with it; otherwise it is read plainly.
    // If both message and messageRes are set, two messages are shown.
    viewModel.messageRes?.let {
      val message = if (viewModel.messageArgs != null) {
        ResourceStringFormatter(context).formatString(it, viewModel.messageArgs)
      } else {
        getString(it)
      }
      showMessage(message)
    }
    viewModel.bubbles?.let {
      val adapter = requireView().findViewById<RecyclerView>(AppIds.ViewIds.eventsList)!!.adapter as BubblesAdapter
      adapter.setBubbles(it)
    }
    // Enabled is set separately from activated, so a disabled button can still be styled as
    // activated.
    viewModel.isDigitalKeyEnabled?.let { requireView().findViewById<LinearLayout>(AppIds.ViewIds.digitalKeyBtn)!!.isEnabled = it }
    // The click listener is replaced on every emission. An activated key opens the digital key
    // with a medium typeface, and any other state starts activation with a light typeface.
    viewModel.isDigitalKeyActivated?.let {
      val digitalKey_Btn = requireView().findViewById<LinearLayout>(AppIds.ViewIds.digitalKeyBtn)!!
      if (it) {
        digitalKey_Btn.isActivated = true
        val tv = requireView().findViewById<TextView>(AppIds.ViewIds.digitalKeyTv)!!
        tv.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        requireView().findViewById<LinearLayout>(AppIds.ViewIds.digitalKeyBtn)!!.setOnClickListener {
          presenter.onDigitalKeyClicked()
        }
      } else {
        digitalKey_Btn.isActivated = false
        val tv = requireView().findViewById<TextView>(AppIds.ViewIds.digitalKeyTv)!!
        tv.typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
        requireView().findViewById<LinearLayout>(AppIds.ViewIds.digitalKeyBtn)!!.setOnClickListener {
          presenter.onActivateKeyClicked()
        }
      }
    }
    viewModel.isDigitalKeyVisible?.let {
      val view = requireView().findViewById<LinearLayout>(AppIds.ViewIds.digitalKeyBtn)!!
      // GONE removes the button from layout rather than just hiding it.
      view.visibility = if (it) View.VISIBLE else View.GONE
    }
    viewModel.activationState?.let { renderActivationBubble(it) }
    viewModel.isKeyBubbleVisible?.let {
      val view = requireView().findViewById<ConstraintLayout>(AppIds.ViewIds.keyBubble)!!
      view.visibility = if (it) View.VISIBLE else View.GONE
    }
    // The Boolean value itself is not read, so any non-null value, even false, shows a new dialog
    // on each emission.
    viewModel.showWelcomeKeyDialog?.let {
      val keyDialog = WelcomeKeyDialogFragment()
      keyDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog)
      keyDialog.show(childFragmentManager, "WelcomeKeyDialogFragment")
    }
    // As with the dialog, any non-null value opens the terms URL in a Custom Tab.
    viewModel.openTerms?.let {
      val customTabsIntent = CustomTabsIntent.Builder().build()
      customTabsIntent.launchUrl(requireActivity(), Uri.parse(environmentConfig.termsUrl))
    }
  }

  /**
   * The welcome dialog callbacks are passed straight to the presenter.
   */
  override fun onAcceptClicked() {
    presenter.onAcceptClicked()
  }

  override fun onTermsClicked() {
    presenter.onTermsClicked()
  }

  private fun renderReservation(data: ReservationWithFullInfo) {
    // The room line is empty when there is no location name. Otherwise it appears only if the
    // config forces it or the guest is CHECKED_IN or CHECKED_OUT; for example, a name with any
    // other state and the flag off gives "".
    val roomName = data.location?.attributes?.name

    requireView().findViewById<TextView>(AppIds.ViewIds.room)!!.text =
        if (roomName != null) {
          val reservationState = data.reservationData.attributes.state
          val shouldDisplayRoomNumber = behaviorConfig.alwaysShowRoomNumber
              || reservationState == ReservationState.CHECKED_IN
              || reservationState == ReservationState.CHECKED_OUT

          if (shouldDisplayRoomNumber) {
            getString(R.string.room_templ, roomName)
          } else ""
        } else ""

    val reservationAttributes = data.reservationData.attributes
    val propertyTimezone = data.affiliateData.attributes.timezone

    requireView().findViewById<TextView>(AppIds.ViewIds.guestNameTv)!!.text =
        reservationAttributes.firstName + " " + reservationAttributes.lastName

    // Dates are formatted in the property's timezone, and context!! throws if the fragment is
    // detached.
    requireView().findViewById<TextView>(AppIds.ViewIds.arriveDepartTv)!!.text =
        DateFormatter.formatStayPeriod(context!!, reservationAttributes.checkinDate, reservationAttributes.checkoutDate, propertyTimezone)

    // The night count is used both as the plural quantity and as the format argument. This text
    // also serves as the has-content marker.
    val numberOfNights =
        DateFormatter.countNights(reservationAttributes.checkinDate, reservationAttributes.checkoutDate).toInt()
    requireView().findViewById<TextView>(AppIds.ViewIds.nights)!!.text =
        resources.getQuantityString(R.plurals.nights, numberOfNights, numberOfNights)

  }

  private fun renderBrandPack(manifest: BrandPackManifest) {
    val brandLogoUrl = manifest.logo
    // The logo is loaded only for a non-null URL, using the EXACTLY scale type.
    brandLogoUrl?.let {
      val options = DisplayImageOptions.Builder()
          .imageScaleType(ImageScaleType.EXACTLY)
          .build()
      ImageLoader.getInstance().displayImage(brandLogoUrl, requireView().findViewById<ImageView>(AppIds.ViewIds.affiliateLogo), options)
    }
  }

  private fun renderActivationBubble(state: ActivationState) {
    // Only the two error states make the bubble clickable, so only they let a tap reach
    // onActivateKeyClicked. They share an icon but differ in text, and the progress bar shows only
    // for IN_PROGRESS.
    when (state) {
      ActivationState.ACTIVATED -> {
        requireView().findViewById<ImageView>(AppIds.ViewIds.keyBubbleIcon)!!.setImageResource(R.drawable.ic_key_activation_success)
        requireView().findViewById<TextView>(AppIds.ViewIds.keyBubbleText)!!.setText(R.string.key_activation_success)
        requireView().findViewById<ConstraintLayout>(AppIds.ViewIds.keyBubble)!!.isClickable = false
        requireView().findViewById<ProgressBar>(AppIds.ViewIds.keyBubbleProgressBar)!!.visibility = View.GONE
      }
      ActivationState.IN_PROGRESS -> {
        requireView().findViewById<ImageView>(AppIds.ViewIds.keyBubbleIcon)!!.setImageResource(R.drawable.ic_key_activation_in_progress)
        requireView().findViewById<TextView>(AppIds.ViewIds.keyBubbleText)!!.setText(R.string.key_activation_in_progress)
        requireView().findViewById<ConstraintLayout>(AppIds.ViewIds.keyBubble)!!.isClickable = false
        requireView().findViewById<ProgressBar>(AppIds.ViewIds.keyBubbleProgressBar)!!.visibility = View.VISIBLE
      }
      ActivationState.NEED_MANUAL_ACTIVATION -> {
        requireView().findViewById<ImageView>(AppIds.ViewIds.keyBubbleIcon)!!.setImageResource(R.drawable.ic_key_activation_error)
        requireView().findViewById<TextView>(AppIds.ViewIds.keyBubbleText)!!.setText(R.string.key_auto_activation_error)
        requireView().findViewById<ConstraintLayout>(AppIds.ViewIds.keyBubble)!!.isClickable = true
        requireView().findViewById<ProgressBar>(AppIds.ViewIds.keyBubbleProgressBar)!!.visibility = View.GONE
      }
      ActivationState.ERROR -> {
        requireView().findViewById<ImageView>(AppIds.ViewIds.keyBubbleIcon)!!.setImageResource(R.drawable.ic_key_activation_error)
        requireView().findViewById<TextView>(AppIds.ViewIds.keyBubbleText)!!.setText(R.string.key_activation_error)
        requireView().findViewById<ConstraintLayout>(AppIds.ViewIds.keyBubble)!!.isClickable = true
        requireView().findViewById<ProgressBar>(AppIds.ViewIds.keyBubbleProgressBar)!!.visibility = View.GONE
      }
    }
  }

  private fun showLoading(loading: Boolean) {
    // The loading branch is used only while loading with no reservation drawn, and every other
    // case takes the second call.
    if (loading && !isFragmentHasContent()) {
      requireView().findViewById<StateView>(AppIds.ViewIds.stateView)!!.b()
    } else {
      requireView().findViewById<StateView>(AppIds.ViewIds.stateView)!!.c()
    }
  }

  private fun showMessage(message: String) {
    // Before any content the message goes to the state view's empty state; afterwards a short
    // toast is used, so the drawn reservation stays visible.
    if (!isFragmentHasContent()) {
      requireView().findViewById<StateView>(AppIds.ViewIds.stateView)!!.setEmptyState(message)
    } else {
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
  }

  /**
   * Content is judged solely by the nights text, which only renderReservation sets.
   */
  private fun isFragmentHasContent(): Boolean =
      !requireView().findViewById<TextView>(AppIds.ViewIds.nights)!!.text.isNullOrBlank()
}
