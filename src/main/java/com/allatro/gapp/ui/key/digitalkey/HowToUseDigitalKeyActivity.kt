package com.allatro.gapp.ui.key.digitalkey

import android.os.Bundle
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.base.BaseToolbarActivity

/** Tells the guest how to open the door with the digital key. */
class HowToUseDigitalKeyActivity : BaseToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setupRootView(R.layout.activity_how_to_use_digital_key)
    }
}
