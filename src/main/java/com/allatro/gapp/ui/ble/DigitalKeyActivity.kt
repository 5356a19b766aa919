package com.allatro.gapp.ui.ble

import android.os.Bundle
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.domain.DoorLockType
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.gapp.ui.base.BaseToolbarActivity

/** The room key: the key screen of the lock type given in its arguments ([LOCK_TYPE]). */
class DigitalKeyActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setupRootView(R.layout.activity_digital_key)
        if (savedInstanceState == null) {
            val lockType = DoorLockType.valueOf(intent.getBundleExtra(BaseMvpActivity.extraBundleKey)!!.getString(LOCK_TYPE)!!)
            supportFragmentManager.beginTransaction().replace(R.id.keyContainer, BleFragment.newInstance(lockType)).commit()
        }
    }

    companion object {
        const val LOCK_TYPE = "lock_type"
    }
}
