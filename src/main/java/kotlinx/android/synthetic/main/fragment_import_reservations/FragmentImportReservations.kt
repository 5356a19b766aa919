package kotlinx.android.synthetic.main.fragment_import_reservations

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.allatro.android.guestapp.tuckhotel.R
import com.stanfy.enroscar.views.StateView

// The views of layout fragment_import_reservations, as the Kotlin Android Extensions made them.
val Fragment.stateView: StateView get() = requireView().findViewById(R.id.stateView)!!
val Fragment.codeContainer: View get() = requireView().findViewById(R.id.codeContainer)!!
val Fragment.codeLabel: TextView get() = requireView().findViewById(R.id.codeLabel)!!
val Fragment.codeInput: EditText get() = requireView().findViewById(R.id.codeInput)!!
val Fragment.lastNameContainer: View get() = requireView().findViewById(R.id.lastNameContainer)!!
val Fragment.lastNameInput: EditText get() = requireView().findViewById(R.id.lastNameInput)!!
val Fragment.submitButton: Button get() = requireView().findViewById(R.id.submitButton)!!
val Fragment.cancelButton: Button get() = requireView().findViewById(R.id.cancelButton)!!
val Fragment.havingTroubleLabel: TextView get() = requireView().findViewById(R.id.havingTroubleLabel)!!
