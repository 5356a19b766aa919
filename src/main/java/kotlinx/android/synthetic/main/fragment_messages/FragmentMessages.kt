package kotlinx.android.synthetic.main.fragment_messages

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allatro.android.guestapp.tuckhotel.R
import com.stanfy.enroscar.views.StateView

// The views of layout fragment_messages, as the Kotlin Android Extensions made them.
val Fragment.stateView: StateView get() = requireView().findViewById(R.id.stateView)!!
val Fragment.swipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipeRefreshLayout)!!
val Fragment.list_messages: RecyclerView get() = requireView().findViewById(R.id.list_messages)!!
