/*
 * Backs DigitalKeyFragment with a DigitalKeyFragmentPresenter injected during onCreate and
 * returned by getPresenter.
 */
package com.allatro.gapp.ui.key.digitalkey.injection

import android.os.Bundle
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragment
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter
import javax.inject.Inject

class MiwaKeyFragment : DigitalKeyFragment() {

    @Inject
    lateinit var miwaKeyFragmentPresenter: DigitalKeyFragmentPresenter

    /**
     * Returns the injected field as is, so it needs onCreate to have finished injection or the
     * lateinit read throws.
     */
    override fun getPresenter() = miwaKeyFragmentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component().inject(this)
    }
}
