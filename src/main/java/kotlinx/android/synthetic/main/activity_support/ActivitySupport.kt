package kotlinx.android.synthetic.main.activity_support

import android.app.Activity
import android.view.View
import com.allatro.android.guestapp.tuckhotel.R

// The views of layout activity_support, as the Kotlin Android Extensions made them.
val Activity.privacy: View get() = findViewById(R.id.privacy)!!
val Activity.aboutThisApp: View get() = findViewById(R.id.aboutThisApp)!!
val Activity.legal_notes: View get() = findViewById(R.id.legal_notes)!!
