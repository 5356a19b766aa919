package kotlinx.android.synthetic.main.fragment_key

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.allatro.android.guestapp.tuckhotel.R

// The views of layout fragment_key, as the Kotlin Android Extensions made them.
val Fragment.sceneContainer: ViewGroup get() = requireView().findViewById(R.id.sceneContainer)!!
val Fragment.status_bar: TextView get() = requireView().findViewById(R.id.status_bar)!!
