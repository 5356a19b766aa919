package kotlinx.android.synthetic.main.activity_web_view

import android.app.Activity
import android.webkit.WebView
import com.allatro.android.guestapp.tuckhotel.R
import com.stanfy.enroscar.views.StateView

// The views of layout activity_web_view, as the Kotlin Android Extensions made them.
val Activity.webView: WebView get() = findViewById(R.id.webView)!!
val Activity.stateView: StateView get() = findViewById(R.id.stateView)!!
