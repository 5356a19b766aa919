package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.webkit.WebView
import com.allatro.android.guestapp.tuckhotel.R
import com.stanfy.enroscar.views.StateView

// The views of layout activity_login, as the Kotlin Android Extensions made them.
val Activity.webView: WebView get() = findViewById(R.id.webView)!!
val Activity.stateView: StateView get() = findViewById(R.id.stateView)!!
val Activity.login: Button get() = findViewById(R.id.login)!!
val Activity.poweredByIv: ImageView get() = findViewById(R.id.poweredByIv)!!
