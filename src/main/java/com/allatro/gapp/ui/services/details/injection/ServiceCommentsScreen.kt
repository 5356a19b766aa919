package com.allatro.gapp.ui.services.details.injection

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.ui.BaseMvpFragment
import com.allatro.gapp.ui.customviews.AllatroFont
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.renderLoading
import com.allatro.gapp.ui.services.details.ServiceRequestDetailsPresenterImpl
import com.stanfy.enroscar.views.StateView
import rx.Observable
import javax.inject.Inject

/** The comments part of the details screen: the service, its comments and a new comment. */
class ServiceCommentsScreen : BaseMvpFragment<ServiceCommentsViewModel>() {

    @Inject lateinit var allatroFont: AllatroFont
    @Inject lateinit var presenter: ServiceCommentsPresenter
    @Inject lateinit var behaviorConfig: BehaviorConfig

    override fun getSubject(): Observable<ServiceCommentsViewModel> = presenter.subject

    override fun getNavigation(): Observable<NavigationAction> = presenter.navigation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_service_comments, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<EditText>(R.id.commentInput)!!
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable) = presenter.onTextChanged(text.toString())
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        view.findViewById<View>(R.id.sendComment)!!.setOnClickListener {
            presenter.sendComment(input.text.toString())
            input.setText("")
        }
        val args = requireArguments()
        presenter.start(args.getParcelable(ServiceRequestDetailsPresenterImpl.ARG_SERVICE)!!,
                args.getParcelable(ServiceRequestDetailsPresenterImpl.ARG_MESSAGE)!!,
                args.getBoolean(ServiceRequestDetailsPresenterImpl.ARG_ALLOW_COMMENTS))
    }

    override fun renderView(viewModel: ServiceCommentsViewModel) {
        val view = requireView()
        when (viewModel) {
            is AllowComments -> view.findViewById<View>(R.id.commentBar)!!.visibility = if (viewModel.allowed) View.VISIBLE else View.GONE
            is ServiceInfo -> view.findViewById<TextView>(R.id.serviceInfo)!!.text = listOfNotNull(viewModel.name, viewModel.description).joinToString("\n")
            is CommentInputEnabled -> view.findViewById<View>(R.id.sendComment)!!.isEnabled = viewModel.enabled
            is LoadingState -> view.findViewById<StateView>(R.id.stateView).renderLoading(viewModel.isLoading)
            is CommentsLoaded -> view.findViewById<LinearLayout>(R.id.comments)!!.run {
                removeAllViews()
                viewModel.comments.forEach { comment ->
                    addView(TextView(context).apply {
                        text = getString(R.string.comment_line, comment.authorName, comment.text)
                        textAlignment = if (comment.fromCurrentUser) View.TEXT_ALIGNMENT_VIEW_END else View.TEXT_ALIGNMENT_VIEW_START
                    })
                }
            }
            is ErrorMessage -> Toast.makeText(context, viewModel.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun unsubscribe() = presenter.unsubscribe()
}
