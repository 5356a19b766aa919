/*
 * Hosts the searchable grid of services and renders the view models pushed by ServicesPresenter.
 * The presenter's subject and navigation streams are handed to BaseMvpFragment, which delivers
 * view models to renderView; search text changes and card clicks go back to the presenter. Setup
 * runs in a fixed order: injection in onCreate, then the adapter and search listener in
 * onViewCreated, then presenter.startView() in onStart.
 */
package com.allatro.gapp.ui.services.list

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.R.id as FR
import com.allatro.gapp.ui.BaseMvpFragment
import com.allatro.gapp.ui.customviews.AllatroFont
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.renderLoading
import com.stanfy.enroscar.views.StateView
import rx.Observable
import javax.inject.Inject

class ServicesFragment : BaseMvpFragment<ServicesViewModel>() {
    @Inject lateinit var presenter: ServicesPresenter
    @Inject lateinit var allatroFont: AllatroFont

    override fun getSubject(): Observable<ServicesViewModel> = presenter.subject

    override fun getNavigation(): Observable<NavigationAction> = presenter.navigation

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_services, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate so presenter and allatroFont are ready before onViewCreated
        // uses them.
        component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must be in place before presenter.submitAnalytics(), because renderView casts the
        // RecyclerView's adapter to ServicesAdapter.
        initRecyclerView()
        view.findViewById<SearchView>(FR.searchView)!!.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                // Returning false leaves submit handling to the SearchView, because filtering is
                // driven only by text changes, which are reported as handled.
                override fun onQueryTextSubmit(query: String): Boolean = false
                override fun onQueryTextChange(newText: String): Boolean {
                    presenter.onSearchQueryChange(newText)
                    return true
                }
            }
        )
        presenter.submitAnalytics()
    }

    override fun onStart() {
        super.onStart()
        presenter.startView()
    }

    private fun initRecyclerView() {
        val isLandscape = activity!!.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Landscape shows six cards per row, portrait three.
        val columns = if (isLandscape) 6 else 3
        val layoutManager = GridLayoutManager(activity, columns)
        view!!.findViewById<RecyclerView>(FR.recyclerView)!!.run {
            this.layoutManager = layoutManager
            // Each card click forwards the tapped service straight to the presenter.
            adapter = ServicesAdapter(this@ServicesFragment.resources, allatroFont) { presenter.onServiceClicked(it) }
        }
    }

    override fun renderView(viewModel: ServicesViewModel) {
        // The loading state is applied on every render, whether or not services or a message are
        // present.
        val stateView = requireView().findViewById<StateView>(FR.stateView)!!.also { it.renderLoading(viewModel.loading) }

        // A null services list leaves the adapter untouched; a non-null one, even an empty one,
        // replaces the items and scrolls back to the top so each new search result starts at its
        // first card.
        viewModel.services?.let {
            requireView().findViewById<RecyclerView>(FR.recyclerView)!!.run {
                (adapter as ServicesAdapter).update(it)
                scrollToPosition(0)
            }
            stateView.c()
        }

        // The message is handled after the services block, so when both are set the empty-state
        // text is applied last.
        viewModel.message?.let {
            stateView.setEmptyState(getMessage(it))
        }
    }

    private fun getMessage(message: Message): String {
        // The when has no else branch, so adding a Message value requires a new case here before
        // the code compiles.
        return when (message) {
            Message.NOT_FOUND -> getString(R.string.services_not_found)
            Message.NO_INTERNET -> getString(R.string.no_internet_message)
            Message.NO_SERVICES -> getString(R.string.no_available_services)
        }
    }

    override fun unsubscribe() {
        presenter.unsubscribe()
    }
}
