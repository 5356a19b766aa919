/*
 * Shows one service request's details, driven by an injected presenter. onCreate reads the request
 * message and flags from the intent's extra bundle, restores the last saved MainModel and passes
 * both to the presenter. The presenter's view-model stream is drawn by renderView. Each MainModel
 * is kept in model, which sets menu item visibility and is saved across recreation. Menu choices
 * go to the presenter, and both back and up finish with RESULT_OK.
 */
package com.allatro.gapp.ui.services.details

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.cacao.UserMessage
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.ui.BaseMvpActivity
import com.allatro.gapp.ui.navigation.NavigationAction
import kotlinx.android.synthetic.main.activity_service_details.*
import rx.Observable
import javax.inject.Inject

class ServiceRequestDetailsActivity : BaseMvpActivity<ServiceDetailsViewModel>() {

    @Inject
    lateinit var presenter: ServiceRequestDetailsPresenter

    @Inject
    lateinit var behaviorConfig: BehaviorConfig

    /**
     * Dismissed in unsubscribe only if it is showing.
     */
    var dialog: AlertDialog? = null

    /**
     * Latest MainModel, either rendered or restored. While it is null, the menu items keep the
     * visibility set in the menu resource.
     */
    var model: MainModel? = null

    companion object {
        /**
         * Key in the extra bundle under which the UserMessage parcelable is passed.
         */
        val KEY_SERVICE_REQUEST_MESSAGE: String = "service_request_id"
        val KEY_COMMENTS_SCREEN: String = "comments_screen"
        val KEY_ALLOW_EDITING: String = "allow_editing"
        private val KEY_MODEL: String = "model"
    }

    override fun getSubject(): Observable<ServiceDetailsViewModel> = presenter.viewModels()

    override fun getNavigation(): Observable<NavigationAction> = presenter.navigationActions()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component().inject(this)
        setContentLayout(R.layout.activity_service_details)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Throws if the intent has no bundle under extraBundleKey.
        val args = intent.getBundleExtra(BaseMvpActivity.extraBundleKey)!!

        val cacaoMessage = args.getParcelable<UserMessage>(KEY_SERVICE_REQUEST_MESSAGE)
        presenter.message = cacaoMessage
        // Editing is allowed unless the caller explicitly passes false.
        presenter.isAllowEditing = args.getBoolean(KEY_ALLOW_EDITING, true)
        val commentsScreen = args.getBoolean(KEY_COMMENTS_SCREEN, false)
        // This is null on first launch, so the presenter gets a null model then.
        model = savedInstanceState?.getParcelable(KEY_MODEL)
        presenter.restore(model, commentsScreen)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState((outState ?: Bundle())
            .also { it.putParcelable(KEY_MODEL, model) })
    }

    override fun unsubscribe() {
        presenter.unsubscribe()
        // A null dialog counts as not showing.
        if (dialog?.isShowing ?: false) {
            dialog?.dismiss()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.service_details_menu, menu)
        model?.let {
            menu?.findItem(R.id.show_comments)?.isVisible = it.canShowComments
            menu?.findItem(R.id.edit_service)?.isVisible = it.canEdit
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackward()
            R.id.show_comments -> presenter.showComments()
            R.id.edit_service -> presenter.editService()
        }
        // The super result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item)
    }

    override fun renderView(viewModel: ServiceDetailsViewModel) {
        when (viewModel) {
            is LoadingModel ->
                stateView.b()
            is MessageModel -> {
                stateView.c()
                Toast.makeText(this, viewModel.message, Toast.LENGTH_SHORT).show()
            }
            is MainModel -> {
                stateView.c()
                model = viewModel
                // Triggers onCreateOptionsMenu again, so item visibility follows the new model.
                invalidateOptionsMenu()
                viewModel.title?.let(this::setToolbarTitle)
            }
        }
    }

    /**
     * Super is never called, so back always finishes through returnResultOk.
     */
    override fun onBackPressed() {
        onBackward()
    }

    fun onBackward() {
        returnResultOk()
    }

    private fun returnResultOk() {
        // The result carries an empty Intent with no extras.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    private fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }
}
