/*
 * Shows the user's reservations, either current or archived, as a list inside a parent fragment,
 * and redraws it from each view model the presenter emits. The list type travels through the
 * fragment arguments: getInstance stores the enum name, and onCreate reads it back and hands it to
 * the presenter. Only after that does onViewCreated build the list and call load. Each render
 * updates the adapter, stops the swipe spinner, toggles loading, reports errors and picks the
 * content or empty state from the adapter's item count. Navigation requests are passed up to the
 * parent fragment.
 */
package com.allatro.gapp.ui.reservation.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.ui.BaseMvpFragment
import com.allatro.gapp.ui.navigation.FragmentNavigationAction
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.renderLoading
import kotlinx.android.synthetic.main.fragment_my_reservations.*
import rx.Observable
import javax.inject.Inject

class MyReservationsFragment : BaseMvpFragment<MyReservationsViewModel>() {

    companion object {

        val KEY_TYPE = "lockType"

        /**
         * Stores the enum's name so the bundle holds only a string, which Type.valueOf in onCreate
         * turns back into the enum.
         */
        fun getInstance(type: Type): Fragment {
            val result = MyReservationsFragment()
            val arguments = Bundle()
            arguments.putString(KEY_TYPE, type.name)
            result.arguments = arguments
            return result
        }
    }

    @Inject lateinit var reservationRepo: ReservationsRepo
    @Inject lateinit var presenter: MyReservationsPresenter

    var currentModel: MyReservationsViewModel? = null

    override fun getSubject(): Observable<MyReservationsViewModel> {
        return presenter.subject
    }

    override fun getNavigation(): Observable<NavigationAction> {
        return presenter.navigation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run first, because presenter and reservationRepo are read right below
        // and in every later callback.
        component.inject(this)
        // Both !! throw if the fragment was not created through getInstance, since then there is
        // no type string.
        val typeName: String = arguments!!.getString(KEY_TYPE)!!
        val type = Type.valueOf(typeName)
        presenter.type = type
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_reservations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewComponents()
        presenter.load()
    }

    fun initViewComponents() {
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        // Built here because it needs the injected repo and presenter; renderView later casts the
        // adapter back to MyReservationsAdapter.
        recyclerView.adapter = MyReservationsAdapter(
            { presenter.onReservationClicked(it) },
            reservationRepo,
            presenter.shouldShowRoomNumberBeforeCheckIn()
        )
        recyclerView.addItemDecoration(DividerItemDecoration(activity, layoutManager.orientation))
        swipeLayout.setOnRefreshListener { presenter.refresh() }
    }

    override fun unsubscribe() {
        presenter.unsubscribe()
    }

    override fun renderView(viewModel: MyReservationsViewModel) {
        this.currentModel = viewModel

        viewModel.items?.let {
            val adapter = recyclerView.adapter as MyReservationsAdapter
            adapter.update(it)
        }

        // Only turns the spinner off, because the swipe gesture turns it on, so a model that is
        // still refreshing leaves it spinning.
        if (!viewModel.isRefreshing) {
            swipeLayout.isRefreshing = false
        }

        stateView.renderLoading(viewModel.isLoading)

        // Runs before the empty-state check, so once loading has finished, the final state still
        // comes from the item count.
        showErrorState(viewModel.errorRes)

        // Only once loading has finished, show the empty state if there is nothing to list
        if (viewModel.isLoading == false) {
            val adapter = recyclerView.adapter!!
            setEmptyMessageIfNeeded(adapter.itemCount)
        }
    }

    private fun setEmptyMessageIfNeeded(count: Int) {
        val emptyMessageId = if (presenter.type == Type.ARCHIVE) R.string.empty_reservations_archived else R.string.empty_reservations

        // For example, an archive list with 0 items shows the archived empty message, while 3
        // items show the content.
        if (count > 0) {
            stateView.showContent()
        } else {
            stateView.setEmptyState(activity!!.getString(emptyMessageId))
        }
    }

    private fun showErrorState(@StringRes errorRes: Int) {
        // Zero means no error. Only the current list shows a toast, but either list falls back to
        // the empty message when it has no items.
        if (errorRes != 0) {
            if (presenter.type == Type.CURRENT) {
                Toast.makeText(activity, errorRes, Toast.LENGTH_SHORT).show()
            }
            if ((recyclerView.adapter as MyReservationsAdapter).itemCount == 0) {
                setEmptyMessageIfNeeded(0)
            }
        }
    }

    override fun navigateFragment(action: FragmentNavigationAction) {
        // Throws a ClassCastException if there is no parent fragment or the parent is not a
        // BaseMvpFragment.
        val navigationCaller = parentFragment as BaseMvpFragment<*>
        navigationCaller.navigateFragment(action)
    }

    enum class Type {
        CURRENT, ARCHIVE
    }
}
