/*
 * Shows the Cordova fragment layout named by getLayoutId, as a screen with an up button and
 * toolbar. The base onCreate builds the view and passes the intent extras to the fragment. After
 * that, this class injects its config and may replace the title.
 */
package com.allatro.gapp.ui.compendium

import android.os.Bundle
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.common.di.modules.ActivityModule
import com.allatro.gapp.ui.compendium.base.AllatroCordovaActivity
import javax.inject.Inject

class CompendiumActivity : AllatroCordovaActivity() {
    @Inject
    lateinit var behaviorConfig: BehaviorConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as GuestApplication).component
            .activityComponent(ActivityModule(this))
            .inject(this)
        // behaviorConfig is set only by the injection just above, so this check has to stay after
        // it; reading it earlier throws.
        if (behaviorConfig.isProperHotelInformationShown) {
            setTitle(R.string.proper_hotel_information)
        }
    }

    override fun getLayoutId() = R.layout.activity_compendium
}
