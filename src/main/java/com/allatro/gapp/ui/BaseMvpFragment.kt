package com.allatro.gapp.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.common.di.modules.FragmentModule
import com.allatro.gapp.common.injection.FragmentComponent
import com.allatro.gapp.ui.navigation.ActivityNavigation
import com.allatro.gapp.ui.navigation.FragmentNavigationAction
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.navigation.intent
import com.allatro.gapp.ui.navigation.navigateFrom
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * A fragment driven by its presenter, like [BaseMvpActivity]: view models are rendered while the
 * fragment has its views.
 */
abstract class BaseMvpFragment<T : Any> : Fragment() {

    protected val subscriptions = CompositeSubscription()

    abstract fun renderView(viewModel: T)

    abstract fun getSubject(): Observable<T>

    abstract fun getNavigation(): Observable<NavigationAction>

    open fun unsubscribe() {}

    /** Opens a screen whose result this screen waits for. */
    open fun startForResult(intent: Intent) = startActivity(intent)

    /** Carries out [action]; a screen it opens goes through [startForResult]. */
    open fun navigate(action: NavigationAction) {
        val activity = activity ?: return
        if (action is ActivityNavigation) startForResult(action.intent(activity)) else navigateFrom(activity, action)
    }

    /** Shows a screen in a container; a child screen hands this on to its parent. */
    open fun navigateFragment(action: FragmentNavigationAction) = navigate(action)

    /** The fragments' component, for `component.inject(this)`; the fragment must be attached. */
    val component: FragmentComponent
        get() = GuestApplication.componentOf(requireContext()).fragmentComponent(FragmentModule(this))

    fun component(): FragmentComponent = component

    /**
     * The screens start their presenters once their views are set up (at the end of onViewCreated), so the
     * view models are taken from here on; each is rendered on the main thread, after onViewCreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscriptions.add(getSubject().observeOn(AndroidSchedulers.mainThread()).subscribe { renderView(it) })
        subscriptions.add(getNavigation().observeOn(AndroidSchedulers.mainThread()).subscribe { navigate(it) })
    }

    override fun onStop() {
        unsubscribe()
        super.onStop()
    }

    override fun onDestroyView() {
        subscriptions.clear()
        super.onDestroyView()
    }
}
