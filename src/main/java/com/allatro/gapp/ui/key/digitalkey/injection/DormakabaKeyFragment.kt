/*
 * Supplies DigitalKeyFragment with an injected DigitalKeyFragmentPresenter, filled in during
 * onCreate and returned unchanged by getPresenter.
 */
package com.allatro.gapp.ui.key.digitalkey.injection

import android.os.Bundle
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragment
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter
import javax.inject.Inject

class DormakabaKeyFragment : DigitalKeyFragment() {

    /**
     * Stays unset until component().inject(this) in onCreate, so any earlier read throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var dormakabaKeyFragmentPresenter: DigitalKeyFragmentPresenter

    override fun getPresenter() = dormakabaKeyFragmentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component().inject(this)
    }
}
