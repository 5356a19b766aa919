package kotlinx.android.synthetic.main.fragment_my_reservations

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allatro.android.guestapp.tuckhotel.R
import com.stanfy.enroscar.views.StateView

// The views of layout fragment_my_reservations, as the Kotlin Android Extensions made them.
val Fragment.stateView: StateView get() = requireView().findViewById(R.id.stateView)!!
val Fragment.swipeLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipeLayout)!!
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)!!
