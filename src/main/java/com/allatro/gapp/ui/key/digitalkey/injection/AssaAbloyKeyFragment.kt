/*
 * Gives DigitalKeyFragment a DigitalKeyFragmentPresenter that dependency injection sets in
 * onCreate, and hands that presenter back from getPresenter.
 */
package com.allatro.gapp.ui.key.digitalkey.injection

import android.os.Bundle
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragment
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter
import javax.inject.Inject

class AssaAbloyKeyFragment : DigitalKeyFragment() {

    @Inject
    lateinit var assabloyKeyFragmentPresenter: DigitalKeyFragmentPresenter

    /**
     * Calling this before inject(this) has run in onCreate reads the unset lateinit field and
     * throws UninitializedPropertyAccessException.
     */
    override fun getPresenter() = assabloyKeyFragmentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component().inject(this)
    }
}
