package kotlinx.android.synthetic.main.fragment_folio_email

import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import com.allatro.android.guestapp.tuckhotel.R

// The views of layout fragment_folio_email, as the Kotlin Android Extensions made them.
val Fragment.completeCheckoutBtn: Button get() = requireView().findViewById(R.id.completeCheckoutBtn)!!
val Fragment.folioEmailField: EditText get() = requireView().findViewById(R.id.folioEmailField)!!
val Fragment.radioSendEmail: RadioButton get() = requireView().findViewById(R.id.radioSendEmail)!!
