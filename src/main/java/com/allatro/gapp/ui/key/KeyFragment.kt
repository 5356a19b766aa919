/*
 * A key screen whose state comes entirely from a presenter that subclasses supply: the presenter
 * emits view models through getSubject, and renderView acts on each one by its type. Inside
 * sceneContainer the screen swaps between two scenes, a single key button and a list of locks.
 * Each scene's enter action finds and wires its views, so those view fields stay null until that
 * scene has been shown. Lifecycle callbacks are forwarded to the presenter, and taps, list picks
 * and dialog answers go back to it as calls. allatroFont must be set before either scene is
 * entered.
 */
package com.allatro.gapp.ui.key

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Scene
import androidx.transition.TransitionManager
import logging.AppLog
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.gapp.ui.BaseMvpFragment
import com.allatro.gapp.ui.createKeyRotationAnimation
import com.allatro.gapp.ui.customviews.KeyIconDrawable
import com.allatro.gapp.ui.customviews.AllatroFont
import com.allatro.gapp.ui.key.state.LocksAdapter
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.ui.navigation.navigateFrom
import com.stanfy.enroscar.views.StateView
import kotlinx.android.synthetic.main.fragment_key.*
import rx.Observable

abstract class KeyFragment : BaseMvpFragment<KeyFragmentViewModel>() {

    companion object {
        private const val ALLATRO_ICON_CODE = "42"
    }

    /**
     * Each delegating member below calls this every time, so a subclass should return one stable
     * presenter instance rather than building a new one per call.
     */
    abstract fun getPresenter(): KeyFragmentPresenter

    lateinit var allatroFont: AllatroFont

    /**
     * The model stream and the navigation stream both come from the presenter; this fragment only
     * overrides these hooks of BaseMvpFragment.
     */
    override fun getSubject(): Observable<KeyFragmentViewModel> = getPresenter().subject

    override fun getNavigation(): Observable<NavigationAction> = getPresenter().navigation

    override fun unsubscribe() = getPresenter().unsubscribe()

    override fun navigate(action: NavigationAction) = navigateFrom(requireActivity(), action)

    /**
     * Both scenes are lateinit and are assigned only in initScenes, so switchScene throws if it
     * runs before onViewCreated.
     */
    private lateinit var keyScene: Scene

    private lateinit var multipleKeyScene: Scene

    /**
     * Stays null until the single key scene has been entered and initKeyAnimation has found its
     * button, so every use goes through a safe call.
     */
    private var animation: AnimatorSet? = null

    private var keyButtonImageView: ImageView? = null

    private var multipleKeyStateView: StateView? = null

    private var multipleKeyLocksRecyclerView: RecyclerView? = null

    private var multipleKeyAdapter: LocksAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_key, container, false)
    }

    /**
     * initScenes runs before presenter.create so that any SceneModel the presenter emits already
     * finds both scenes set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setDarkStatusBarStyle()
        initScenes()
        getPresenter().create()
    }

    override fun onStart() {
        super.onStart()
        AppLog.log("BleWrapperFragment onStart()")
        getPresenter().start()
    }

    override fun onStop() {
        super.onStop()
        AppLog.log("BleWrapperFragment onStop()")
        getPresenter().stop()
    }

    override fun onPause() {
        super.onPause()
        AppLog.log("BleWrapperFragment onPause()...")
        getPresenter().pause()
    }

    override fun onResume() {
        super.onResume()
        AppLog.log("BleWrapperFragment onResume()...")
        getPresenter().resume()
    }

    @Suppress("DEPRECATION")
    private fun setDarkStatusBarStyle() {
        (activity as? AppCompatActivity)?.let { appCompatActivity ->
            val color = ContextCompat.getColor(appCompatActivity, R.color.affiliate_button_color)
            // statusBarColor exists only from Lollipop on; on older versions only the toolbar is
            // recoloured.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appCompatActivity.window.statusBarColor = color
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Clearing the light-status-bar bit with and/inv leaves every other visibility
                // flag as it was and gives light icons on the coloured bar.
                appCompatActivity.window.decorView.systemUiVisibility =
                        appCompatActivity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            // The toolbar belongs to the activity, not this layout, so a missing toolbar is
            // skipped instead of failing.
            appCompatActivity.findViewById<Toolbar>(R.id.toolbar)?.apply {
                navigationIcon?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                background = ColorDrawable(ContextCompat.getColor(appCompatActivity, R.color.white))
                setTitleTextColor(color)
            }
            appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    @Suppress("DEPRECATION")
    private fun initScenes() {
        keyScene = Scene.getSceneForLayout(sceneContainer, R.layout.scene_kilt_key, context!!)
        multipleKeyScene = Scene.getSceneForLayout(sceneContainer, R.layout.scene_multiple_kilt_key, context!!)

        // TransitionManager.go runs this after the scene's layout is in place, so the findViewById
        // calls here see the new views, and they run again each time the scene is re-entered.
        keyScene.setEnterAction {
            keyButtonImageView = keyScene.sceneRoot.findViewById(R.id.kilt_btn_open_door)
            keyButtonImageView?.setOnClickListener {
                getPresenter().onKeyBtnClick()
            }
            // allatroIconDrawable reads allatroFont, so the key scene cannot be entered before
            // that field is set.
            keyButtonImageView?.setImageDrawable(allatroIconDrawable())
            initKeyAnimation()
        }

        multipleKeyScene.setEnterAction {
            multipleKeyLocksRecyclerView = multipleKeyScene.sceneRoot.findViewById(R.id.locksRecyclerView)
            multipleKeyLocksRecyclerView!!.layoutManager = LinearLayoutManager(context)
            // A tapped list item goes to the presenter as its model, just as the single button
            // goes through onKeyBtnClick.
            multipleKeyAdapter = LocksAdapter(context!!, allatroFont) { model ->
                getPresenter().onKeyListItemClick(model)
            }

            // When the adapter reports moved items, the list jumps back to the top so the first
            // item after reordering can be seen.
            multipleKeyAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    multipleKeyLocksRecyclerView?.scrollToPosition(0)
                }
            })

            multipleKeyLocksRecyclerView!!.adapter = multipleKeyAdapter
            multipleKeyStateView = multipleKeyScene.sceneRoot.findViewById(R.id.stateView)
            multipleKeyStateView?.b()
        }
    }

    fun switchScene(sceneModel: SceneModel) {
        // The UnlockMessageMappings code for the unlock type picks the scene: 1 shows the single
        // key scene, 2 shows the lock list, and any other code leaves the current scene in place.
        when (UnlockMessageMappings.`$EnumSwitchMapping$0`[sceneModel.unlockType.ordinal]) {
            1 -> TransitionManager.go(keyScene)
            2 -> TransitionManager.go(multipleKeyScene)
        }
    }

    override fun renderView(viewModel: KeyFragmentViewModel) {
        // Every model first resets the status bar to the normal colour with its message;
        // LockFailedModel then restyles it as an error and DoorUnlockedModel changes its colour.
        displayTextOnStatusBar(getMesResId(viewModel.message))
        // Any opened-item mark is cleared on each render and set again only by DoorUnlockedModel.
        multipleKeyAdapter?.resetOpenedItem()

        when (viewModel) {
            is OpeningModel -> {
                startAnimation(viewModel)
                // The button and list items stay unclickable while a lock is opening and are
                // enabled again only by a KeyReadyModel.
                setOpenBtnClickable(false)
            }
            is LockFailedModel -> {
                stopAnimation()
                displayErrorOnStatusBar(getMesResId(viewModel.message))
                viewModel.lock?.let {
                    multipleKeyAdapter?.setFailedItem(it)
                }
            }
            is DoorUnlockedModel -> {
                stopAnimation()
                onDoorUnlocked(viewModel)
            }
            is KeyReadyModel -> {
                keyButtonImageView?.setBackgroundResource(R.drawable.bg_key_button)
                multipleKeyAdapter?.resetFailedItem()
                setOpenBtnClickable(true)
            }
            is SceneModel -> {
                switchScene(viewModel)
            }
            is ToastMessageModel -> {
                Toast.makeText(context, getMesResId(viewModel.toastMessage), Toast.LENGTH_SHORT).show()
            }
            is KeyNotActivatedModel -> {
                showHelpDeskDialog()
            }
            is LoadingModel -> {
                // LoadingModel and LocksFoundModel use non-null assertions, so they may only
                // arrive after the lock-list scene has been entered.
                multipleKeyStateView!!.b()
            }
            is LocksFoundModel -> {
                multipleKeyStateView!!.c()
                multipleKeyAdapter!!.update(viewModel.locks)
            }
            is TimeoutModel -> {
                showScanningTimeoutDialog()
            }
        }
    }

    private fun setOpenBtnClickable(clickable: Boolean) {
        keyButtonImageView?.isClickable = clickable
        multipleKeyAdapter?.setItemsClickable(clickable)
    }

    /**
     * The UnlockMessageMappings code for the message picks a string resource; for example, code 4
     * gives opening_lock and code 11 gives lock_is_out_of_range.
     */
    private fun getMesResId(message: Message): Int {
        // A Message value not listed in UnlockMessageMappings shows no text.
        return when (UnlockMessageMappings.`$EnumSwitchMapping$1`[message.ordinal]) {
            1 -> R.string.door_opened
            2 -> R.string.tap_to_open_lock
            3 -> R.string.hold_device_to_lock
            4 -> R.string.opening_lock
            5 -> R.string.door_openning_failed
            6 -> R.string.door_openning_deadbolt
            7 -> R.string.lock_not_found
            8 -> R.string.searching_lock
            9 -> R.string.get_key_failed
            10 -> R.string.bluetooth_not_supported
            11 -> R.string.lock_is_out_of_range
            else -> R.string.empty
        }
    }

    private fun onDoorUnlocked(viewModel: DoorUnlockedModel) {
        // Vibrates for 400 ms to signal the unlock.
        @Suppress("DEPRECATION")
        (context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                .vibrate(400L)
        // Replaces the normal colour that displayTextOnStatusBar set earlier in the same render
        // with the affirmative colour.
        status_bar.setBackgroundResource(R.color.affiliate_affirmative_color)
        keyButtonImageView?.setBackgroundResource(R.drawable.bg_key_button_opened)
        viewModel.lock?.let {
            multipleKeyAdapter?.setOpenedItem(it)
        }
    }

    private fun initKeyAnimation() {
        // Without a key button no animation is built, and any AnimatorSet made on an earlier scene
        // entry is kept.
        val button = keyButtonImageView ?: return
        val anim = createKeyRotationAnimation(button)
        animation = AnimatorSet()
        animation?.play(anim)
    }

    private fun showHelpDeskDialog() {
        AlertDialog.Builder(context!!)
                .setTitle(R.string.key_is_not_activated)
                .setMessage(R.string.contact_help_desk)
                .setPositiveButton(android.R.string.ok, { dialog, _ ->
                    dialog.dismiss()
                })
                .create()
                .show()
    }

    private fun showScanningTimeoutDialog() {
        // The dialog cannot be dismissed by back or an outside tap, so the presenter always gets
        // exactly one answer: true for retry, false for close.
        AlertDialog.Builder(context!!)
                .setTitle(R.string.timeout_title)
                .setMessage(R.string.timeout_message)
                .setPositiveButton(R.string.timeout_retry, { dialog, _ ->
                    getPresenter().onScanningRetryResult(true)
                    dialog.dismiss()
                })
                .setNegativeButton(R.string.timeout_close, { dialog, _ ->
                    getPresenter().onScanningRetryResult(false)
                    dialog.dismiss()
                })
                .setCancelable(false)
                .create()
                .show()
    }

    private fun startAnimation(openingModel: OpeningModel) {
        // The per-item animation starts only when the model names a lock; the key button animation
        // starts whenever it has been built.
        openingModel.lock?.let {
            multipleKeyAdapter?.startOpeningAnimation(it)
        }
        animation?.start()
    }

    private fun stopAnimation() {
        multipleKeyAdapter?.stopOpeningAnimation()
        // end() moves the button animation to its final values instead of freezing it
        // mid-rotation.
        animation?.end()
    }

    private fun displayTextOnStatusBar(statusTextRes: Int) {
        status_bar.setText(statusTextRes)
        status_bar.setBackgroundResource(R.color.affiliate_button_color)
        // A null listener removes any click action that an earlier error message left on the
        // status bar.
        status_bar.setOnClickListener(null)
    }

    /**
     * By default the error bar has no click action; a caller can pass a listener to make the error
     * tappable.
     */
    private fun displayErrorOnStatusBar(errorTextRes: Int, onClickListener: View.OnClickListener? = null) {
        status_bar?.setText(errorTextRes)
        status_bar?.setBackgroundResource(R.color.affiliate_negative_color)
        status_bar?.setOnClickListener(onClickListener)
    }

    private fun allatroIconDrawable(): Drawable {
        // The key glyph is drawn as text in allatroFont's typeface, sized to the icon_key_height
        // dimension and tinted with the button text colour.
        return KeyIconDrawable(
                context!!,
                ALLATRO_ICON_CODE,
                R.color.affiliate_button_text_color,
                typeface = allatroFont.typeface,
                iconSize = this.context!!.resources.getDimensionPixelSize(R.dimen.icon_key_height))
    }
}
