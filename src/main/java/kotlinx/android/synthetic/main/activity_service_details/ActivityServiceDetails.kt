package kotlinx.android.synthetic.main.activity_service_details

import android.app.Activity
import com.allatro.android.guestapp.tuckhotel.R
import com.stanfy.enroscar.views.StateView

// The views of layout activity_service_details, as the Kotlin Android Extensions made them.
val Activity.stateView: StateView get() = findViewById(R.id.stateView)!!
