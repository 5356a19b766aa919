package kotlinx.android.synthetic.main.activity_feedback

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import com.allatro.android.guestapp.tuckhotel.R

// The views of layout activity_feedback, as the Kotlin Android Extensions made them.
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
