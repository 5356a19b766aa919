package com.allatro.gapp.ui.reservation.accept

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.allatro.android.guestapp.tuckhotel.R

/** Tells the guest where the invitation code is to be found ("Having trouble?"). */
class InvitationCodeHelpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setPadding(48, 48, 48, 48)
            setText(R.string.invitation_code_help)
        })
    }
}
