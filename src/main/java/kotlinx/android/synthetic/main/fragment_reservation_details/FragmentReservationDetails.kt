package kotlinx.android.synthetic.main.fragment_reservation_details

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.customviews.DetailsNavView
import com.stanfy.enroscar.views.StateView

// The views of layout fragment_reservation_details, as the Kotlin Android Extensions made them.
val Fragment.stateView: StateView get() = requireView().findViewById(R.id.stateView)!!
val Fragment.weatherContainer: View get() = requireView().findViewById(R.id.weatherContainer)!!
val Fragment.buttonFolio: Button get() = requireView().findViewById(R.id.buttonFolio)!!
val Fragment.callNav: DetailsNavView get() = requireView().findViewById(R.id.callNav)!!
val Fragment.directionsNav: DetailsNavView get() = requireView().findViewById(R.id.directionsNav)!!
val Fragment.transitNav: DetailsNavView get() = requireView().findViewById(R.id.transitNav)!!
val Fragment.siteNav: DetailsNavView get() = requireView().findViewById(R.id.siteNav)!!
val Fragment.infoNav: DetailsNavView get() = requireView().findViewById(R.id.infoNav)!!
val Fragment.eventsNav: DetailsNavView get() = requireView().findViewById(R.id.eventsNav)!!
val Fragment.welcome: TextView get() = requireView().findViewById(R.id.welcome)!!
val Fragment.tempCurrentSymbol: TextView get() = requireView().findViewById(R.id.tempCurrentSymbol)!!
val Fragment.tempCurrentTemp: TextView get() = requireView().findViewById(R.id.tempCurrentTemp)!!
val Fragment.tempForecastLowArrow: TextView get() = requireView().findViewById(R.id.tempForecastLowArrow)!!
val Fragment.tempForecastLowTemp: TextView get() = requireView().findViewById(R.id.tempForecastLowTemp)!!
val Fragment.tempForecastHighArrow: TextView get() = requireView().findViewById(R.id.tempForecastHighArrow)!!
val Fragment.tempForecastHighTemp: TextView get() = requireView().findViewById(R.id.tempForecastHighTemp)!!
val Fragment.tempForecastCondition: TextView get() = requireView().findViewById(R.id.tempForecastCondition)!!
val Fragment.status: TextView get() = requireView().findViewById(R.id.status)!!
val Fragment.name: TextView get() = requireView().findViewById(R.id.name)!!
val Fragment.address: TextView get() = requireView().findViewById(R.id.address)!!
val Fragment.phone: TextView get() = requireView().findViewById(R.id.phone)!!
val Fragment.confirmationTitle: TextView get() = requireView().findViewById(R.id.confirmationTitle)!!
val Fragment.confirmation: TextView get() = requireView().findViewById(R.id.confirmation)!!
val Fragment.arrive_depart: TextView get() = requireView().findViewById(R.id.arrive_depart)!!
val Fragment.nights: TextView get() = requireView().findViewById(R.id.nights)!!
val Fragment.roomLabel: TextView get() = requireView().findViewById(R.id.roomLabel)!!
val Fragment.room: TextView get() = requireView().findViewById(R.id.room)!!
