/*
 * Shows one reservation and the property that hosts it, with the stay dates, the room, the weather
 * and a row of navigation buttons. The reservation and affiliate arrive as parcelables in the
 * fragment arguments. onViewCreated hands them to the injected presenter, wires the clicks and
 * then starts loading. The presenter's screen-model stream reaches renderView, where each model
 * type updates only its own part of the screen. Injection in onCreate has to happen before
 * onViewCreated touches any injected field.
 */
package com.allatro.gapp.ui.reservation.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.Affiliate2 as Affiliate
import com.allatro.api.v1.AffiliateData
import com.allatro.api.v1.ReservationData
import com.allatro.api.v1.ReservationState
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.ui.BaseMvpFragment
import com.allatro.gapp.ui.customviews.AllatroFont
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.reservation.DateFormatter
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_reservation_details.*
import rx.Observable

class ReservationDetailsFragment : BaseMvpFragment<ReservationDetailsScreenModel>() {

    @Inject lateinit var presenter: ReservationDetailsPresenter
    @Inject lateinit var allatroFont: AllatroFont
    @Inject lateinit var behaviorConfig: BehaviorConfig

    /**
     * Fallback glyph for any weather code that has no entry in GLYPHS_MAPPING; several codes in
     * the map share one glyph.
     */
    private val GLYPH_WEATHER_UNKNOWN = '©'

    // Weather condition codes mapped to glyphs of the icon font
    private val GLYPHS_MAPPING = mapOf(
            "chanceflurries" to 0xCB,
            "chancerain" to 0xC7,
            "chancesleet" to 0xCD,
            "chancesnow" to 0xCB,
            "chancetstorms" to 0xC5,
            "clear" to 0xB7,
            "cloudy" to 0xCE,
            "flurries" to 0xCC,
            "fog" to 0xC2,
            "hazy" to 0xBA,
            "mostlycloudy" to 0xCE,
            "mostlysunny" to 0xBD,
            "partlycloudy" to 0xBD,
            "partlysunny" to 0xBD,
            "sleet" to 0xCD,
            "rain" to 0xC7,
            "snow" to 0xCA,
            "sunny" to 0xB7,
            "tstorms" to 0xC5
    )

    /**
     * These overrides expose the presenter's model and navigation streams unchanged to
     * BaseMvpFragment.
     */
    override fun getSubject(): Observable<ReservationDetailsScreenModel> = presenter.subject()
    override fun getNavigation(): Observable<NavigationAction> = presenter.navigation()

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reservation_details, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onViewCreated, since the lateinit presenter, allatroFont and
        // behaviorConfig would otherwise throw UninitializedPropertyAccessException when first
        // read.
        component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments!! throws if the fragment was created without a bundle, so the creator must
        // always supply one under RESERVATION_KEY and AFFILIATE_KEY.
        val data = arguments!!.getParcelable<ReservationData>(RESERVATION_KEY)
        presenter.setReservation(data)
        val affiliateId = arguments!!.getParcelable<AffiliateData>(AFFILIATE_KEY)
        presenter.setAffiliate(affiliateId)

        // The listeners only forward clicks; the presenter decides what happens and reports it
        // through navigation().
        buttonFolio.setOnClickListener { presenter.onFolioClick() }
        callNav.setOnClickListener { presenter.onCallClick() }
        directionsNav.setOnClickListener { presenter.onDirectionsClick() }
        transitNav.setOnClickListener { presenter.onTransitClick() }
        siteNav.setOnClickListener { presenter.onSiteClick() }
        infoNav.setOnClickListener { presenter.onInfoClick() }
        eventsNav.setOnClickListener { presenter.onEventsClick() }

        // Swaps in alternative icons, plus alternative titles for call and site; when the flag is
        // off the layout defaults stay.
        if (behaviorConfig.useProperIcons()) {
            callNav.setIcon(R.drawable.call_reservation_details_icon)
            callNav.setTitle(R.string.proper_call)
            directionsNav.setIcon(R.drawable.directions_reservation_details_icon)
            transitNav.setIcon(R.drawable.transit_reservation_details_icon)
            siteNav.setIconByCode("443")
            siteNav.setTitle(R.string.proper_card)
            infoNav.setIcon(R.drawable.info_reservation_details_icon)
            eventsNav.setIcon(R.drawable.events_reservation_details_icon)
        }

        // The three weather glyph views use the icon font so that characters from GLYPHS_MAPPING
        // render as icons.
        val font = allatroFont.typeface
        tempCurrentSymbol.typeface = font
        tempForecastLowArrow.typeface = font
        tempForecastHighArrow.typeface = font

        // Called last, so the presenter already holds the reservation and affiliate, and every
        // listener is wired, before any model is emitted.
        presenter.loadData()
    }

    /**
     * Each branch returns after a partial update, so a WeatherModel or visibility state leaves the
     * reservation fields already drawn untouched.
     */
    override fun renderView(viewModel: ReservationDetailsScreenModel) {
        when (viewModel) {
            is LoadingState -> {
                stateView.b()
                return
            }

            is MessageState -> {
                stateView.setMessageState(getString(viewModel.messageRes()))
                return
            }

            is ReservationLoadedState -> {
                stateView.c()
                val reservation = viewModel.reservation().attributes
                val affiliate = viewModel.affiliate().attributes

                val name = reservation.firstName + " " + reservation.lastName
                welcome.text = getString(R.string.reservation_details_welcome, name)

                // ARCHIVED reuses the check-out label; any state not listed shows the generic
                // error string.
                val statusRes = when (reservation.state) {
                    ReservationState.RESERVED -> R.string.reservations_reserved
                    ReservationState.PRE_CHECKED_IN -> R.string.reservations_pre_check_in
                    ReservationState.CHECKED_IN -> R.string.reservations_check_in
                    ReservationState.CHECKED_OUT -> R.string.reservations_check_out
                    ReservationState.ARCHIVED -> R.string.reservations_check_out
                    ReservationState.CANCELED -> R.string.reservations_canceled
                    ReservationState.PENDING -> R.string.reservations_pending
                    else -> R.string.error
                }
                status.text = getString(statusRes)
                this.name.text = affiliate.name

                address.text = getAddressString(affiliate)

                phone.text = affiliate.phone

                // Without a confirmation id both the value and its title are hidden; nothing in
                // this method sets them visible again.
                if (reservation.confirmationId == null) {
                    confirmation.visibility = View.GONE
                    confirmationTitle.visibility = View.GONE
                } else {
                    confirmation.text = reservation.confirmationId
                }

                // Both dates are formatted in the affiliate's timezone, while the night count is
                // computed from the raw dates.
                val checkinDate = DateFormatter.formatDate(reservation.checkinDate, affiliate.timezone)
                val checkoutDate = DateFormatter.formatDate(reservation.checkoutDate, affiliate.timezone)
                arrive_depart.text = getString(R.string.arrive_dept_format, checkinDate, checkoutDate)
                nights.text = DateFormatter.nightsBetween(reservation.checkinDate, reservation.checkoutDate).toString()

                // The room appears when the config forces it or the guest is checked in, checked
                // out or archived. A missing location or name yields empty text rather than hiding
                // the row.
                if (behaviorConfig.alwaysShowRoom || reservation.state == ReservationState.CHECKED_IN || reservation.state == ReservationState.CHECKED_OUT || reservation.state == ReservationState.ARCHIVED) {
                    val location = viewModel.location()
                    val locationName: String
                    if (location?.attributes == null) {
                        locationName = ""
                    } else {
                        locationName = location.attributes?.name ?: ""
                    }
                    room.text = locationName
                } else {
                    room.visibility = View.GONE
                    roomLabel.visibility = View.GONE
                }

                // Archived and canceled stays drop the weather block and the welcome line.
                if (reservation.state == ReservationState.ARCHIVED || reservation.state == ReservationState.CANCELED) {
                    weatherContainer.visibility = View.GONE
                    welcome.visibility = View.GONE
                }
                return
            }

            is WeatherModel -> {
                // A null temperature shows the stub text instead of a number (see setDegrees).
                setDegrees(tempCurrentTemp, viewModel.currentTemp())
                setDegrees(tempForecastLowTemp, viewModel.lowTemp())
                setDegrees(tempForecastHighTemp, viewModel.highTemp())
                // The icon code is looked up, converted from its code point to a Char, and shown;
                // a code missing from the map falls back to GLYPH_WEATHER_UNKNOWN.
                tempCurrentSymbol.text = GLYPHS_MAPPING[viewModel.icon()]?.toChar()?.toString() ?: GLYPH_WEATHER_UNKNOWN.toString()
                tempForecastCondition.text = viewModel.condition()
                return
            }

            is InfoNavState -> {
                // This branch and the three after it each toggle one view between VISIBLE and
                // GONE, leaving layout space only when shown.
                infoNav.visibility = if (viewModel.isVisible()) View.VISIBLE else View.GONE
                return
            }

            is EventsNavState -> {
                eventsNav.visibility = if (viewModel.isVisible()) View.VISIBLE else View.GONE
                return
            }

            is SiteNavState -> {
                siteNav.visibility = if (viewModel.isVisible()) View.VISIBLE else View.GONE
                return
            }

            is FolioButtonState -> {
                buttonFolio.visibility = if (viewModel.isVisible()) View.VISIBLE else View.GONE
                return
            }

            else -> {
                return
            }
        }
    }

    /**
     * Joins the address parts, treating null as empty, and adds a separator only when text already
     * precedes it and the next part is non-empty. An empty address1 therefore never produces a
     * leading newline. Example: address1 "A", no address2, city "B", province "C", postal "D"
     * gives "A\nB C D".
     */
    fun getAddressString(affiliate: Affiliate): String {
        val address = affiliate.address1 ?: ""
        val address2 = affiliate.address2 ?: ""
        val city = affiliate.city ?: ""
        val province = affiliate.province ?: ""
        val postalCode = affiliate.postalCode ?: ""

        val builder = StringBuilder()
        builder.append(address)

        if (!builder.isEmpty() && !address2.isEmpty()) builder.append("\n")
        builder.append(address2)

        // One newline precedes the whole city/province/postal line if any of the three is present.
        if (!builder.isEmpty() && (!city.isEmpty() || !province.isEmpty() || !postalCode.isEmpty())) builder.append("\n")
        builder.append(city)

        if (!builder.isEmpty() && !city.isEmpty()) builder.append(" ")
        builder.append(province)

        if (!builder.isEmpty() && !province.isEmpty()) builder.append(" ")
        builder.append(postalCode)

        return builder.toString()
    }

    /**
     * getText is used for the stub so that any styling in that resource is kept.
     */
    private fun setDegrees(textView: TextView, degrees: Int?) {
        if (degrees != null) {
            textView.text = getString(R.string.temp_degree_symbol, degrees)
        } else {
            textView.text = getText(R.string.temp_stub)
        }
    }

    override fun unsubscribe() {
        // Subscription cleanup is owned by the presenter.
        presenter.unsubscribe()
    }

    companion object {
        /**
         * Argument keys: the creator must store ReservationData under RESERVATION_KEY and
         * AffiliateData under AFFILIATE_KEY.
         */
        val RESERVATION_KEY = "RESERVATION_KEY"
        val AFFILIATE_KEY = "AFFILIATE_KEY"
    }
}
