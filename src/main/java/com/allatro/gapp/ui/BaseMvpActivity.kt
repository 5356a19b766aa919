package com.allatro.gapp.ui

import com.allatro.gapp.common.injection.ServiceComponent
import com.allatro.gapp.ui.base.BaseToolbarActivity
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.navigation.navigateFrom
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * An activity driven by its presenter: while started, each view model of [getSubject] is rendered
 * on the main thread and each action of [getNavigation] is handed to [navigate].
 */
abstract class BaseMvpActivity<T : Any> : BaseToolbarActivity() {

    private val subscriptions = CompositeSubscription()

    abstract fun renderView(viewModel: T)

    abstract fun getSubject(): Observable<T>

    abstract fun getNavigation(): Observable<NavigationAction>

    /** Stops the presenter's work; the activity calls it when it is destroyed. */
    open fun unsubscribe() {}

    open fun navigate(action: NavigationAction) = navigateFrom(this, action)

    /** The activities' component, for `component().inject(this)`. */
    fun component(): ServiceComponent = getComponent()

    /** Sets the layout through the injected view setter, with its toolbar if it has one. */
    fun setContentLayout(layoutId: Int) = setupRootView(layoutId)

    override fun onStart() {
        super.onStart()
        subscriptions.add(getSubject().observeOn(AndroidSchedulers.mainThread()).subscribe { renderView(it) })
        subscriptions.add(getNavigation().observeOn(AndroidSchedulers.mainThread()).subscribe { navigate(it) })
    }

    override fun onStop() {
        subscriptions.clear()
        super.onStop()
    }

    override fun onDestroy() {
        unsubscribe()
        super.onDestroy()
    }

    companion object {
        /** The intent extra holding a screen's arguments bundle (a push message, a start model). */
        const val extraBundleKey = "extra_bundle"
    }
}
