/*
 * Shows the user's messages in a swipe-to-refresh list and sends every user action to the injected
 * MessagesPresenter. The presenter's view model stream is exposed through getSubject and its
 * navigation stream through getNavigation, and renderView draws each MessagesViewModel variant it
 * gets. Injection in onCreate has to come before onViewCreated, which wires the adapter callbacks
 * and then starts the first load. The presenter is subscribed on each onStart and unsubscribed
 * through the unsubscribe override.
 */
package com.allatro.gapp.ui.messages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.cacao.UserMessage
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.ui.BaseMvpFragment
import com.allatro.gapp.ui.customviews.AllatroFont
import com.allatro.gapp.ui.messages.MessagesMessage.MessageType.CONNECTION_ERROR
import com.allatro.gapp.ui.messages.MessagesMessage.MessageType.NO_CURRENT_MESSAGES
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.renderLoading
import kotlinx.android.synthetic.main.fragment_messages.*
import rx.Observable
import javax.inject.Inject

class MessagesFragment : BaseMvpFragment<MessagesViewModel>(), RateSRCallback {

    override fun getSubject(): Observable<MessagesViewModel> = presenter.viewModels()

    override fun getNavigation(): Observable<NavigationAction> = presenter.navigation()

    @Inject
    lateinit var presenter: MessagesPresenter

    @Inject
    lateinit var allatroFont: AllatroFont

    @Inject
    lateinit var analytics: Analytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lateinit fields are filled here, before onViewCreated reads them, because reading
        // one earlier throws.
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_messages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A pull-to-refresh asks the presenter for a forced reload.
        swipeRefreshLayout.setOnRefreshListener { presenter.refresh(forced = true) }
        initRecyclerView()
        // The first load starts only after the adapter is attached, so the cast in renderView
        // finds a MessagesListAdapter.
        presenter.loadMessages()
    }

    override fun onStart() {
        super.onStart()
        presenter.subscribe()
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        val dividerItemDecoration = DividerItemDecoration(context,
                linearLayoutManager.orientation)
        list_messages.addItemDecoration(dividerItemDecoration)
        list_messages.apply {
            layoutManager = linearLayoutManager

            // Each adapter callback passes the affected message straight to the presenter, so the
            // adapter itself holds no presenter reference.
            MessagesListAdapter(allatroFont, analytics = analytics).apply {
                onDismissListener = { msg, isDismissed ->
                    presenter.onDismissChanged(msg, isDismissed)
                }

                onEditClickListener = { msg ->
                    presenter.onEditClicked(msg)
                }

                onMessageClickListener = { msg ->
                    presenter.onMessageClicked(msg)
                }

                onReadListener = { msg ->
                    presenter.onMessageRead(msg)
                }

                onRatingClickListener = { msg ->
                    presenter.onRatingClicked(msg)
                }
            }.let(::setAdapter)
        }
    }

    override fun renderView(viewModel: MessagesViewModel) {
        when (viewModel) {
            is MessagesList -> {
                stateView.c()
                // This cast holds because initRecyclerView installed a MessagesListAdapter before
                // any loading began.
                val adapter = list_messages.adapter as MessagesListAdapter
                adapter.update(viewModel.messages)
            }
            is MessagesMessage -> {
                // The when covers both MessageType values with no else branch, so a new type will
                // not compile until it is mapped to a string.
                val message = when (viewModel.type) {
                    NO_CURRENT_MESSAGES -> R.string.no_current_messages
                    CONNECTION_ERROR -> R.string.no_internet_message
                }.let(::getString)

                // when the adapter contains some data, display a toast, otherwise set the empty view
                list_messages.adapter?.itemCount.let {
                    // A null adapter gives a null itemCount, which is not 0 and so shows a toast.
                    // With 0 items the empty state replaces the list, and with 3 items a toast
                    // appears and the list stays as it is.
                    if (it == 0) {
                        stateView.setEmptyState(message)
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            is MessagesIsLoading -> {
                stateView.renderLoading(viewModel.isLoading)
                // Swipe-to-refresh is turned off while loading shows and turned back on when
                // loading ends.
                swipeRefreshLayout.isEnabled = !viewModel.isLoading
            }

            is ShowRateDialog -> {
                val dialog = RateSRDialogFragment()
                val bundle = Bundle()
                // The message to rate reaches the dialog as a Parcelable argument under the key
                // "message".
                bundle.putParcelable("message", viewModel.message)
                dialog.arguments = bundle

                dialog.show(childFragmentManager, "RateSRDialogFragment")
            }
        }
        // This runs after every variant, so the refresh spinner stops whichever state arrives.
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * This request code links results started through startForResult back to onActivityResult.
     */
    private val ACTIVITY_FOR_RESULT_CODE: Int = 101

    override fun startForResult(intent: Intent) {
        startActivityForResult(intent, ACTIVITY_FOR_RESULT_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code goes to super, and a non-OK result for this code is ignored.
        if (requestCode == ACTIVITY_FOR_RESULT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.onResultOk()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun unsubscribe() {
        presenter.unsubscribe()
    }

    /**
     * The rating chosen in the dialog is passed on to the presenter unchanged.
     */
    override fun onRated(message: UserMessage, rating: Int) {
        presenter.onRated(message, rating)
    }
}
