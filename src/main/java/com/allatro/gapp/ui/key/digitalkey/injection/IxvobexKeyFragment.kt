/*
 * Hands DigitalKeyFragment a DigitalKeyFragmentPresenter that is injected in onCreate and then
 * served by getPresenter.
 */
package com.allatro.gapp.ui.key.digitalkey.injection

import android.os.Bundle
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragment
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter
import javax.inject.Inject

class IxvobexKeyFragment : DigitalKeyFragment() {

    @Inject
    lateinit var ixvobexKeyFragmentPresenter: DigitalKeyFragmentPresenter

    override fun getPresenter() = ixvobexKeyFragmentPresenter

    /**
     * Injection runs only after super.onCreate returns, so the presenter field is unset for the
     * whole of that call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component().inject(this)
    }
}
